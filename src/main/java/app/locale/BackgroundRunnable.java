/*
 * A Runnable whose mode selects one of five jobs, each reading first and second as different
 * types. Mode 0 opens the bulk cookie menu for a long-pressed section, provided the pending
 * context is still on screen. Mode 1 saves price settings derived from a language code. Mode 3
 * decides whether to reuse a cached update or fetch a new one. It then posts a default-mode
 * instance to UpdateChecker.mainHandler, which passes the UpdateInfo, possibly null, to the
 * callback. Mode 2 passes a DetectResult to a callback in the same way. Callback exceptions are
 * swallowed in every mode.
 */
package app.locale;

import android.app.AlertDialog;
import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;

import app.functions.Transformer;
import kotlin.Pair;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

public final class BackgroundRunnable implements Runnable {
    public final int mode;
    /**
     * first and second must hold the types that the chosen mode casts them to.
     */
    public final Object first;
    public final Object second;


    public BackgroundRunnable(Object first, Object second, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                MainActivity mainActivity = (MainActivity) this.first;
                View header = (View) this.second;
                SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
                SiaUtilsKt.checkParameterNotNull(header, "$header");
                try {
                    ServiceDef service = mainActivity.contextService;
                    // Nothing happens unless a service is pending and its view is still attached,
                    // for example when the row was removed before the delayed run.
                    if (service != null) {
                        View contextView = mainActivity.contextView;
                        if (contextView != null && contextView.getParent() != null && contextView.isAttachedToWindow()) {
                            // Resets the drag and hover state and clears both context fields
                            // before the dialog opens. A second run of the same runnable then
                            // finds contextService null and does nothing.
                            mainActivity.cancelRefreshTask();
                            mainActivity.resetHoverViews();
                            mainActivity.reorderActive = false;
                            mainActivity.sectionDragStarted = false;
                            mainActivity.pendingService = null;
                            mainActivity.hoverView = null;
                            mainActivity.selectedId = null;
                            mainActivity.scheduledTask = null;
                            mainActivity.contextService = null;
                            mainActivity.contextView = null;
                            try {
                                // A haptic failure is ignored, so the menu still opens.
                                header.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                            } catch (Exception unused) {
                            }
                            String[] strArr = {mainActivity.getString(R.string.menu_bulk_export_cookie), mainActivity.getString(R.string.menu_bulk_import_cookie)};
                            // Items are in the order mode 0 of AccountActionListener expects: 0 is
                            // export, 1 is import.
                            new AlertDialog.Builder(mainActivity).setTitle(service.name).setItems(strArr, new AccountActionListener(mainActivity, service, 0)).show();
                        }
                    }
                } catch (Throwable unused2) {
                }
                break;
            case 1:
                Context context = (Context) this.first;
                String language = (String) this.second;
                SiaUtilsKt.checkParameterNotNull(context, "$context");
                SiaUtilsKt.checkParameterNotNull(language, "$lang");
                try {
                    Context applicationContext = context.getApplicationContext();
                    // A language that is not in the map falls back to country "US".
                    String country = (String) CurrencyUtil.languageCountry.get(language);
                    if (country == null) {
                        country = "US";
                    }
                    // The currency comes from the country. The Pair's first value is saved as the
                    // currency code and its second as the rate.
                    Pair rate = IpLookup.rateFor(CurrencyUtil.currencyForCountry(country));
                    SiaUtilsKt.checkNotNull(applicationContext);
                    SiaUtilsKt.savePriceSettings(applicationContext, country, (String) rate.getFirst(), (Double) rate.getSecond());
                } catch (Throwable unused3) {
                }
                break;
            case 2:
                Transformer transformer = (Transformer) this.first;
                DetectResult detectResult = (DetectResult) this.second;
                SiaUtilsKt.checkParameterNotNull(detectResult, "$result");
                // A null transformer skips delivery. Only the result is null-checked.
                if (transformer != null) {
                    try {
                        transformer.transform(detectResult);
                    } catch (Throwable unused4) {
                    }
                }
                break;
            case 3:
                // Checks for an update at most once a day, otherwise uses the cached one
                Context context2 = (Context) this.first;
                Transformer callback = (Transformer) this.second;
                SiaUtilsKt.checkParameterNotNull(context2, "$context");
                SiaUtilsKt.checkParameterNotNull(callback, "$callback");
                UpdateInfo update = null;
                try {
                    long currentTimeMillis = System.currentTimeMillis();
                    // If the preferences cannot be read, lastCheck stays 0. The elapsed time is
                    // then far over a day and a remote fetch happens.
                    long lastCheck = 0L;
                    try {
                        lastCheck = context2.getSharedPreferences("siamuse_app_update", Context.MODE_PRIVATE).getLong("last_check_ms", 0L);
                    } catch (Throwable unused5) {
                    }
                    // 86,400,000 ms is 24 hours. For example, a check 10 hours ago (36,000,000 ms)
                    // reuses the cached update without a network call.
                    if (currentTimeMillis - lastCheck < 86400000L) {
                        update = UpdateChecker.loadAvailableUpdate(context2);
                    } else {
                        UpdateInfo latest = UpdateChecker.fetchRemoteVersion();
                        // The check time is recorded even when the fetch returned null, so the
                        // next fetch waits another day unless fetchRemoteVersion throws.
                        UpdateChecker.recordCheckTime(context2);
                        // Only a strictly higher versionCode is cached and reported. An equal or
                        // lower version clears the cache, and a null result leaves the cache as it
                        // was.
                        if (latest != null && latest.versionCode > UpdateChecker.getVersionCode(context2)) {
                            UpdateChecker.saveAvailableUpdate(context2, latest);
                            update = latest;
                        } else if (latest != null) {
                            UpdateChecker.clearCachedUpdate(context2);
                        }
                    }
                } catch (Throwable unused6) {
                }
                try {
                    // Posted even when update is null, so the callback gets one call per run
                    // unless posting itself throws.
                    UpdateChecker.mainHandler.post(new BackgroundRunnable(callback, update, 4));
                } catch (Throwable unused7) {
                }
                break;
            default:
                Transformer transformer2 = (Transformer) this.first;
                UpdateInfo updateInfo = (UpdateInfo) this.second;
                SiaUtilsKt.checkParameterNotNull(transformer2, "$callback");
                try {
                    // Runs on the main handler's thread, because mode 3 posts this instance there.
                    transformer2.transform(updateInfo);
                } catch (Throwable unused8) {
                }
                break;
        }
    }
}

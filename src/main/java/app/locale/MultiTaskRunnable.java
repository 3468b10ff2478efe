/*
 * A Runnable with three jobs chosen by mode. Modes 0 and 1 start a drag after a long press, for a
 * section or for a card. Each one sets a pair of activity flags, dims the view and stops the
 * parent from taking the touch. The default mode runs location detection and, unless the language
 * was set manually, saves the derived language and price settings. It stores the result in
 * IpLookup.cachedInfo, clears fetching and sets fetched under a lock on the IpLookup instance. It
 * then posts a BackgroundRunnable in mode 2 to deliver the result to the callback on the main
 * handler.
 */
package app.locale;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewParent;

import app.functions.Transformer;
import kotlin.Pair;
import id.muse.siamuse.MainActivity;

import java.util.Locale;

public final class MultiTaskRunnable implements Runnable {
    public final int mode;
    public final Context context;
    /**
     * Holds the views for the drag modes. In the default mode it holds the IpLookup instance used
     * as the lock.
     */
    public final Object first;
    public final Object second;


    public MultiTaskRunnable(Context context, Object first, Object second, int mode) {
        this.mode = mode;
        this.context = context;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0: {
                // Starts a section drag after a long press on its header
                MainActivity mainActivity = (MainActivity) this.context;
                View section = (View) this.first;
                View header = (View) this.second;
                SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
                SiaUtilsKt.checkParameterNotNull(section, "$section");
                SiaUtilsKt.checkParameterNotNull(header, "$header");
                try {
                    // A drag already in progress makes this run a no-op, so a repeated long-press
                    // timer cannot restart it.
                    if (mainActivity.sectionDragStarted || mainActivity.reorderActive) {
                        return;
                    }
                    // The section left the window before the timer fired, so both flags are forced
                    // to false.
                    if (section.getParent() == null || !section.isAttachedToWindow()) {
                        mainActivity.sectionDragStarted = false;
                        mainActivity.reorderActive = false;
                        return;
                    }
                    // Flags are set before the visual steps, each of which catches its own errors.
                    // A failed haptic or alpha call still leaves the drag active.
                    mainActivity.sectionDragStarted = true;
                    mainActivity.reorderActive = true;
                    try {
                        header.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    } catch (Exception unused) {
                    }
                    try {
                        // The 0.55 alpha marks the section being dragged.
                        section.setAlpha(0.55f);
                    } catch (Exception unused2) {
                    }
                    try {
                        ViewParent parent = section.getParent();
                        if (parent != null) {
                            // Stops a scrolling parent from taking over the gesture while the
                            // section moves.
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    } catch (Exception unused3) {
                    }
                    return;
                } catch (Throwable unused4) {
                    // Any unexpected error resets both flags, so a failed start cannot leave
                    // reordering stuck on.
                    mainActivity.sectionDragStarted = false;
                    mainActivity.reorderActive = false;
                    return;
                }
            }
            case 1: {
                // Starts a card drag after a long press on its handle
                MainActivity mainActivity = (MainActivity) this.context;
                View card = (View) this.first;
                View handle = (View) this.second;
                SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
                SiaUtilsKt.checkParameterNotNull(card, "$card");
                SiaUtilsKt.checkParameterNotNull(handle, "$handle");
                try {
                    // Same sequence as mode 0, using dragging and rowDragStarted as the pair of
                    // flags that are set and reset together.
                    if (mainActivity.dragging || mainActivity.rowDragStarted) {
                        return;
                    }
                    if (card.getParent() == null || !card.isAttachedToWindow()) {
                        mainActivity.dragging = false;
                        mainActivity.rowDragStarted = false;
                        return;
                    }
                    mainActivity.dragging = true;
                    mainActivity.rowDragStarted = true;
                    try {
                        handle.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    } catch (Exception unused5) {
                    }
                    try {
                        card.setAlpha(0.55f);
                    } catch (Exception unused6) {
                    }
                    try {
                        ViewParent parent = card.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    } catch (Exception unused7) {
                    }
                } catch (Throwable unused8) {
                    mainActivity.dragging = false;
                    mainActivity.rowDragStarted = false;
                }
                return;
            }
            default: {
                // Detects the location and applies language and price settings unless set manually
                Context context = this.context;
                IpLookup ipLookup = (IpLookup) this.first;
                Transformer callback = (Transformer) this.second;
                SiaUtilsKt.checkParameterNotNull(context, "$context");
                SiaUtilsKt.checkParameterNotNull(ipLookup, "this$0");
                DetectResult result;
                try {
                    Context applicationContext = context.getApplicationContext();
                    SiaUtilsKt.checkNotNull(applicationContext);
                    // When the language was chosen manually, nothing is saved below and changed
                    // stays false.
                    boolean manual = IpLookup.INSTANCE.isLanguageManual(applicationContext);
                    GeoResult geoInfo = IpLookup.lookupLocation();
                    String countryCode = geoInfo.countryCode;
                    String ip = geoInfo.ip;
                    // Counts as detected only when both country and IP came back. One of them
                    // alone is not enough.
                    boolean detected = countryCode != null && ip != null;
                    boolean changed;
                    if (!manual) {
                        String systemLanguage = null;
                        String language;
                        if (countryCode != null) {
                            // A missing country leaves the language null, which forces the
                            // fallback below.
                            language = CurrencyUtil.languageForCountry(countryCode);
                        } else {
                            language = null;
                        }
                        try {
                            // The system locale is tried first, then the JVM default locale. If
                            // both fail, systemLanguage stays null.
                            systemLanguage = CurrencyUtil.normalizeLanguage(Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage());
                        } catch (Exception e) {
                            try {
                                systemLanguage = CurrencyUtil.normalizeLanguage(Locale.getDefault().getLanguage());
                            } catch (Exception e2) {
                            }
                        }
                        // Fallback order is the country's language if supported, then the system
                        // language, then "id". For example, a country with an unsupported language
                        // on an "en" device gives "en".
                        if (language == null || !LanguageManager.isSupportedLanguage(language)) {
                            String fallback = CurrencyUtil.normalizeLanguage(systemLanguage);
                            language = fallback == null ? "id" : fallback;
                        }
                        // Without a country the currency defaults to "IDR".
                        String currency = countryCode != null ? CurrencyUtil.currencyForCountry(countryCode) : "IDR";
                        Pair rate = IpLookup.rateFor(currency);
                        String rateCurrency = (String) rate.getFirst();
                        Double rateValue = (Double) rate.getSecond();
                        // The language is written only when it differs from the saved one, and
                        // only then does changed become true.
                        if (!SiaUtilsKt.objectsEqual(language, LanguageManager.getSavedLanguage(applicationContext))) {
                            LanguageManager.saveLanguage(applicationContext, language);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        String savedCurrency = SiaUtilsKt.loadPriceCurrency(applicationContext);
                        Double savedRate = SiaUtilsKt.loadPriceRate(applicationContext);
                        // Saves when the currency differs or the rates differ. Two nulls count as
                        // equal, and a null against a value counts as different. For example, an
                        // unchanged currency and 15000.0 against 15000.0 cause no write.
                        if (!SiaUtilsKt.objectsEqual(rateCurrency, savedCurrency)
                                || (rateValue == null ? savedRate != null : savedRate == null || rateValue.doubleValue() != savedRate.doubleValue())) {
                            // A null country is stored as "".
                            SiaUtilsKt.savePriceSettings(applicationContext, countryCode == null ? "" : countryCode, rateCurrency, rateValue);
                            changed = true;
                        }
                    } else {
                        changed = false;
                    }
                    result = new DetectResult(ip, countryCode, changed, manual, detected);
                } catch (Throwable e) {
                    // Any failure still yields a result, with no IP or country and every flag
                    // false.
                    result = new DetectResult(null, null, false, false, false);
                }
                // cachedInfo is written before fetched is set, so a reader that sees fetched also
                // finds the result.
                IpLookup.cachedInfo = result;
                // Both flags change under one lock on the IpLookup instance, so no thread sees
                // fetching cleared while fetched is still false.
                synchronized (ipLookup) {
                    IpLookup.fetching = false;
                    IpLookup.fetched = true;
                }
                // Mode 2 of BackgroundRunnable delivers the result on the main handler and skips a
                // null callback. A failed post is swallowed, but cachedInfo is already set.
                try {
                    ((Handler) IpLookup.mainHandler.getValue()).post(new BackgroundRunnable(callback, result, 2));
                } catch (Throwable e) {
                }
                return;
            }
        }
    }
}

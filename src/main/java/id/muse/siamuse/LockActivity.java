/*
 * Paywall screen shown while no license is active. onCreate sends banned installs to
 * BannedActivity and builds the screen only when SecurityCheck.checkEnvironment returns true. From
 * there it bans on a detected clock rollback, or closes when License.isUnlocked is already true.
 * Otherwise it fills in prices, plan titles, license status and the device ID, starts an IP
 * lookup, and hooks the buttons and code field to listener objects built with this activity.
 * submitLicense turns a valid code into a stored lifetime or annual license.
 */
package id.muse.siamuse;

import app.locale.ActionLambda;
import app.locale.DeferredAction;
import app.locale.EditorActionListener;
import app.locale.IpLookup;
import app.locale.LanguageManager;
import app.locale.LockClickListener;
import app.locale.SiaUtilsKt;
import app.locale.TextClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.text.StringUtils;

public final class LockActivity extends Activity {
    public static final int NO_FLAGS = 0;
    /**
     * Code entry box. It is null when the layout has no such view, and each use checks for that.
     */
    public EditText inputField;

    @Override
    public final void attachBaseContext(Context context) {
        // All resource lookups here go through the context returned by
        // LanguageManager.wrapContext.
        SiaUtilsKt.checkParameterNotNull(context, "newBase");
        super.attachBaseContext(LanguageManager.wrapContext(context));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ban check runs before the layout is loaded, so a banned install never sees this
        // screen.
        if (SiaUtilsKt.isBanned((Context) this)) {
            try {
                Intent intent = new Intent((Context) this, BannedActivity.class);
                intent.setFlags(268468224);
                this.startActivity(intent);
            } catch (Throwable unused) {
            }
            this.finish();
            return;
        }
        // All setup below depends on this check. When it returns false, onCreate ends without
        // loading a layout.
        if (SecurityCheck.checkEnvironment((Activity) this)) {
            try {
                this.setContentView(2130968584);
            } catch (Exception unused) {
                this.finish();
                return;
            }
            try {
                // A detected rollback redirects to BannedActivity. An exception from the check is
                // swallowed, and setup continues.
                if (SiaUtilsKt.checkClockRollback((Context) this, (Activity) this)) {
                    Intent selected = new Intent((Context) this, BannedActivity.class);
                    selected.setFlags(268468224);
                    this.startActivity(selected);
                    this.finish();
                    return;
                }
            } catch (Throwable unused2) {
            }
            {
                try {
                    // If a license is already active, the screen closes at once. A failed check is
                    // treated as not licensed.
                    if (License.isUnlocked((Context) this)) {
                        this.finish();
                        return;
                    }
                } catch (Exception unused3) {
                }
                this.updateLabels();
                // Starts the IP lookup, passing an ActionLambda built with code 0 and this
                // activity.
                IpLookup.INSTANCE.startLookup((Activity) this, new ActionLambda(0, this));
                try {
                    // Reached only when isUnlocked was false, so annual here means the stored
                    // annual license has expired or has no positive expiry.
                    if (SiaUtilsKt.objectsEqual(License.getLicenseType((Context) this), "annual")) {
                        TextView statusLabel = (TextView) this.findViewById(2130903087);
                        if (statusLabel != null) {
                            statusLabel.setText((CharSequence) this.getString(2131165254));
                        }
                    }
                } catch (Throwable unused4) {
                }
                try {
                    String selected = License.getDeviceId((Context) this);
                    TextView deviceTv = (TextView) this.findViewById(2130903083);
                    if (deviceTv != null) {
                        deviceTv.setText((CharSequence) this.getString(2131165250, selected));
                    }
                    Button copyBtn = (Button) this.findViewById(2130903056);
                    if (copyBtn != null) {
                        // The copy button receives the device ID read just above.
                        copyBtn.setOnClickListener((View.OnClickListener) new TextClickListener(this, selected, 1));
                    }
                } catch (Throwable unused5) {
                }
                try {
                    // Each button gets its own LockClickListener code: 0 and 1 for the two plan
                    // buttons, 2 for the reset link and 3 for submit.
                    Button annualBtn = (Button) this.findViewById(2130903060);
                    if (annualBtn != null) {
                        annualBtn.setOnClickListener((View.OnClickListener) new LockClickListener(this, 0));
                    }
                    Button monthlyBtn = (Button) this.findViewById(2130903061);
                    if (monthlyBtn != null) {
                        monthlyBtn.setOnClickListener((View.OnClickListener) new LockClickListener(this, 1));
                    }
                } catch (Throwable unused6) {
                }
                try {
                    TextView resetLink = (TextView) this.findViewById(2130903084);
                    if (resetLink != null) {
                        resetLink.setOnClickListener((View.OnClickListener) new LockClickListener(this, 2));
                    }
                } catch (Throwable unused7) {
                }
                // Unlike the blocks around it, this lookup and listener wiring has no catch, so an
                // exception here leaves onCreate.
                this.inputField = (EditText) this.findViewById(2130903082);
                Button submitBtn = (Button) this.findViewById(2130903062);
                if (submitBtn != null) {
                    submitBtn.setOnClickListener((View.OnClickListener) new LockClickListener(this, 3));
                }
                if (this.inputField != null) {
                    this.inputField.setOnEditorActionListener(new EditorActionListener((LockActivity) this, 1));
                }
                try {
                    EditText editText = this.inputField;
                    if (editText != null) {
                        editText.requestFocus();
                    }
                    EditText delayedFocusField = this.inputField;
                    if (delayedFocusField != null) {
                        // Focus is requested at once and again through a DeferredAction after 300
                        // ms.
                        delayedFocusField.postDelayed((Runnable) new DeferredAction(1, this), (long) 300);
                    }
                } catch (Throwable unused8) {
                }
            }
        }
    }

    /**
     * Trims the input and asks matchLicenseCode for its type. Lifetime and annual each store their
     * grant, show their own toast and close the screen. Null or any other result shows the failure
     * toast and keeps the screen open. Any exception is swallowed.
     */
    public final void submitLicense() {
        try {
            EditText editText = this.inputField;
            String input = "";
            if (editText != null) {
                Editable text = editText.getText();
                if (text != null) {
                    input = StringUtils.trim(text.toString()).toString();
                }
            }
            String licenseType = License.matchLicenseCode((Context) this, input);
            if (SiaUtilsKt.objectsEqual(licenseType, "lifetime")) {
                License.grantLifetimeLicense((Context) this);
                Toast.makeText((Context) this, (CharSequence) this.getString(2131165257), 1).show();
                this.finish();
            } else {
                if (SiaUtilsKt.objectsEqual(licenseType, "annual")) {
                    License.grantAnnualLicense((Context) this);
                    Toast.makeText((Context) this, (CharSequence) this.getString(2131165258), 1).show();
                    this.finish();
                } else {
                    Toast.makeText((Context) this, (CharSequence) this.getString(2131165260), 1).show();
                }
            }
        }
        catch (Throwable ignored) {
        }
    }

    /**
     * Refreshes the price message and both plan titles from SiaUtilsKt. Each runs in its own try,
     * so one failure leaves the others set.
     */
    public final void updateLabels() {
        try {
            TextView messageView = (TextView) this.findViewById(2130903088);
            if (messageView != null) {
                String priceMsg;
                try {
                    // The message is formatted with the annual price and then the monthly price.
                    // If that fails, the unformatted string is used, and failing that, empty text.
                    priceMsg = this.getString(2131165259, SiaUtilsKt.getAnnualPrice((Context) this), SiaUtilsKt.getMonthlyPrice((Context) this));
                    SiaUtilsKt.checkNotNull(priceMsg);
                } catch (Exception unused) {
                    try {
                        priceMsg = this.getString(2131165259);
                    } catch (Exception unused2) {
                        String fallback = "";
                        priceMsg = fallback;
                    }
                    SiaUtilsKt.checkNotNull(priceMsg);
                }
                messageView.setText((CharSequence) priceMsg);
            }
        } catch (Throwable ignored) {
        }
        try {
            Button annualBtn = (Button) this.findViewById(2130903060);
            if (annualBtn != null) {
                annualBtn.setText((CharSequence) SiaUtilsKt.getAnnualTitle((Context) this));
            }
        } catch (Throwable ignored) {
        }
        try {
            Button monthlyBtn = (Button) this.findViewById(2130903061);
            if (monthlyBtn != null) {
                monthlyBtn.setText((CharSequence) SiaUtilsKt.getMonthlyTitle((Context) this));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Empty so the system back action does nothing.
     */
    @Override
    public final void onBackPressed() {
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is swallowed on this screen
        if (keyCode == 4) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}

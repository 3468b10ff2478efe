/*
 * Full-screen block shown while the install carries a ban flag: either the tamper_banned
 * preference or the tamper_banned.json file in the files directory. onCreate closes the screen at
 * once when neither is present. Otherwise it shows the ban kind, when the ban was recorded and the
 * device ID, and wires the buttons and the code field to listener objects built with this
 * activity. submitCode accepts an eight-symbol code equal to License.generateCode(device ID,
 * "unban"); on a match it clears the ban and opens MainActivity. Back presses are ignored.
 */
package id.muse.siamuse;

import app.locale.ActivityClickListener;
import app.locale.ActivityRunnable;
import app.locale.EditorActionListener;
import app.locale.LanguageManager;
import app.locale.SiaUtilsKt;
import app.locale.TextClickListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Pair;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.text.StringUtils;

public final class BannedActivity extends Activity {
    public static final int NO_FLAGS = 0;
    /**
     * Code entry box. It stays null if the layout lacks it, and each later use checks for that.
     */
    public EditText inputField;
    /**
     * Holds UNKNOWN until onCreate reads the real value through License.getDeviceId.
     */
    public String deviceId;

    public BannedActivity() {
        super();
        this.deviceId = "UNKNOWN";
    }

    @Override
    public final void attachBaseContext(Context context) {
        // Every resource lookup in this activity goes through the context returned by
        // LanguageManager.wrapContext.
        SiaUtilsKt.checkParameterNotNull(context, "newBase");
        super.attachBaseContext(LanguageManager.wrapContext(context));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a banned install may stay on this screen
        boolean banned;
        try {
            try {
                // A failed read counts as not banned, so a storage error closes the screen instead
                // of keeping the user on it.
                banned = this.getSharedPreferences("siamuse_prefs", 0).getBoolean("tamper_banned", false)
                        || new File(this.getFilesDir(), "tamper_banned.json").exists();
            } catch (Exception unused) {
                banned = false;
            }
            if (!banned) {
                this.finish();
                return;
            }
        } catch (Throwable unused) {
        }
        try {
            this.setContentView(2130968576);
        } catch (Exception unused) {
            this.finish();
            return;
        }
        Pair v5 = null;
        try {
            // The flag is read again here. If neither source is set, v5 stays null and the trial
            // fallback below is used.
            if (this.getSharedPreferences("siamuse_prefs", 0).getBoolean("tamper_banned", false)
                    || new File(this.getFilesDir(), "tamper_banned.json").exists()) {
                SharedPreferences prefs = this.getSharedPreferences("siamuse_prefs", 0);
                // A missing or null kind becomes trial. The stored time is 0 when it was never
                // written.
                String bannedKind = prefs.getString("tamper_banned_kind", "trial");
                if (bannedKind == null) {
                    bannedKind = "trial";
                }
                v5 = new Pair(bannedKind, Long.valueOf(prefs.getLong("tamper_banned_at_millis", 0L)));
            }
        } catch (Exception unused) {
        }
        Pair info;
        try {
            info = v5 == null ? new Pair("trial", Long.valueOf(0L)) : v5;
        } catch (Exception unused) {
            info = new Pair("trial", Long.valueOf(0L));
        }
        String bannedKindStr = (String) info.first;
        long bannedAtMs = ((Number) info.second).longValue();
        // Picks the title resource from the kind: modifikasi and remote have their own strings,
        // and anything else, including trial, uses the third. If getString fails, the raw kind
        // text is shown instead.
        int res = SiaUtilsKt.objectsEqual(bannedKindStr, "modifikasi") ? 2131165200
                : SiaUtilsKt.objectsEqual(bannedKindStr, "remote") ? 2131165199 : 2131165201;
        try {
            bannedKindStr = this.getString(res);
        } catch (Exception exception3) {
        }
        SiaUtilsKt.checkNotNull(bannedKindStr);
        try {
            TextView bannedTitle = (TextView) this.findViewById(2130903045);
            if (bannedTitle != null) {
                bannedTitle.setText(bannedKindStr);
            }
        } catch (Throwable unused2) {
        }
        try {
            String atStr;
            // Example: 0 or any negative value prints -, and a positive time prints as yyyy-MM-dd
            // HH:mm:ss in the Asia/Jakarta zone. A formatting failure prints the raw millisecond
            // number.
            if (bannedAtMs > 0L) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    sdf.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
                    atStr = sdf.format(new Date(bannedAtMs));
                    SiaUtilsKt.checkNotNull(atStr);
                } catch (Exception exception) {
                    atStr = String.valueOf(bannedAtMs);
                }
            } else {
                atStr = "-";
            }
            TextView atView = (TextView) this.findViewById(2130903043);
            if (atView != null) {
                atView.setText((CharSequence) this.getString(2131165197, atStr));
            }
        } catch (Throwable unused3) {
        }
        // Each block has its own catch, so a missing view or a failed lookup drops only that one
        // element, and the rest of the screen is still set up.
        try {
            this.deviceId = License.getDeviceId((Context) this);
            TextView deviceTv = (TextView) this.findViewById(2130903044);
            if (deviceTv != null) {
                deviceTv.setText((CharSequence) this.getString(2131165250, this.deviceId));
            }
            Button copyBtn = (Button) this.findViewById(2130903051);
            if (copyBtn != null) {
                copyBtn.setOnClickListener(new ActivityClickListener(this, 0));
            }
        } catch (Throwable unused4) {
        }
        try {
            Button shareBtn = (Button) this.findViewById(2130903053);
            if (shareBtn != null) {
                // The share action receives the resolved title text, not the stored kind key.
                shareBtn.setOnClickListener(new TextClickListener(this, bannedKindStr, 0));
            }
        } catch (Throwable unused) {
        }
        // Unlike the blocks around it, this lookup and listener wiring has no catch, so an
        // exception here leaves onCreate.
        this.inputField = (EditText) this.findViewById(2130903047);
        Button submitBtn = (Button) this.findViewById(2130903052);
        if (submitBtn != null) {
            submitBtn.setOnClickListener(new ActivityClickListener(this, 1));
        }
        if (this.inputField != null) {
            this.inputField.setOnEditorActionListener(new EditorActionListener(this, 0));
        }
        try {
            if (this.inputField != null) {
                this.inputField.requestFocus();
            }
            if (this.inputField != null) {
                // Focus is requested at once and again by a runnable after 300 ms. The hint view
                // gets its own runnable after 600 ms.
                this.inputField.postDelayed(new ActivityRunnable(this, 0), 300L);
            }
        } catch (Throwable unused5) {
        }
        try {
            TextView hintView = (TextView) this.findViewById(2130903046);
            if (hintView != null) {
                hintView.postDelayed(new ActivityRunnable(this, 1), 600L);
            }
        } catch (Throwable unused6) {
        }
    }

    /**
     * Trims and normalizes the input, so abcd-efgh becomes ABCDEFGH. Only an eight-symbol result
     * is compared with the normalized unban code for this device.
     */
    public final void submitCode() {
        try {
            EditText bannedMsg = this.inputField;
            String input = "";
            if (bannedMsg != null) {
                Editable text2 = bannedMsg.getText();
                if (text2 != null) {
                    input = StringUtils.trim(text2.toString()).toString();
                }
            }
            String norm = License.normalizeCode(input);
            if (norm.length() == 8) {
                boolean matches;
                try {
                    // Any failure while building the expected code, such as a missing SHA-256
                    // digest, is treated as a mismatch.
                    matches = SiaUtilsKt.objectsEqual(norm, License.normalizeCode(License.generateCode(License.getDeviceId((Context) this), "unban")));
                } catch (Exception e) {
                    matches = false;
                }
                if (matches) {
                    // The ban is cleared before MainActivity is started. This activity finishes
                    // even if starting it fails.
                    SiaUtilsKt.clearBan((Context) this);
                    Toast.makeText((Context) this, (CharSequence) this.getString(2131165206), 1).show();
                    try {
                        Intent intent = new Intent((Context) this, MainActivity.class);
                        intent.setFlags(268468224);
                        this.startActivity(intent);
                    } catch (Throwable unused) {
                    }
                    this.finish();
                    return;
                }
            }
            // Reached for a wrong length or a mismatch; both give the same failure toast.
            Toast.makeText((Context) this, (CharSequence) this.getString(2131165207), 1).show();
        } catch (Throwable unused) {
        }
    }

    /**
     * Left empty so the system back action does nothing.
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

/*
 * Robolectric tests for the licensing and anti-tamper flow. They cover a three-day trial started
 * on first run, the lock screen that sells a licence over WhatsApp and checks unlock codes, search
 * words with special effects, device bans and the ban screen, signing-certificate and debugger
 * checks, clock rollback, and code normalisation. The tests share state through the
 * "siamuse_prefs" preferences, the device ID set in setUp and a ban file in the files directory.
 * They drive activities with Robolectric and read back started intents, toasts, dialogs and the
 * clipboard. Helpers consume the next started intent and advance the paused main looper so
 * animations and posted work run.
 */
package id.muse.siamuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Debug;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import app.locale.IpLookup;
import app.locale.SiaUtilsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDebug;
import org.robolectric.shadows.ShadowSigningInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {
    /**
     * One day in milliseconds. The trial lasts three of them.
     */
    static final long DAY = 86400000L, TRIAL = 3 * DAY;
    // Codes holding I, O, 0 or 1: letters the code alphabet leaves out, so never a valid code.
    static final String WRONG = "IOIO-1010";
    /**
     * setUp writes this as the ANDROID_ID, so every screen that shows the device ID must show this
     * value.
     */
    static final String DEVICE = "5f3c9a1e7b2d4c60";
    Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // This runs before any activity starts, so each screen reads this ID.
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        // The once-per-process IP lookup counts as done here (LocaleTest runs it).
        IpLookup.fetched = true;
        // With fetched set and nothing in flight or cached, starting activities begins no network
        // lookup.
        IpLookup.fetching = false;
        IpLookup.cachedInfo = null;
    }

    SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE. This is the same file the app uses, so tests can seed its keys
        // and read them back.
        return ctx.getSharedPreferences("siamuse_prefs", 0);
    }

    static Intent next(Activity a) {
        // Pops the intent off Robolectric's queue. A second call returns the next intent, or null
        // if there is none.
        return shadowOf(a).getNextStartedActivity();
    }

    static String cls(Intent i) {
        return i.getComponent().getClassName();
    }

    static void idle(long ms) {
        // The main looper is paused in Robolectric. Advancing its clock runs delayed tasks and
        // animation frames due within ms; 0 runs only work that is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    String clip() {
        // Reads the first item of the primary clip, which the copy buttons set.
        return ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Each buy and appeal button must send plain text to WhatsApp. This helper checks the action
     * and package, then returns the message.
     */
    static String waText(Intent i) {
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("com.whatsapp", i.getPackage());
        return i.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void trialStartsOnFirstRunCountsDownAndLocksWhenUsed() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up MainActivity records the first-run time, which must fall within the last
        // minute.
        long first = prefs().getLong("first_run_millis", 0L);
        assertTrue(first > 0 && System.currentTimeMillis() - first < 60000L);
        TextView days = main.findViewById(R.id.trialIndicator);
        assertEquals(View.VISIBLE, days.getVisibility());
        // A fresh trial shows all 3 days left.
        assertEquals(main.getString(R.string.trial_days_left, 3), days.getText().toString());
        float alpha = days.getAlpha();
        idle(500);
        // The alpha differs after 500 ms, so the indicator is animating.
        assertNotEquals(alpha, days.getAlpha(), 0f);
        assertEquals(View.GONE, main.findViewById(R.id.licensePill).getVisibility());
        // No redirect happens while the trial is live.
        assertNull(next(main));

        // Moves the first run to one minute past the three-day trial. commit() writes
        // synchronously, so the next activity sees the new value.
        prefs().edit().putLong("first_run_millis", System.currentTimeMillis() - TRIAL - 60000L).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LockActivity.class.getName(), cls(next(main)));
        assertEquals(View.GONE, main.findViewById(R.id.trialIndicator).getVisibility());
        // Once the trial has expired, SplitActivity finishes itself at once.
        assertTrue(Robolectric.buildActivity(SplitActivity.class).setup().get().isFinishing());
    }

    @Test
    public void lockScreenShowsIdAndPricesSellsOverWhatsAppAndRefusesWrongCodes() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(lock.getString(R.string.lock_device_id, DEVICE), ((TextView) lock.findViewById(R.id.lockDeviceId)).getText().toString());
        lock.findViewById(R.id.btnCopyDeviceId).performClick();
        assertEquals(DEVICE, clip());
        assertEquals(lock.getString(R.string.lock_device_id_copied), ShadowToast.getTextOfLatestToast());
        // The annual price comes from getAnnualPrice and the lifetime price from getMonthlyPrice.
        // Both feed the warning and the buy messages.
        String annual = SiaUtilsKt.getAnnualPrice(ctx), lifetime = SiaUtilsKt.getMonthlyPrice(ctx);
        assertEquals(lock.getString(R.string.lock_warning, annual, lifetime), ((TextView) lock.findViewById(R.id.lockWarning)).getText().toString());

        lock.findViewById(R.id.btnLockAnnual).performClick();
        // Each buy message names the plan, its price and the device ID.
        assertEquals(lock.getString(R.string.wa_buy_message, lock.getString(R.string.wa_buy_annual), annual, DEVICE), waText(next(lock)));
        lock.findViewById(R.id.btnLockLifetime).performClick();
        assertEquals(lock.getString(R.string.wa_buy_message, lock.getString(R.string.wa_buy_lifetime), lifetime, DEVICE), waText(next(lock)));
        lock.findViewById(R.id.lockPayHelp).performClick();
        // The help dialog's neutral button sends the lifetime message. idle(0) lets work queued by
        // the click run before the intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        assertEquals(lock.getString(R.string.wa_buy_message, lock.getString(R.string.wa_buy_lifetime), lifetime, DEVICE), waText(next(lock)));
        // With activity checking on, Robolectric throws for an intent that no activity handles, so
        // the buy button now falls back to the no-WhatsApp toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        lock.findViewById(R.id.btnLockAnnual).performClick();
        assertEquals(lock.getString(R.string.pay_no_whatsapp), ShadowToast.getTextOfLatestToast());

        EditText input = lock.findViewById(R.id.lockCodeInput);
        // The second entry is lowercase and spaced, checking that normalisation does not turn a
        // wrong code into a valid one.
        for (String wrong : new String[]{WRONG, "oioi 0101"}) {
            // Resetting here makes the toast count cover only this code.
            ShadowToast.reset();
            input.setText(wrong);
            lock.findViewById(R.id.btnLockUnlock).performClick();
            input.onEditorAction(EditorInfo.IME_ACTION_DONE);
            // The button and the IME done action each check the code, so two toasts appear.
            assertEquals(2, ShadowToast.shownToastCount());
            assertEquals(lock.getString(R.string.lock_wrong_code), ShadowToast.getTextOfLatestToast());
        }
        assertFalse(License.isUnlocked(ctx));
        // The back press and the back key are both swallowed, and the lock screen stays open.
        lock.onBackPressed();
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(lock.isFinishing());
    }

    @Test
    public void searchWordsAreSearchesOrOwnerNumberOrLockTest() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = main.findViewById(R.id.searchBox);
        TextView owner = main.findViewById(R.id.ownerNumber);
        // A code-like word typed into search is only a query and does not unlock.
        search.setText(WRONG);
        assertEquals(WRONG, main.searchQuery);
        assertFalse(License.isUnlocked(ctx));

        // This entry is not searched: the box and the query are cleared, and the number appears in
        // the owner view, which then animates.
        search.setText("080000000000");
        assertEquals("", search.getText().toString());
        assertEquals("", main.searchQuery);
        assertEquals(View.VISIBLE, owner.getVisibility());
        assertEquals("080000000000", owner.getText().toString());
        float alpha = owner.getAlpha();
        idle(500);
        assertNotEquals(alpha, owner.getAlpha(), 0f);
        // An ordinary search hides the owner number and stores that choice in the preferences.
        search.setText("hari merdeka");
        assertEquals(View.GONE, owner.getVisibility());
        assertFalse(prefs().getBoolean("owner_number_visible", true));

        assertNull(next(main));
        // This word moves the first run back by at least 8 days, past the trial, and opens the
        // lock screen.
        search.setText("teskunci");
        assertTrue(System.currentTimeMillis() - prefs().getLong("first_run_millis", 0L) >= 8 * DAY);
        assertEquals(LockActivity.class.getName(), cls(next(main)));
    }

    @Test
    public void banOpensTheBanScreenWhichRefusesWrongUnbanCodes() throws Exception {
        // The ban is stored both in the preferences and in a file.
        SiaUtilsKt.banDevice(ctx, "remote", null);
        assertTrue(SiaUtilsKt.isBanned(ctx));
        assertTrue(new File(ctx.getFilesDir(), "tamper_banned.json").exists());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity redirects to the ban screen and finishes; the lock screen redirects as
        // well.
        assertEquals(BannedActivity.class.getName(), cls(next(main)));
        assertTrue(main.isFinishing());
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        assertEquals(BannedActivity.class.getName(), cls(next(lock)));

        BannedActivity ban = Robolectric.buildActivity(BannedActivity.class).setup().get();
        String reason = ban.getString(R.string.banned_reason_remote);
        assertEquals(reason, ((TextView) ban.findViewById(R.id.bannedReason)).getText().toString());
        // The ban screen shows the tamper_banned_at_millis time in Asia/Jakarta time with this
        // pattern.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Jakarta"));
        String at = f.format(new Date(prefs().getLong("tamper_banned_at_millis", 0L)));
        assertEquals(ban.getString(R.string.banned_date, at), ((TextView) ban.findViewById(R.id.bannedDate)).getText().toString());
        assertEquals(ban.getString(R.string.lock_device_id, DEVICE), ((TextView) ban.findViewById(R.id.bannedDeviceId)).getText().toString());
        ban.findViewById(R.id.btnBannedCopyId).performClick();
        assertEquals(DEVICE, clip());
        ban.findViewById(R.id.btnBannedWhatsApp).performClick();
        // The appeal message carries the ban reason text and the device ID.
        assertEquals(ban.getString(R.string.wa_appeal_message, reason, DEVICE), waText(next(ban)));

        EditText input = ban.findViewById(R.id.bannedUnbanInput);
        input.setText(WRONG);
        ShadowToast.reset();
        ban.findViewById(R.id.btnBannedUnban).performClick();
        // This screen uses IME GO, not DONE. The button and the action each raise a toast.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(ban.getString(R.string.banned_unban_wrong), ShadowToast.getTextOfLatestToast());
        // Back does not leave the ban screen, and a wrong code leaves the ban in place.
        ban.onBackPressed();
        assertFalse(ban.isFinishing());
        assertTrue(SiaUtilsKt.isBanned(ctx));

        // clearBan removes both the flag and the file, after which the ban screen finishes on
        // start.
        SiaUtilsKt.clearBan(ctx);
        assertFalse(SiaUtilsKt.isBanned(ctx));
        assertFalse(new File(ctx.getFilesDir(), "tamper_banned.json").exists());
        assertTrue(Robolectric.buildActivity(BannedActivity.class).setup().get().isFinishing());
    }

    @Test
    public void foreignSigningCertificateBansAsModified() {
        // Builds signing info whose current and past certificates are the same foreign signature,
        // then installs it on the app's package info so the signature check sees it.
        SigningInfo signing = Shadow.newInstanceOf(SigningInfo.class);
        ShadowSigningInfo shadow = Shadow.extract(signing);
        Signature[] other = {new Signature(new byte[]{0x30, 0x01, 0x02, 0x03})};
        shadow.setSignatures(other);
        shadow.setPastSigningCertificates(other);
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).signingInfo = signing;

        // On start, MainActivity bans with kind "modifikasi" and shows the tamper dialog. Its
        // positive button finishes the activity once the looper runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(SiaUtilsKt.isBanned(ctx));
        assertEquals("modifikasi", prefs().getString("tamper_banned_kind", null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.security_tampered_message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(main.isFinishing());
        BannedActivity ban = Robolectric.buildActivity(BannedActivity.class).setup().get();
        // A "modifikasi" ban shows the tamper reason.
        assertEquals(ban.getString(R.string.banned_reason_tamper), ((TextView) ban.findViewById(R.id.bannedReason)).getText().toString());
    }

    @Implements(Debug.class)
    public static class DebuggerAttached extends ShadowDebug {
        @Implementation
        protected static boolean isDebuggerConnected() {
            return true;
        }
    }

    @Test
    @Config(shadows = DebuggerAttached.class)
    public void debuggerBlocksTheScreenWithoutBanning() {
        // An attached debugger raises a blocking dialog. Dismissing it finishes the activity, but
        // no ban is recorded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.security_debugger_message), shadowOf(dialog).getMessage().toString());
        assertFalse(main.isFinishing());
        dialog.dismiss();
        idle(0);
        assertTrue(main.isFinishing());
        assertFalse(SiaUtilsKt.isBanned(ctx));
    }

    @Test
    public void trialArithmeticAndClockRollback() {
        // With no first run stored yet, no trial time has been used.
        assertEquals(0L, SiaUtilsKt.getTrialConsumedMs(ctx));
        assertFalse(License.isTrialExpired(ctx));
        long now = System.currentTimeMillis();
        // At the boundary, one minute short of three days is not expired and one minute over is.
        prefs().edit().putLong("first_run_millis", now - TRIAL + 60000L).commit();
        assertFalse(License.isTrialExpired(ctx));
        prefs().edit().putLong("first_run_millis", now - TRIAL - 60000L).commit();
        assertTrue(License.isTrialExpired(ctx));
        // The clock was once a day further on: that day stays used although only 2.5 days passed.
        prefs().edit().putLong("first_run_millis", now - 5 * DAY / 2).putLong("clock_last_seen_millis", now + DAY).commit();
        // 2.5 days elapsed plus the day the clock ran ahead gives at least 3.5 days, which exceeds
        // the 3-day trial.
        assertTrue(SiaUtilsKt.getTrialConsumedMs(ctx) >= 7 * DAY / 2);
        assertTrue(License.isTrialExpired(ctx));

        // This activity is only constructed, not set up, and serves as the host passed to
        // checkClockRollback.
        Activity any = Robolectric.buildActivity(Activity.class).get();
        prefs().edit().putLong("first_run_millis", now - DAY).putLong("clock_last_seen_millis", now + 10 * 60000L).commit();
        // A clock 10 minutes behind the last seen time is tolerated: no rollback and no ban.
        assertFalse(SiaUtilsKt.checkClockRollback(ctx, any));
        assertFalse(SiaUtilsKt.isBanned(ctx));
        // At 40 minutes behind, a rollback is reported and the device is banned with kind "trial".
        prefs().edit().putLong("clock_last_seen_millis", now + 40 * 60000L).commit();
        assertTrue(SiaUtilsKt.checkClockRollback(ctx, any));
        assertEquals("trial", prefs().getString("tamper_banned_kind", null));
        // A later ban does not overwrite the kind recorded first.
        SiaUtilsKt.banDevice(ctx, "modifikasi", null);
        assertEquals("trial", prefs().getString("tamper_banned_kind", null));
    }

    @Test
    public void codesAreNormalisedAndWrongOnesRefused() {
        // Codes are uppercased and stripped of dashes, underscores and whitespace: " ab-cd_23
        // 45\n" becomes "ABCD2345".
        assertEquals("ABCD2345", License.normalizeCode(" ab-cd_23 45\n"));
        // Uppercasing ß gives SS, so a code can grow in length.
        assertEquals("STRASSE", License.normalizeCode("straße"));
        // Non-ASCII letters are dropped, so this input becomes empty.
        assertEquals("", License.normalizeCode("é-ü"));
        // Each input is refused: the base code, its lowercase and spaced forms, empty and blank
        // input, one character short, one character long, and a leading É.
        for (String wrong : new String[]{WRONG, "ioio1010", " I-O-I-O 1-0-1-0 ", "", "   ", "IOIO-101", "IOIO-10101", "ÉIOIO-1010"}) {
            assertNull(wrong, License.matchLicenseCode(ctx, wrong));
        }
        assertFalse(License.isUnlocked(ctx));
        // Without an unlock, the licence type is an empty string.
        assertEquals("", License.getLicenseType(ctx));
    }
}

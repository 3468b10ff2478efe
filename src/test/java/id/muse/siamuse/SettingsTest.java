/*
 * Checks the settings screen: its labels, language choice, backup and restore through
 * document-picker results, and the update check. `setUp` stores two accounts, one custom service,
 * a cookie for a1 and `global_silent`, and tests compare backups and restores against the
 * `accounts` field. `open()` reaches settings through the main screen's button, which also starts
 * the main screen and so records its trial state. The update check reads its URL from a system
 * property that points at a local `HttpServer` and is cleared in `tearDown`. Work that finishes
 * off the main thread is awaited by polling with real sleeps up to 30 seconds.
 */
package id.muse.siamuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import app.locale.Account;
import app.locale.AccountStore;
import app.locale.Choice;
import app.locale.DetectResult;
import app.locale.EditorCookie;
import app.locale.IpLookup;
import app.locale.LanguageManager;
import app.locale.ServiceDef;
import app.locale.SiaUtilsKt;
import app.locale.UpdateChecker;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context ctx;
    SharedPreferences prefs;
    /**
     * Kept so that a test can read the activity the controller currently holds, as the language
     * test does after switching language.
     */
    ActivityController<SettingsActivity> controller;
    List<Account> accounts;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        prefs = ctx.getSharedPreferences("siamuse_prefs", 0);
        IpLookup.fetched = true;
        IpLookup.fetching = false;
        // Clearing the cached IP result and the locale cache means no test sees what another left;
        // the version test sets its own `cachedInfo`.
        IpLookup.cachedInfo = null;
        LanguageManager.LOCALE_CACHE.clear();
        // a1 belongs to the first built-in service and is a favourite; a2 belongs to custom_1 with
        // every flag the other way round, so a round trip has to keep both sets of values.
        accounts = Arrays.asList(new Account("a1", SiaUtilsKt.builtInServices().get(0).id, "Work", "n1", true, 11L, true, false, false),
                new Account("a2", "custom_1", "Shop", "", false, 22L, false, true, true));
        SiaUtilsKt.saveAccounts(ctx, accounts);
        SiaUtilsKt.saveCustomServices(ctx, Collections.singletonList(new ServiceDef("custom_1", "My shop", "MARKETPLACE", "https://example.com/")));
        AccountStore.saveCookies(ctx, "a1", Collections.singletonList(
                new EditorCookie("sid", "42", ".example.com", "/", true, true, false, "Lax", null, false)));
        // `commit()` writes synchronously, so the value is stored before any activity starts.
        prefs.edit().putBoolean("global_silent", true).commit();
    }

    @After
    public void tearDown() {
        // Cleared so that later tests do not inherit a local update URL.
        System.clearProperty(UpdateChecker.URL_PROPERTY);
    }

    /** Opens settings as the user does: the main screen's settings button. */
    SettingsActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnSettings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // Clears the recorded start from the main screen's shadow, now that it has been read and
        // checked.
        shadowOf(main).clearNextStartedActivities();
        // Building settings from the recorded intent gives it exactly what the main screen sent.
        controller = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        return controller.get();
    }

    static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String waitForToast() throws Exception {
        long end = System.currentTimeMillis() + 30000L;
        // Toasts are posted by work off the main thread: idling runs them once they reach the
        // looper, and sleeping lets that work move on. The result is null if no toast arrives
        // within 30 seconds.
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /** Backup through the dialog and the recorded CREATE_DOCUMENT request; returns the file written. */
    File backup(SettingsActivity s, boolean settings, boolean cookies) throws Exception {
        s.findViewById(R.id.btnBackup).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<CheckBox> boxes = new ArrayList<>();
        ViewGroup box = (ViewGroup) shadowOf(dialog).getView();
        // Only direct children of the dialog's view are searched, and there must be exactly two
        // boxes, settings first and cookies second.
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof CheckBox) boxes.add((CheckBox) box.getChildAt(i));
        }
        assertEquals(2, boxes.size());
        assertEquals(s.getString(R.string.backup_opt_settings), boxes.get(0).getText().toString());
        assertEquals(s.getString(R.string.backup_opt_cookies), boxes.get(1).getText().toString());
        boxes.get(0).setChecked(settings);
        boxes.get(1).setChecked(cookies);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(201, request.requestCode);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        File file = File.createTempFile("backup", ".json");
        file.deleteOnExit();
        // Answering the recorded request with this file's Uri makes the activity write the backup
        // into it.
        shadowOf(s).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    /** Restore through the recorded OPEN_DOCUMENT request; returns the toast shown. */
    String restore(SettingsActivity s, File file) {
        ShadowToast.reset();
        s.findViewById(R.id.btnRestore).performClick();
        ShadowActivity.IntentForResult request = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.getAction());
        shadowOf(s).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void showsVersionAndIpLabelAndBackCloses() throws Exception {
        // An all-null, all-false result makes the label read `ip_not_detected`.
        IpLookup.cachedInfo = new DetectResult(null, null, false, false, false);
        SettingsActivity s = open();
        String version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        assertEquals(s.getString(R.string.settings_version, version), ((TextView) s.findViewById(R.id.settingsVersion)).getText().toString());
        assertEquals(s.getString(R.string.ip_not_detected), ((TextView) s.findViewById(R.id.settingsIpInfo)).getText().toString());
        s.findViewById(R.id.btnSettingsBack).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void pickedLanguageIsSavedManualRepricedAndShown() throws Exception {
        // Price settings start as ID/IDR, with the language not yet chosen by hand.
        SiaUtilsKt.savePriceSettings(ctx, "ID", "IDR", null);
        assertFalse(IpLookup.INSTANCE.isLanguageManual(ctx));
        SettingsActivity s = open();
        s.findViewById(R.id.btnLanguage).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        List<?> languages = LanguageManager.SUPPORTED_LANGUAGES;
        CharSequence[] items = shadowOf(dialog).getItems();
        int english = -1;
        // Dialog entries follow `SUPPORTED_LANGUAGES` in order, showing each name; the index of
        // code "en" is kept for the click.
        assertEquals(languages.size(), items.length);
        for (int i = 0; i < items.length; i++) {
            Choice c = (Choice) languages.get(i);
            assertEquals(c.name, items[i].toString());
            if (c.code.equals("en")) english = i;
        }
        shadowOf(dialog).clickOnItem(english);
        idle();
        assertEquals("en", LanguageManager.getSavedLanguage(ctx));
        assertTrue(IpLookup.INSTANCE.isLanguageManual(ctx));
        long end = System.currentTimeMillis() + 30000L;
        while (!"USD".equals(SiaUtilsKt.loadPriceCurrency(ctx)) && System.currentTimeMillis() < end) Thread.sleep(20);
        assertEquals("USD", SiaUtilsKt.loadPriceCurrency(ctx));
        Configuration en = new Configuration(ctx.getResources().getConfiguration());
        en.setLocale(Locale.ENGLISH);
        String title = ctx.createConfigurationContext(en).getString(R.string.settings_title);
        // The English settings title, read from resources with an English configuration, must
        // appear as a whole line of the window's gathered text.
        assertTrue(title, LauncherTest.texts(controller.get().getWindow().getDecorView()).contains(title + "\n"));
    }

    @Test
    public void backupWritesAccountsServicesAndTheCheckedParts() throws Exception {
        SettingsActivity s = open();
        JSONObject full = new JSONObject(new String(Files.readAllBytes(backup(s, true, true).toPath()), StandardCharsets.UTF_8));
        // A full backup holds both accounts in stored order, the custom service, the settings with
        // `global_silent`, and a1's cookie containing "sid=42".
        assertEquals(2, full.getJSONArray("accounts").length());
        assertEquals("a1", full.getJSONArray("accounts").getJSONObject(0).getString("id"));
        assertEquals("Shop", full.getJSONArray("accounts").getJSONObject(1).getString("name"));
        assertEquals("custom_1", full.getJSONArray("custom_services").getJSONObject(0).getString("id"));
        JSONObject settings = full.getJSONObject("settings");
        assertTrue(settings.has("global_silent"));
        // Trial state (written by the main screen) never goes into a backup.
        assertTrue(prefs.contains("first_run_millis"));
        assertFalse(settings.has("first_run_millis"));
        assertTrue(full.getJSONObject("cookies").getJSONObject("a1").toString().contains("sid=42"));

        JSONObject bare = new JSONObject(new String(Files.readAllBytes(backup(s, false, false).toPath()), StandardCharsets.UTF_8));
        // With both boxes unchecked, accounts and custom services are still written, but the
        // settings and cookies keys are absent.
        assertEquals(2, bare.getJSONArray("accounts").length());
        assertEquals(1, bare.getJSONArray("custom_services").length());
        assertFalse(bare.has("settings"));
        assertFalse(bare.has("cookies"));
    }

    @Test
    public void restoreGivesBackWhatWasBackedUp() throws Exception {
        SettingsActivity s = open();
        String cookies = AccountStore.loadCookies(ctx, "a1").toString();
        File file = backup(s, true, true);
        SiaUtilsKt.saveAccounts(ctx, Collections.emptyList());
        SiaUtilsKt.saveCustomServices(ctx, Collections.emptyList());
        AccountStore.accountFile(ctx, "a1").delete();
        // Everything the backup holds is wiped first, so anything present afterwards came from the
        // restore.
        prefs.edit().remove("global_silent").commit();
        // The summary counts 2 accounts and 1 custom service.
        assertEquals(s.getString(R.string.restore_summary, 2, 1), restore(s, file));
        // Account equality covers every field, flags included.
        assertEquals(accounts, SiaUtilsKt.loadAccounts(ctx));
        ServiceDef service = SiaUtilsKt.loadCustomServices(ctx).get(0);
        assertEquals("My shop|MARKETPLACE|https://example.com/", service.name + "|" + service.category + "|" + service.url);
        assertTrue(prefs.getBoolean("global_silent", false));
        assertEquals(cookies, AccountStore.loadCookies(ctx, "a1").toString());
    }

    @Test
    public void restoreRefusesOtherFilesAndNeverTheTrialState() throws Exception {
        SettingsActivity s = open();
        File file = File.createTempFile("other", ".json");
        file.deleteOnExit();
        // The three files fail in turn: one is not JSON, one lacks the format marker, and one has
        // the marker and version but no accounts. Each is refused and the stores stay unchanged,
        // and `content` serves as the assertion message that names the failing case.
        for (String content : new String[]{"hello", "{\"x\":1,\"accounts\":[]}", "{\"format\":\"siamuse-backup\",\"version\":1}"}) {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            assertEquals(content, s.getString(R.string.m_backup_unreadable), restore(s, file));
            assertEquals(accounts, SiaUtilsKt.loadAccounts(ctx));
            assertEquals(1, SiaUtilsKt.loadCustomServices(ctx).size());
        }
        // A backup without settings or cookies leaves them as they are; trial keys in it are ignored.
        long firstRun = prefs.getLong("first_run_millis", 0L);
        Files.write(file.toPath(), ("{\"format\":\"siamuse-backup\",\"version\":1,\"accounts\":[],\"settings\":"
                + "{\"first_run_millis\":{\"type\":\"long\",\"value\":1},\"unlocked\":{\"type\":\"boolean\",\"value\":true}}}")
                .getBytes(StandardCharsets.UTF_8));
        // A valid backup with no accounts reports 0 and 0 and empties the stored accounts. The
        // trial keys in its settings are skipped, so `first_run_millis` keeps its value and
        // `unlocked` is not added, and a1's cookies remain because the file has no cookies
        // section.
        assertEquals(s.getString(R.string.restore_summary, 0, 0), restore(s, file));
        assertTrue(SiaUtilsKt.loadAccounts(ctx).isEmpty());
        assertEquals(firstRun, prefs.getLong("first_run_millis", 0L));
        assertFalse(prefs.contains("unlocked"));
        assertNotNull(AccountStore.loadCookies(ctx, "a1"));
    }

    @Test
    public void checkForUpdateSaysNewerLatestOrFailed() throws Exception {
        SettingsActivity s = open();
        // A one-element array, so the handler lambda reads whichever body the test sets next.
        String[] body = {""};
        // Port 0 lets the system pick a free port, which is read back from `getAddress()`.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
            // The content length given is the byte count of the UTF-8 body.
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        try {
            System.setProperty(UpdateChecker.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/version.json");
            body[0] = "{\"versionCode\": 99, \"versionName\": \"9.9\", \"url\": \"http://127.0.0.1/x.apk\"}";
            ShadowToast.reset();
            s.findViewById(R.id.btnCheckUpdate).performClick();
            assertEquals(s.getString(R.string.m_update_new_version, "9.9"), waitForToast());
            // versionCode 99 is reported as newer and stored as the available update.
            assertEquals(99L, UpdateChecker.loadAvailableUpdate(ctx).versionCode);

            body[0] = "{\"versionCode\": 1, \"versionName\": \"1.0\", \"url\": \"http://127.0.0.1/x.apk\"}";
            ShadowToast.reset();
            s.findViewById(R.id.btnCheckUpdate).performClick();
            assertEquals(s.getString(R.string.m_latest_version), waitForToast());
            // versionCode 1 counts as up to date, and the stored update is cleared.
            assertNull(UpdateChecker.loadAvailableUpdate(ctx));
        } finally {
            server.stop(0);
        }
        int closed;
        // The socket binds a free port and closes again, leaving that port with no listener, so
        // the next check's connection fails and shows the failure toast.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty(UpdateChecker.URL_PROPERTY, "http://127.0.0.1:" + closed + "/version.json");
        ShadowToast.reset();
        s.findViewById(R.id.btnCheckUpdate).performClick();
        assertEquals(s.getString(R.string.m_update_check_fail), waitForToast());
    }
}

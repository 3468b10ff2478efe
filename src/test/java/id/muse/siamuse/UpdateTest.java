/*
 * Tests the app-update flow against a local HTTP server that serves a JSON manifest: the main
 * screen's banner, the daily cached check and the background notification. Each test starts a
 * fresh server on a free port and puts its URL in the system property named by
 * UpdateChecker.URL_PROPERTY. The mutable status and manifest fields change the response between
 * checks. The hits counter tells a network fetch apart from a cached result.
 */
package id.muse.siamuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.functions.Transformer;
import app.locale.BackgroundRunnable;
import app.locale.UpdateChecker;
import app.locale.UpdateInfo;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Never fetched; it is only compared with the data of the intent that the download button
     * starts.
     */
    private static final String DOWNLOAD = "https://downloads.example/siamuse-1.1.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Atomic because the server's handler thread increments it while the test thread reads it.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Volatile because the test thread writes it and the handler thread reads it on each request.
     */
    private volatile int status = 200;
    /**
     * The default offers versionCode 2, while the tests treat versionCode 1 as the installed
     * version.
     */
    private volatile String manifest = manifest(2, "1.1");
    private HttpServer server;

    private static String manifest(int code, String name) {
        return "{\"versionCode\": " + code + ", \"versionName\": \"" + name + "\", \"url\": \"" + DOWNLOAD + "\"}";
    }

    @Before
    public void serve() throws Exception {
        // Port 0 lets the operating system pick a free port, and a backlog of 0 uses the system
        // default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/update.json", ex -> {
            hits.incrementAndGet();
            byte[] b = manifest.getBytes(StandardCharsets.UTF_8);
            // The body is written even for a 500 status, so a failed fetch still receives the
            // current manifest text.
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
        // Set after start(), since only then is the chosen port known.
        System.setProperty(UpdateChecker.URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
    }

    @After
    public void stop() {
        // Cleared so that later test classes do not reach a server that is already stopped.
        System.clearProperty(UpdateChecker.URL_PROPERTY);
        server.stop(0);
    }

    /** Idles the main looper until done holds, for at most two seconds; returns done's last value. */
    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 100 rounds of 20 ms, about two seconds; idling each round delivers
        // results that background threads post to the main thread.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        return done.getAsBoolean();
    }

    private MainActivity startMain() {
        // The language Robolectric's configuration has, so the screen is not recreated on resume.
        app.getSharedPreferences("siamuse_prefs", 0).edit().putString("app_language", "en").commit();
        // setup() takes the activity through resume, which is where the tests expect the check to
        // start.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main screen's daily check (BackgroundRunnable mode 3) and returns what its callback got. */
    private UpdateInfo check() {
        // The sentinel (versionCode -1) stands apart from the null result that several assertions
        // expect, so a callback that never ran is not mistaken for "no update".
        UpdateInfo[] got = {new UpdateInfo(-1, "", "")};
        // run() executes synchronously on the test thread; the idle that follows delivers a
        // callback posted to the main looper.
        new BackgroundRunnable(app, (Transformer) info -> got[0] = (UpdateInfo) info, 3).run();
        ShadowLooper.idleMainLooper();
        return got[0];
    }

    private void dayPasses() {
        long last = app.getSharedPreferences("siamuse_app_update", 0).getLong("last_check_ms", 0L);
        // 25 * 3600_000 is 90,000,000 ms, one hour past a day, so the next check treats the cached
        // result as expired.
        app.getSharedPreferences("siamuse_app_update", 0).edit().putLong("last_check_ms", last - 25 * 3600_000L).commit();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void mainScreenShowsTheBannerForANewerVersionAndLaterHidesItForThatVersion() throws Exception {
        MainActivity main = startMain();
        View banner = main.findViewById(R.id.updateBanner);
        assertTrue(waitFor(() -> banner.getVisibility() == View.VISIBLE));
        assertEquals(main.getString(R.string.app_update_text, "1.1"), ((TextView) main.findViewById(R.id.updateBannerText)).getText().toString());
        // Expects the screen to have requested a runtime permission with request code 105.
        assertEquals(105, shadowOf(main).getLastRequestedPermission().requestCode);

        main.findViewById(R.id.btnUpdateDownload).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(DOWNLOAD, view.getDataString());

        // After "later", a new screen shows no banner while hits stays 1, so the check reuses the
        // cached result and the dismissal is remembered for version 1.1.
        main.findViewById(R.id.btnUpdateLater).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        MainActivity again = startMain();
        View banner2 = again.findViewById(R.id.updateBanner);
        assertFalse(waitFor(() -> banner2.getVisibility() == View.VISIBLE));
        assertEquals(1, hits.get());
    }

    @Test
    public void mainScreenShowsNoBannerForTheInstalledVersion() throws Exception {
        manifest = manifest(1, "1.0");
        MainActivity main = startMain();
        View banner = main.findViewById(R.id.updateBanner);
        // Waiting for the fetch first keeps the false result below from passing only because the
        // check had not finished.
        assertTrue(waitFor(() -> hits.get() == 1));
        assertFalse(waitFor(() -> banner.getVisibility() == View.VISIBLE));
    }

    @Test
    public void checkIsDailyTakesOnlyAStrictlyNewerVersionAndAFailedFetchKeepsTheCache() {
        assertEquals(2, check().versionCode);
        assertEquals(2, check().versionCode);
        assertEquals("a second check within 24 h does not fetch", 1, hits.get());

        dayPasses();
        // After the day passes, a 500 yields null yet counts as the day's check: the next call
        // does not fetch (hits stays 2) and returns the cached version 2.
        status = 500;
        assertNull(check());
        assertEquals(2, hits.get());
        assertEquals(2, check().versionCode);
        assertEquals(2, hits.get());

        dayPasses();
        status = 200;
        // Version 1 is not newer, so the result is null; the second call within the day does not
        // fetch, leaving hits at 3.
        manifest = manifest(1, "1.0");
        assertNull(check());
        assertNull(check());
        assertEquals(3, hits.get());
    }

    @Test
    public void backgroundCheckPostsTheUpdateNotification() {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Only create() is run; checkForUpdate is then called directly, with no start command.
        NotifCheckService svc = Robolectric.buildService(NotifCheckService.class).create().get();
        svc.checkForUpdate();
        Notification n = notifications().getNotification(3001);
        assertEquals("siamuse_app_update", n.getChannelId());
        assertEquals(svc.getString(R.string.notif_app_update_title), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(svc.getString(R.string.notif_app_update_text, "1.1"), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachVersionIsNotifiedOnceAndOnTheSilentChannelWhenGlobalSilent() {
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        NotifCheckService svc = Robolectric.buildService(NotifCheckService.class).create().get();
        svc.checkForUpdate();
        assertEquals(1, notifications().size());
        app.getSystemService(NotificationManager.class).cancelAll();
        // Within the day this reuses the cache, and after dayPasses the same version 1.1 is
        // fetched again; both calls post nothing, so each version is notified only once.
        svc.checkForUpdate();
        dayPasses();
        svc.checkForUpdate();
        assertEquals(2, hits.get());
        assertEquals(0, notifications().size());

        // A newer version 1.2 with global_silent on is expected under the same id 3001, but on the
        // silent channel.
        app.getSharedPreferences("siamuse_prefs", 0).edit().putBoolean("global_silent", true).commit();
        manifest = manifest(3, "1.2");
        dayPasses();
        svc.checkForUpdate();
        Notification n = notifications().getNotification(3001);
        assertEquals("siamuse_silent", n.getChannelId());
        assertEquals(svc.getString(R.string.notif_app_update_text, "1.2"), n.extras.getString(Notification.EXTRA_TEXT));
    }
}

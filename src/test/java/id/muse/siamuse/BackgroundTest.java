/*
 * Robolectric tests for background work: the repeating alarm and boot receiver, the page-change
 * checks in NotifCheckService, the notification channels, and MuseOnlineService in the foreground.
 * serve() starts a local HttpServer that records every request's Cookie header and replies with
 * the body and status fields. It also registers a custom service "local" pointing at that server.
 * Tests then change body between calls to checkAllEntries to simulate a page that changed, and
 * count requests through cookiesSeen. The server is stopped after each test.
 */
package id.muse.siamuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.locale.Account;
import app.locale.AccountStore;
import app.locale.EditorCookie;
import app.locale.ServiceDef;
import app.locale.SiaUtilsKt;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The handler runs on server threads: this list is synchronized, and body and status are
     * volatile, so values set by the test thread are seen there.
     */
    private final List<String> cookiesSeen = Collections.synchronizedList(new ArrayList<>());
    private volatile String body = "v1";
    private volatile int status = 200;
    private HttpServer server;

    @After
    public void stopServer() {
        // Tests that never call serve() leave server null.
        if (server != null) server.stop(0);
    }

    /** Serves `body` with `status` on 127.0.0.1 and saves the custom service "local" pointing there. */
    private void serve() throws Exception {
        // Port 0 lets the system pick a free port, which is read back at 285 to build the service
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // String.valueOf turns a missing header into the text "null", so every request adds
            // exactly one entry, even one sent without cookies.
            cookiesSeen.add(String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count, which is what gets written.
            ex.sendResponseHeaders(status, b.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(b);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        SiaUtilsKt.saveCustomServices(app, Arrays.asList(new ServiceDef("local", "Local Shop", "MARKETPLACE", url)));
    }

    private static Account account(String id, String service, boolean online, boolean silent) {
        return new Account(id, service, "Name " + id, "", false, 1L, true, online, silent);
    }

    private static EditorCookie cookie(String name, String value, String domain, boolean hostOnly) {
        return new EditorCookie(name, value, domain, "/", false, false, true, "", null, hostOnly);
    }

    private NotifCheckService service() {
        // Only create() runs, so the tests call checkAllEntries themselves, synchronously, instead
        // of going through onStartCommand.
        return Robolectric.buildService(NotifCheckService.class).create().get();
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @Test
    public void alarmBroadcastStartsTheCheckAndBootReschedulesAndStartsMuseOnline() throws Exception {
        SiaUtilsKt.saveAccounts(app, Arrays.asList(account("a1", "local", false, false), account("m1", "museai", true, false)));
        SiaUtilsKt.scheduleNotifCheck(app);
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
        // The check repeats every half hour.
        assertEquals(AlarmManager.INTERVAL_HALF_HOUR, alarm.getIntervalMs());
        alarm.operation.send();
        // Idling the main looper delivers the alarm's broadcast, whose receiver starts the check
        // service.
        ShadowLooper.idleMainLooper();
        assertEquals(NotifCheckService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        am.cancel(alarm.operation);
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
        // Boot also starts MuseOnlineService, because m1 is a museai account that is online.
        assertEquals(MuseOnlineService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void changedPageNotifiesTheAccountWithItsStoredCookies() throws Exception {
        serve();
        SiaUtilsKt.saveAccounts(app, Arrays.asList(account("a1", "local", false, false)));
        AccountStore.saveCookies(app, "a1", Arrays.asList(cookie("sid", "1", "127.0.0.1", true), cookie("b", "2", "127.0.0.1", true),
                cookie("sid", "3", "shop.test", false), cookie("c", "4", "shop.test", false)));
        NotifCheckService svc = service();
        svc.checkAllEntries();
        assertEquals(Arrays.asList("sid=1; b=2; c=4"), cookiesSeen);
        assertTrue("the first fetch only keeps a baseline", notifications().getAllNotifications().isEmpty());

        body = "v2";
        svc.checkAllEntries();
        // The notification id is the account id's hashCode, and it uses that service's own
        // channel.
        Notification n = notifications().getNotification("a1".hashCode());
        assertEquals("siamuse_updates_local", n.getChannelId());
        assertEquals(svc.getString(R.string.notif_new_title, "Name a1"), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(svc.getString(R.string.notif_new_text, "Local Shop"), n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void silentAccountOrGlobalSilentPostsOnTheSilentChannel() throws Exception {
        serve();
        SiaUtilsKt.saveAccounts(app, Arrays.asList(account("quiet", "local", false, true), account("loud", "local", false, false)));
        NotifCheckService svc = service();
        svc.checkAllEntries();
        body = "v2";
        svc.checkAllEntries();
        // A silent account posts on the shared silent channel, while a normal one uses the service
        // channel.
        assertEquals("siamuse_silent", notifications().getNotification("quiet".hashCode()).getChannelId());
        assertEquals("siamuse_updates_local", notifications().getNotification("loud".hashCode()).getChannelId());

        // commit() writes synchronously, so the next check already sees the global silent flag.
        app.getSharedPreferences("siamuse_prefs", 0).edit().putBoolean("global_silent", true).commit();
        body = "v3";
        svc.checkAllEntries();
        assertEquals("siamuse_silent", notifications().getNotification("loud".hashCode()).getChannelId());
    }

    @Test
    public void eachRunChecks25AccountsInRotation() throws Exception {
        serve();
        List<Account> accounts = new ArrayList<>();
        for (int i = 0; i < 30; i++) {
            accounts.add(account("a" + i, "local", false, false));
            AccountStore.saveCookies(app, "a" + i, Arrays.asList(cookie("n", "" + i, "127.0.0.1", true)));
        }
        SiaUtilsKt.saveAccounts(app, accounts);
        NotifCheckService svc = service();
        svc.checkAllEntries();
        // Thirty accounts with cookie n=i: the first run checks a0 to a24, so entry 24 is n=24.
        assertEquals(25, cookiesSeen.size());
        assertEquals("n=24", cookiesSeen.get(24));
        cookiesSeen.clear();
        svc.checkAllEntries();
        assertEquals(25, cookiesSeen.size());
        // The second run continues at a25 and wraps around: a25 to a29 is five requests, so entry
        // 5 is n=0 and entry 24 is n=19.
        assertEquals("n=25", cookiesSeen.get(0));
        assertEquals("n=0", cookiesSeen.get(5));
        assertEquals("n=19", cookiesSeen.get(24));
    }

    @Test
    public void nonSuccessReplyLeavesTheStoredHash() throws Exception {
        serve();
        SiaUtilsKt.saveAccounts(app, Arrays.asList(account("a1", "local", false, false)));
        NotifCheckService svc = service();
        svc.checkAllEntries();
        // 300 without Location is read as a page; 500 makes the read fail.
        for (int code : new int[]{300, 500}) {
            status = code;
            body = "reply " + code;
            svc.checkAllEntries();
        }
        status = 200;
        body = "v1";
        svc.checkAllEntries();
        // Four requests prove that each round really fetched the page.
        assertEquals(4, cookiesSeen.size());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void channelsTakeTheirNamesAndDescriptionsFromTheStrings() {
        SiaUtilsKt.createNotificationChannels(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        String[][] expected = {
            {"siamuse_app_update", app.getString(R.string.notif_channel_app_update), app.getString(R.string.notif_desc_app_update)},
            {"siamuse_silent", app.getString(R.string.notif_channel_silent), app.getString(R.string.notif_desc_silent)},
            {"siamuse_muse", app.getString(R.string.notif_channel_muse), app.getString(R.string.notif_desc_muse)},
            {"siamuse_security", app.getString(R.string.notif_channel_security), app.getString(R.string.notif_desc_security)},
            {"siamuse_service", app.getString(R.string.notif_channel_service), app.getString(R.string.notif_desc_service)},
        };
        for (String[] e : expected) {
            NotificationChannel c = nm.getNotificationChannel(e[0]);
            assertEquals(e[1], c.getName().toString());
            assertEquals(e[2], c.getDescription());
        }
        // The silent channel has no sound.
        assertNull(nm.getNotificationChannel("siamuse_silent").getSound());
        // A channel for a service is named after the service's display name, and its sound points
        // at that service's raw resource.
        SiaUtilsKt.createServiceChannel(app, SiaUtilsKt.findServiceById(app, "gemini"));
        NotificationChannel gemini = nm.getNotificationChannel("siamuse_updates_gemini");
        assertEquals("Gemini", gemini.getName().toString());
        assertTrue(gemini.getSound().toString().endsWith("/" + R.raw.notif_gemini));
    }

    @Test
    public void museOnlineRunsInTheForegroundWhileAnOnlineMuseAccountExists() {
        SiaUtilsKt.saveAccounts(app, Arrays.asList(account("m1", "museai", true, false)));
        ServiceController<MuseOnlineService> on = Robolectric.buildService(MuseOnlineService.class).create().startCommand(0, 1);
        Notification n = shadowOf(on.get()).getLastForegroundNotification();
        assertEquals(on.get().getString(R.string.notif_channel_muse), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(on.get().getString(R.string.notif_muse_online_text), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("siamuse_muse", n.getChannelId());
        // While an online museai account exists, the service keeps running in the foreground.
        assertFalse(shadowOf(on.get()).isStoppedBySelf());
        on.destroy();

        SiaUtilsKt.saveAccounts(app, Arrays.asList(account("m1", "museai", false, false)));
        MuseOnlineService off = Robolectric.buildService(MuseOnlineService.class).create().startCommand(0, 1).get();
        // With no account online, the service stops itself and leaves the foreground.
        assertTrue(shadowOf(off).isStoppedBySelf());
        assertTrue(shadowOf(off).isForegroundStopped());

        // Past the trial a round keeps no session online.
        SiaUtilsKt.saveAccounts(app, Arrays.asList(account("m1", "museai", true, false)));
        // Four days in milliseconds. With first_run_millis that far back, pingAll returns false
        // even though an account is online.
        app.getSharedPreferences("siamuse_prefs", 0).edit().putLong("first_run_millis", System.currentTimeMillis() - 4 * 86400000L).commit();
        assertFalse(Robolectric.buildService(MuseOnlineService.class).create().get().pingAll());
    }
}

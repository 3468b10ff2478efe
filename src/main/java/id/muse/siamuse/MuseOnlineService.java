/*
 * Keeps MuseAI web sessions active in the background. onStartCommand puts up an ongoing
 * notification and, if MuseServiceUtil reports a MuseAI account, starts one worker thread and
 * posts pingTask to it. pingTask runs pingAll, which sends a GET with each qualifying account's
 * stored cookies, then reposts itself after PING_INTERVAL_MS. The chain continues until pingAll
 * returns false, and then stopOnline removes the notification and stops the service. onDestroy
 * clears worker before removing the callback and quitting the thread, so a round that is already
 * running finds no handler and does not reschedule.
 */
package id.muse.siamuse;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import app.locale.Account;
import app.locale.LanguageManager;
import app.locale.MuseServiceUtil;
import app.locale.NotificationHelper;
import app.locale.ServiceDef;
import app.locale.SiaUtilsKt;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Foreground service that keeps the MuseAI sessions of accounts with "online 24 h" alive: every few
 * minutes it requests the MuseAI page with each such account's stored cookies. It stops itself when
 * no such account is left.
 */
public final class MuseOnlineService extends Service {
   public static final int START_FLAG = 0;
   public static final int NOTIF_ID = 3002;
   /** The channel createNotificationChannels makes for notif_channel_muse. */
   public static final String CHANNEL_MUSE = "siamuse_muse";
   public static final String MUSE_SERVICE_ID = "museai";
   /**
    * This is 300 000 ms. The delay is counted from the end of a round, so the time spent pinging
    * adds to the gap between rounds.
    */
   public static final long PING_INTERVAL_MS = 5 * 60 * 1000L;
   /**
    * Applied separately to connecting and to reading, so one unresponsive account can hold up a
    * round for about 30 s.
    */
   public static final int TIMEOUT_MS = 15_000;
   public static final String WEB_UA = "Mozilla/5.0 (Linux; Android 13; SM-S918U) "
         + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36";

   public HandlerThread workerThread;
   public Handler worker;
   public final Runnable pingTask = new Runnable() {
      @Override
      public void run() {
         boolean keep = pingAll();
         if (!keep) {
            stopOnline();
            return;
         }
         // Read into a local so that a worker cleared by onDestroy in the meantime ends the chain
         // instead of posting again.
         Handler h = worker;
         if (h != null) {
            h.postDelayed(this, PING_INTERVAL_MS);
         }
      }
   };

   @Override
   public final void attachBaseContext(Context newBase) {
      SiaUtilsKt.checkParameterNotNull(newBase, "newBase");
      super.attachBaseContext(LanguageManager.wrapContext(newBase));
   }

   @Override
   public final IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public final int onStartCommand(Intent intent, int flags, int startId) {
      // Started through startForegroundService, so the notification goes up first.
      try {
         SiaUtilsKt.createNotificationChannels(this);
         Notification notification = NotificationHelper.createBuilder(this, CHANNEL_MUSE)
               .setSmallIcon(R.mipmap.ic_launcher)
               .setContentTitle(getString(R.string.notif_channel_muse))
               .setContentText(getString(R.string.notif_muse_online_text))
               .setContentIntent(SiaUtilsKt.createMainPendingIntent(this))
               .setOngoing(true)
               .build();
         if (Build.VERSION.SDK_INT >= 34) {
            startForeground(NOTIF_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
         } else {
            startForeground(NOTIF_ID, notification);
         }
      } catch (Exception ignored) {
      }
      // With no MuseAI account the service stops right after going foreground, and
      // START_NOT_STICKY keeps the system from restarting it.
      if (!MuseServiceUtil.hasMuseAccount(this)) {
         stopOnline();
         return START_NOT_STICKY;
      }
      // A repeated start command while the worker exists does not start a second ping chain.
      // START_STICKY asks the system to recreate the service if it is killed.
      if (this.worker == null) {
         this.workerThread = new HandlerThread("muse-online");
         this.workerThread.start();
         this.worker = new Handler(this.workerThread.getLooper());
         this.worker.post(this.pingTask);
      }
      return START_STICKY;
   }

   public final void stopOnline() {
      try {
         if (Build.VERSION.SDK_INT >= 24) {
            stopForeground(STOP_FOREGROUND_REMOVE);
         } else {
            stopForeground(true);
         }
      } catch (Exception ignored) {
      }
      stopSelf();
   }

   @Override
   public final void onDestroy() {
      Handler h = this.worker;
      this.worker = null;
      if (h != null) {
         h.removeCallbacks(this.pingTask);
      }
      if (this.workerThread != null) {
         this.workerThread.quitSafely();
         this.workerThread = null;
      }
      super.onDestroy();
   }

   /**
    * One round: requests the MuseAI page for each online-24h MuseAI account; false when none is
    * left, or when the install is banned or its trial is over.
    */
   public final boolean pingAll() {
      // Checked at the start of every round, so a ban or an expired trial ends the service even
      // while online accounts remain.
      if (SiaUtilsKt.isBanned(this) || License.isTrialExpired(this)) {
         return false;
      }
      List<Account> online = new ArrayList<>();
      try {
         for (Account a : SiaUtilsKt.loadAccounts(this)) {
            if (MUSE_SERVICE_ID.equals(a.serviceId) && a.online24h) {
               online.add(a);
            }
         }
      } catch (Throwable t) {
         // A failed account load skips this round without stopping the chain, so loading is tried
         // again one interval later.
         return true;
      }
      if (online.isEmpty()) {
         return false;
      }
      ServiceDef service = SiaUtilsKt.findServiceById(this, MUSE_SERVICE_ID);
      if (service == null || service.url == null || service.url.length() == 0) {
         // Without a usable URL nothing is sent, but the service keeps running and looks the
         // service up again next round.
         return true;
      }
      for (Account a : online) {
         try {
            // Errors are swallowed per account so that one failing session does not stop the
            // remaining accounts from being pinged.
            ping(service.url, SiaUtilsKt.storedCookieHeader(this, a.id));
         } catch (Throwable ignored) {
         }
      }
      return true;
   }

   /** GETs url with the cookies, so the server sees the session in use. */
   public static void ping(String url, String cookies) throws Exception {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      try {
         conn.setRequestMethod("GET");
         conn.setConnectTimeout(TIMEOUT_MS);
         conn.setReadTimeout(TIMEOUT_MS);
         conn.setInstanceFollowRedirects(true);
         conn.setRequestProperty("User-Agent", WEB_UA);
         conn.setRequestProperty("Accept", "text/html,*/*");
         // An empty header string means there are no cookies, and then no Cookie header is sent at
         // all.
         if (cookies.length() > 0) {
            conn.setRequestProperty("Cookie", cookies);
         }
         // Sends the request and waits for the status line; the response body is never read, and
         // the status is discarded.
         conn.getResponseCode();
      } finally {
         conn.disconnect();
      }
   }
}

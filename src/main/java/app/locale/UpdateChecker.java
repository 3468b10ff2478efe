/*
 * Fetches an update manifest over HTTP and caches what it announces in the private prefs file
 * "siamuse_app_update". fetchRemoteVersion reads the address from a system property, reads the
 * JSON reply and turns it into an UpdateInfo, returning null on any problem. Callers store the
 * result with saveAvailableUpdate and read it back with loadAvailableUpdate, which drops a cached
 * entry once the installed app has caught up. Banner dismissal is stored as one version code, so
 * dismissing one version does not hide a later one. The fetch does blocking network work, so it
 * has to run off the Android main thread; on the main thread the platform's network check throws,
 * and the catch turns that into null.
 */
package app.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * App update check. The manifest address is the system property siamuse.update.url; the manifest
 * is JSON {"versionCode": 2, "versionName": "1.1", "url": "https://..."}. State is kept in prefs
 * "siamuse_app_update".
 */
public final class UpdateChecker {
   /**
    * Read with System.getProperty on each fetch; when it is unset or blank, no request is made.
    */
   public static final String URL_PROPERTY = "siamuse.update.url";
   public static final Handler mainHandler = new Handler(Looper.getMainLooper());

   private static final String PREFS = "siamuse_app_update";
   private static final String KEY_LAST_CHECK = "last_check_ms";
   private static final String KEY_CODE = "available_code";
   private static final String KEY_NAME = "available_name";
   private static final String KEY_URL = "available_url";
   /**
    * Holds one version code: the banner stays hidden only for that exact version.
    */
   private static final String KEY_DISMISSED = "banner_dismissed_code";
   /**
    * Used for both the connect and the read timeout, so a stalled server costs at most about 8 s
    * per phase.
    */
   private static final int TIMEOUT_MS = 8000;
   /**
    * 65536 bytes; a larger reply counts as invalid rather than being cut short.
    */
   private static final int MAX_BYTES = 64 * 1024;

   private UpdateChecker() {
   }

   /** Fetches the manifest; null when the address is unset, unreachable or the reply is invalid. */
   public static UpdateInfo fetchRemoteVersion() {
      String address = System.getProperty(URL_PROPERTY);
      // The trimmed address is also the one opened below, so surrounding spaces in the property do
      // no harm.
      if (address == null || address.trim().length() == 0) {
         return null;
      }
      HttpURLConnection conn = null;
      try {
         conn = (HttpURLConnection) new URL(address.trim()).openConnection();
         conn.setRequestMethod("GET");
         conn.setConnectTimeout(TIMEOUT_MS);
         conn.setReadTimeout(TIMEOUT_MS);
         conn.setRequestProperty("Accept", "application/json");
         // Only a 200 reply is read; every other status gives null.
         if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
            return null;
         }
         ByteArrayOutputStream body = new ByteArrayOutputStream();
         try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[8192];
            int n;
            // The size is checked after each chunk, so an oversized reply stops early: with
            // 8192-byte chunks, the ninth chunk brings the total to 73728 > 65536 and null is
            // returned.
            while ((n = in.read(buf)) > 0) {
               body.write(buf, 0, n);
               if (body.size() > MAX_BYTES) {
                  return null;
               }
            }
         }
         JSONObject json = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
         // A missing or non-numeric versionCode gives 0, which is rejected together with negative
         // codes.
         long code = json.optLong("versionCode", 0L);
         if (code <= 0L) {
            return null;
         }
         // A missing versionName falls back to the code's digits (code 2 gives "2"); the isNull
         // test turns a JSON null url into an empty address instead of text taken from the null
         // value.
         return new UpdateInfo(code, json.optString("versionName", String.valueOf(code)), json.isNull("url") ? "" : json.optString("url", ""));
      } catch (Exception e) {
         // A malformed address, an IO error and bad JSON all end here as null.
         return null;
      } finally {
         if (conn != null) {
            // The finally block also runs on the early returns above, so the connection is
            // released on every path.
            conn.disconnect();
         }
      }
   }

   /**
    * Stores the current wall-clock time; within this class the value is only written.
    */
   public static void recordCheckTime(Context context) {
      prefs(context).edit().putLong(KEY_LAST_CHECK, System.currentTimeMillis()).apply();
   }

   /** The installed versionCode. */
   @SuppressWarnings("deprecation")
   public static long getVersionCode(Context context) {
      try {
         PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
         // On API 28 and later the full long code is read; older devices only have the int
         // versionCode.
         return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         // The checked exception is rethrown unchecked, so loadAvailableUpdate can compare codes
         // without a handler.
         throw new IllegalStateException(e);
      }
   }

   public static void saveAvailableUpdate(Context context, UpdateInfo update) {
      // update must be non-null; an empty url is stored as it is.
      prefs(context).edit().putLong(KEY_CODE, update.versionCode).putString(KEY_NAME, update.versionName).putString(KEY_URL, update.url).apply();
   }

   public static void clearCachedUpdate(Context context) {
      // The last check time and the dismissed code are kept.
      prefs(context).edit().remove(KEY_CODE).remove(KEY_NAME).remove(KEY_URL).apply();
   }

   /** The cached update, or null when none is cached or it is not newer than the installed app. */
   public static UpdateInfo loadAvailableUpdate(Context context) {
      SharedPreferences p = prefs(context);
      long code = p.getLong(KEY_CODE, 0L);
      // 0 is the default when nothing has been cached.
      if (code <= 0L) {
         return null;
      }
      // With a cached code of 5, an installed code of 5 clears the cache and returns null, while
      // an installed code of 4 returns the cached update.
      if (code <= getVersionCode(context)) {
         // Installed since it was cached.
         clearCachedUpdate(context);
         return null;
      }
      return new UpdateInfo(code, p.getString(KEY_NAME, String.valueOf(code)), p.getString(KEY_URL, ""));
   }

   public static boolean isBannerDismissed(Context context, long versionCode) {
      SharedPreferences p = prefs(context);
      // Only an exact match counts: after dismissing 5, asking about 6 returns false and the
      // banner can show again.
      return p.contains(KEY_DISMISSED) && p.getLong(KEY_DISMISSED, 0L) == versionCode;
   }

   public static void dismissBanner(Context context, long versionCode) {
      prefs(context).edit().putLong(KEY_DISMISSED, versionCode).apply();
   }

   private static SharedPreferences prefs(Context context) {
      // Every method here goes through this one private prefs file.
      return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
   }
}

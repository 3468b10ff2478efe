/*
 * Static helpers around the background online service. One checks for an account that needs the
 * service, one adds to a preference set of account ids marked for forced refresh, and one starts
 * MuseOnlineService.
 */
package app.locale;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import id.muse.siamuse.MuseOnlineService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public final class MuseServiceUtil {
   public static boolean hasMuseAccount(Context context) {
      SiaUtilsKt.checkParameterNotNull(context, "context");
      boolean found = false;

      try {
         // Returns true as soon as one stored account has serviceId "museai" and online24h set. An
         // empty list or a failed load gives false.
         ArrayList accounts = SiaUtilsKt.loadAccounts(context);
         if (!accounts.isEmpty()) {
            Iterator iterator = accounts.iterator();
            Account account;

            do {
               if (!iterator.hasNext()) {
                  return found;
               }

               account = (Account)iterator.next();
            } while(!SiaUtilsKt.objectsEqual(account.serviceId, "museai") || !account.online24h);

            found = true;
         }
      } catch (Throwable ignored) {
      }

      return found;
   }

   public static void addForceRefreshAccount(Context context, String accountId) {
      SiaUtilsKt.checkParameterNotNull(context, "context");
      SiaUtilsKt.checkParameterNotNull(accountId, "accountId");

      try {
         SharedPreferences prefs = context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE);
         // The returned set is copied before adding, because a set handed out by SharedPreferences
         // must not be modified. The LinkedHashSet keeps insertion order and ignores an id already
         // present.
         Set<String> existing = prefs.getStringSet("force_refresh_accounts", Collections.emptySet());
         Set updated;
         if (existing != null) {
            updated = new LinkedHashSet<>(existing);
         } else {
            updated = new LinkedHashSet();
         }

         updated.add(accountId);
         prefs.edit().putStringSet("force_refresh_accounts", updated).apply();
      } catch (Exception ignored) {
      }

   }

   public static void startOnlineService(Context context) {
      SiaUtilsKt.checkParameterNotNull(context, "context");

      try {
         Intent it = new Intent(context, MuseOnlineService.class);
         // From API 26 the start goes through NotificationHelper.startForegroundWork; older
         // versions use a plain startService. Any failure is swallowed.
         if (Build.VERSION.SDK_INT >= 26) {
            NotificationHelper.startForegroundWork(context, it);
         } else {
            context.startService(it);
         }

      } catch (Throwable ignored) {
      }
   }
}

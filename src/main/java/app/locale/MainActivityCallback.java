/*
 * Single-method callback bound to one MainActivity, whose behaviour depends on kind. Kind 0 reacts
 * to an update check result, kinds 1 and 3 answer whether a service id belongs to the "AI"
 * category, and kind 2 returns that category itself. Other kinds react to a language detection
 * result by recreating the activity when the language changed. Kind 0 and the default return Unit,
 * and their errors are swallowed.
 */
package app.locale;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import app.functions.Transformer;
import id.muse.siamuse.MainActivity;
import kotlin.Unit;

public final class MainActivityCallback implements Transformer {
   public final int kind;
   public final MainActivity receiver;

   public MainActivityCallback(MainActivity receiver, int kind) {
      this.kind = kind;
      this.receiver = receiver;
   }

   @Override
   public final Object transform(Object p1) {
      Unit unit = Unit.INSTANCE;
      MainActivity receiver = this.receiver;
      switch (this.kind) {
         case 0: {
            // A null info means no update was found.
            UpdateInfo info = (UpdateInfo)p1;

            try {
               if (!receiver.isFinishing()) {
                  if (info != null) {
                     Handler handler = UpdateChecker.mainHandler;
                     // If the banner for this versionCode was dismissed, nothing is shown and,
                     // since info is not null, the current banner is left as it is. Only a null
                     // result hides the banner.
                     if (!UpdateChecker.isBannerDismissed(receiver, info.versionCode)) {
                        receiver.showUpdateBanner(info);
                        // The notification permission is a runtime one only from API 33. It is
                        // requested once, with REQ_NOTIF_PERMISSION, when it is not yet granted.
                        if (Build.VERSION.SDK_INT < 33
                              || receiver.checkSelfPermission("android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
                           return unit;
                        }

                        receiver.requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, MainActivity.REQ_NOTIF_PERMISSION);
                        return unit;
                     }
                  }

                  if (info == null) {
                     receiver.hideUpdateBanner();
                  }
               }
            } catch (Throwable ignored) {
            }

            return unit;
         }
         case 1:
            return this.isAiAccount((String)p1);
         case 2: {
            String it = (String)p1;
            SiaUtilsKt.checkParameterNotNull(it, "it");
            ServiceDef def = receiver.findService(it);
            // null when the service id is unknown.
            return def != null ? def.category : null;
         }
         case 3:
            return this.isAiAccount((String)p1);
         default: {
            DetectResult result = (DetectResult)p1;
            SiaUtilsKt.checkParameterNotNull(result, "result");

            try {
               // Nothing happens while receiver.lockShown is true or when the result reports no
               // change.
               if (result.changed && !receiver.lockShown) {
                  LanguageManager languageManager = LanguageManager.INSTANCE;
                  if (LanguageManager.isLanguageChanged(receiver)) {
                     languageManager.recreateIfLanguageChanged(receiver);
                  }
               }
            } catch (Throwable ignored) {
            }

            return unit;
         }
      }
   }

   /**
    * Both branches do the same thing: they return true only when the service is found and its
    * category equals "AI". An unknown id gives false, not null.
    */
   public final Boolean isAiAccount(String it) {
      MainActivity activity = this.receiver;
      switch (this.kind) {
         case 1: {
            SiaUtilsKt.checkParameterNotNull(it, "it");
            ServiceDef def = activity.findService(it);
            return SiaUtilsKt.objectsEqual(def != null ? def.category : null, "AI");
         }
         default: {
            SiaUtilsKt.checkParameterNotNull(it, "it");
            ServiceDef def = activity.findService(it);
            return SiaUtilsKt.objectsEqual(def != null ? def.category : null, "AI");
         }
      }
   }
}

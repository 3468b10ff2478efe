/*
 * Dismiss callback that finishes the held activity unless it is already finishing, and ignores any
 * Throwable thrown by that call.
 */
package app;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity when its blocking dialog goes away (SecurityCheck).
 */
public final class ActivityDismissListener implements DialogInterface.OnDismissListener {
   public final Activity activity;

   public ActivityDismissListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      try {
         if (!this.activity.isFinishing()) {
            this.activity.finish();
         }
      } catch (Throwable ignored) {
      }
   }
}

/*
 * Self-repeating blink tasks for two MainActivity views: kind 0 blinks the owner number, and any
 * other kind blinks the trial countdown and updates its text. Each run flips a flag, sets alpha to
 * 0.15 or 1.0, and posts itself again 500 ms later on the matching handler, so one full blink
 * takes a second. The loop ends when the view is missing or not VISIBLE, and an error calls the
 * matching stop method.
 */
package app.locale;

import android.view.View;
import android.widget.TextView;

import id.muse.siamuse.MainActivity;

public final class UiRefreshTask implements Runnable {
   public final int kind;
   public final MainActivity activity;

   public UiRefreshTask(MainActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            MainActivity this_ = this.activity;

            try {
               View target = this_.ownerNumberView;
               // Visibility 0 is View.VISIBLE.
               if (target != null && target.getVisibility() == 0) {
                  this_.ownerBlinking = !this_.ownerBlinking;
                  target.setAlpha(this_.ownerBlinking ? 0.15F : 1.0F);
                  this_.ownerHandler.postDelayed(this, 500L);
               }
            } catch (Throwable ignored) {
               try {
                  this_.stopBlinkOwner();
               } catch (Throwable ignoredAgain) {
               }
            }

            return;
         }

         default: {
            MainActivity this_ = this.activity;

            try {
               TextView view = this_.countdownView;
               if (view != null && view.getVisibility() == 0) {
                  this_.countdownDone = !this_.countdownDone;
                  view.setAlpha(this_.countdownDone ? 0.15F : 1.0F);

                  try {
                     int days = this_.remainingTrialDays();
                     // Once no trial days are left, the countdown stops, its view is set to GONE
                     // and the lock check runs, and the task does not repost itself.
                     if (days <= 0) {
                        this_.stopCountdown();
                        View hide = this_.countdownView;
                        if (hide != null) {
                           hide.setVisibility(8);
                        }

                        this_.launchLockIfNeeded();
                        return;
                     }

                     String ts = this_.getString(2131165413, new Object[]{days});
                     SiaUtilsKt.checkNotNull(ts);
                     // The text is set only when it differs, since the same string comes back on
                     // most 500 ms runs.
                     String current = view.getText().toString();
                     if (!SiaUtilsKt.objectsEqual(current, ts)) {
                        view.setText(ts);
                     }
                  } catch (Throwable ignored) {
                  }

                  // Reposted even when the text update above failed, so the blinking continues.
                  this_.countdownHandler.postDelayed(this, 500L);
               }
            } catch (Throwable ignored) {
               try {
                  this_.stopCountdown();
               } catch (Throwable ignoredAgain) {
               }
            }
         }
      }
   }
}

package app.locale;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import id.muse.siamuse.BannedActivity;

/**
 * Ban screen keyboard: kind 0 shows it for the unban input; any other kind is the later second
 * try, made only when the input still has no keyboard.
 */
public final class ActivityRunnable implements Runnable {
   public final Activity activity;
   public final int kind;

   public ActivityRunnable(Activity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void run() {
      BannedActivity banned = (BannedActivity) this.activity;
      EditText input = banned.inputField;
      if (input == null || banned.isFinishing()) {
         return;
      }
      try {
         Object service = banned.getSystemService("input_method");
         if (!(service instanceof InputMethodManager)) {
            return;
         }
         InputMethodManager imm = (InputMethodManager) service;
         if (this.kind != 0 && input.hasFocus() && imm.isActive(input)) {
            return;
         }
         input.requestFocus();
         imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
      } catch (Exception ignored) {
      }
   }
}

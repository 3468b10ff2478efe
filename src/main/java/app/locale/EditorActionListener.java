package app.locale;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import id.muse.siamuse.BannedActivity;
import id.muse.siamuse.LockActivity;

/**
 * The keyboard's done/go/send key or Enter submits the code: kind 0 the unban code (BannedActivity), any
 * other kind the licence code (LockActivity).
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
   public final Activity activity;
   public final int kind;

   public EditorActionListener(Activity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      boolean enter = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
      if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_GO
            && actionId != EditorInfo.IME_ACTION_SEND && !enter) {
         return false;
      }
      // Enter comes as a down and an up event; only the down one submits.
      if (enter && event.getAction() != KeyEvent.ACTION_DOWN) {
         return true;
      }
      switch (this.kind) {
         case 0:
            ((BannedActivity) this.activity).submitCode();
            break;
         default:
            ((LockActivity) this.activity).submitLicense();
      }
      return true;
   }
}

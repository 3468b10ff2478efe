/*
 * Small static helpers for toasts and for the hash chain used by Account.hashCode.
 */
package app.locale;

import android.widget.Toast;

import id.muse.siamuse.MainActivity;

public abstract class ViewUtils {
   public static void showToast(MainActivity activity, int resId, MainActivity toastContext, int duration) {
      String text = activity.getString(resId);
      Toast.makeText(toastContext, text, duration).show();
   }

   public static int combineHash(String value, int seed, int multiplier) {
      // With seed 31 and "a" (hash 97), this returns 31 * (97 + 31) = 3968.
      return multiplier * (value.hashCode() + seed);
   }

   public static void requireNull(Object x) {
      // Any non-null argument throws ClassCastException.
      if (x != null) throw new ClassCastException();
   }
}

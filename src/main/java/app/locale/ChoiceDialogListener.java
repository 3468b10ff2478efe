/*
 * Click handler for list dialogs and for a closing dialog. Kind 0 runs the action paired with the
 * tapped row, and any other kind finishes the given activity.
 */
package app.locale;

import android.app.Activity;
import android.content.DialogInterface;

import app.util.Pair;
import id.muse.siamuse.SecurityCheck;
import kotlin.jvm.functions.Function0;

import java.util.List;

public final class ChoiceDialogListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Object target;

   public ChoiceDialogListener(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0:
            List<?> entries = (List<?>) this.target;
            SiaUtilsKt.checkParameterNotNull(entries, "$entries");
            // which is the tapped row index, so row n runs the Function0 stored as the second half
            // of entries.get(n). The list must line up with the dialog's items.
            Function0 action = (Function0) ((Pair) entries.get(which)).second;
            action.invoke();
            return;
         default:
            Activity activity = (Activity) this.target;
            SecurityCheck securityCheck = SecurityCheck.INSTANCE;
            SiaUtilsKt.checkParameterNotNull(activity, "$activity");

            try {
               // Errors from finish are swallowed so the click handler itself does not throw.
               activity.finish();
            } catch (Throwable ignored) {
            }
      }
   }
}

/*
 * Value provider bound to an activity. Kind 0 returns MainActivity's scaled touch slop, the
 * distance in pixels a touch may travel before it counts as a scroll. Any other kind posts
 * DeferredAction 6 to WebViewActivity's UI thread and returns Unit.
 */
package app.locale;

import android.app.Activity;
import android.view.ViewConfiguration;

import id.muse.siamuse.MainActivity;
import id.muse.siamuse.WebViewActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class TouchSlopProvider implements Function0 {
   public final int kind;
   public final Activity activity;

   public TouchSlopProvider(Activity receiver, int kind) {
      this.kind = kind;
      this.activity = receiver;
   }

   @Override
   public final Object invoke() {
      switch (this.kind) {
         case 0:
            return ViewConfiguration.get((MainActivity)this.activity).getScaledTouchSlop();
         default:
            Activity this_ = (WebViewActivity)this.activity;
            this_.runOnUiThread(new DeferredAction(6, this_));
            return Unit.INSTANCE;
      }
   }
}

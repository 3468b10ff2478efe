package app.locale;

import app.functions.Transformer;
import id.muse.siamuse.LockActivity;
import kotlin.Unit;

/**
 * Mode 0, the only one: the lock screen's IP lookup callback. It receives the DetectResult on the
 * main thread, refreshes the prices and recreates the screen when the detected language changed.
 */
public final class ActionLambda implements Transformer {
   public final int mode;
   public final Object target;

   public ActionLambda(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final Object transform(Object p1) {
      LockActivity lock = (LockActivity) this.target;
      DetectResult result = (DetectResult) p1;
      try {
         if (!lock.isFinishing()) {
            lock.updateLabels();
            if (result != null && result.changed && LanguageManager.isLanguageChanged(lock)) {
               LanguageManager.INSTANCE.recreateIfLanguageChanged(lock);
            }
         }
      } catch (Throwable ignored) {
      }
      return Unit.INSTANCE;
   }
}

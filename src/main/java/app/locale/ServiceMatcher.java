package app.locale;

import app.functions.Transformer;

/**
 * mode 2: true for an account of the held service.
 */
public final class ServiceMatcher implements Transformer {
   public final int mode;
   public final Object target;

   public ServiceMatcher(int mode, Object target) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final Object transform(Object obj) {
      return ((Account)obj).serviceId.equals(((ServiceDef)this.target).id);
   }
}

package app.locale;

import kotlin.jvm.functions.Function1;

/**
 * Formats one cookie as name=value, for the Cookie header copy format.
 */
public final class ToStringFormatter implements Function1 {
   public static final ToStringFormatter pairFormatter = new ToStringFormatter();

   @Override
   public final Object invoke(Object cookie) {
      EditorCookie c = (EditorCookie)cookie;
      return c.name + "=" + c.value;
   }
}

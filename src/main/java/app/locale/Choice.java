package app.locale;

/**
 * A language the app offers: its code, its own name, and whether it is written right to left.
 */
public final class Choice {
   public final String code;
   public final String name;
   public final boolean rtl;

   public Choice(String code, String name, boolean rtl) {
      this.code = code;
      this.name = name;
      this.rtl = rtl;
   }
}

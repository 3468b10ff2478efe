package app.locale;

/**
 * Outcome of one IP lookup: the detected IP and country (null when unknown), whether language or
 * price settings changed, whether the settings were set manually, and whether detection worked.
 */
public final class DetectResult {
   public final String ip;
   public final String country;
   public final boolean changed;
   public final boolean manual;
   public final boolean success;

   public DetectResult(String ip, String country, boolean changed, boolean manual, boolean success) {
      this.ip = ip;
      this.country = country;
      this.changed = changed;
      this.manual = manual;
      this.success = success;
   }
}

package app.locale;

/**
 * An app version announced by the update manifest, with its download address.
 */
public final class UpdateInfo {
   public final long versionCode;
   public final String versionName;
   public final String url;

   public UpdateInfo(long versionCode, String versionName, String url) {
      this.versionCode = versionCode;
      this.versionName = versionName;
      this.url = url;
   }
}

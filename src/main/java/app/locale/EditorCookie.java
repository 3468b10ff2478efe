package app.locale;

/**
 * One cookie with the fields of the Cookie-Editor JSON format. expirationDate is in seconds since
 * the epoch and null for a session cookie.
 */
public final class EditorCookie {
   public final String name;
   public final String value;
   public final String domain;
   public final String path;
   public final boolean secure;
   public final boolean httpOnly;
   public final boolean session;
   public final String sameSite;
   public final Double expirationDate;
   public final boolean hostOnly;

   public EditorCookie(String name, String value, String domain, String path, boolean secure, boolean httpOnly, boolean session, String sameSite, Double expirationDate, boolean hostOnly) {
      this.name = name;
      this.value = value;
      this.domain = domain;
      this.path = path;
      this.secure = secure;
      this.httpOnly = httpOnly;
      this.session = session;
      this.sameSite = sameSite;
      this.expirationDate = expirationDate;
      this.hostOnly = hostOnly;
   }
}

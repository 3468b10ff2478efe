package app.locale;

/**
 * A web service accounts belong to. Built-in services carry a drawable icon; custom services have
 * icon 0. domain is the host of url.
 */
public final class ServiceDef {
   public final String id;
   public final String name;
   public final String category;
   public final String url;
   public final String domain;
   public final int icon;

   public ServiceDef(String id, String name, String category, String url) {
      this(id, name, category, url, 0);
   }

   public ServiceDef(String id, String name, String category, String url, int icon) {
      this.id = id;
      this.name = name;
      this.category = category;
      this.url = url;
      this.domain = CookieJson.extractHost(url);
      this.icon = icon;
   }
}

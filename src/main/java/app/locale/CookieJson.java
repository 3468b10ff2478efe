package app.locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Reads and writes cookies in the Cookie-Editor JSON format (an array of cookie objects), and the
 * host and domain helpers the cookie code shares.
 */
public final class CookieJson {
   /** Base domains whose sign-in cookies also live on .google.com. */
   public static final Set<String> cookieDomains = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList("google.com", "youtube.com")));

   private CookieJson() {
   }

   /**
    * Parses a JSON array of cookie objects, or an object holding such an array under "cookies".
    * Entries without a name are skipped. Text that is neither throws IllegalArgumentException.
    */
   public static List<EditorCookie> parse(String text) {
      JSONArray array = cookieArray(text);
      if (array == null) {
         throw new IllegalArgumentException("Not a cookie JSON array");
      }
      List<EditorCookie> cookies = new ArrayList<>();
      for (int i = 0; i < array.length(); i++) {
         JSONObject o = array.optJSONObject(i);
         if (o == null) {
            continue;
         }
         String name = string(o, "name", "").trim();
         if (name.length() == 0) {
            continue;
         }
         String domain = string(o, "domain", "").trim();
         String path = string(o, "path", "/");
         if (path.length() == 0) {
            path = "/";
         }
         Double expires = null;
         if (o.has("expirationDate") && !o.isNull("expirationDate")) {
            double d = o.optDouble("expirationDate");
            if (!Double.isNaN(d) && !Double.isInfinite(d)) {
               expires = d;
            }
         }
         cookies.add(new EditorCookie(name, string(o, "value", ""), domain, path, o.optBoolean("secure", false), o.optBoolean("httpOnly", false), o.optBoolean("session", expires == null), string(o, "sameSite", ""), expires, o.optBoolean("hostOnly", !domain.startsWith("."))));
      }
      return cookies;
   }

   /** The cookies of structured JSON text, or an empty list when the text is not such JSON. */
   public static List<EditorCookie> parseCookieString(String text) {
      if (cookieArray(text) == null) {
         return new ArrayList<>();
      }
      return parse(text);
   }

   /** Cookie-Editor JSON of the cookies; expirationDate is left out for session cookies. */
   public static String toJson(List<EditorCookie> cookies) {
      try {
         JSONArray array = new JSONArray();
         for (EditorCookie c : cookies) {
            JSONObject o = new JSONObject();
            o.put("domain", c.domain);
            if (c.expirationDate != null) {
               o.put("expirationDate", c.expirationDate.doubleValue());
            }
            o.put("hostOnly", c.hostOnly);
            o.put("httpOnly", c.httpOnly);
            o.put("name", c.name);
            o.put("path", c.path);
            o.put("sameSite", c.sameSite == null || c.sameSite.length() == 0 ? JSONObject.NULL : c.sameSite);
            o.put("secure", c.secure);
            o.put("session", c.session);
            o.put("value", c.value);
            array.put(o);
         }
         return array.toString(2);
      } catch (JSONException e) {
         throw new IllegalArgumentException(e.getMessage(), e);
      }
   }

   /** Lower-case host of a URL (a missing scheme counts as https), or "" when there is none. */
   public static String extractHost(String url) {
      if (url == null) {
         return "";
      }
      String text = url.trim();
      if (!text.contains("://")) {
         text = "https://" + text;
      }
      String host = null;
      try {
         host = new URI(text).getHost();
      } catch (Exception ignored) {
      }
      if (host == null) {
         // URI refuses some hosts (for example with "_"), so cut the authority by hand.
         String rest = text.substring(text.indexOf("://") + 3);
         int end = rest.length();
         for (char stop : new char[]{'/', '?', '#'}) {
            int i = rest.indexOf(stop);
            if (i >= 0 && i < end) {
               end = i;
            }
         }
         rest = rest.substring(0, end);
         int at = rest.lastIndexOf('@');
         if (at >= 0) {
            rest = rest.substring(at + 1);
         }
         int colon = rest.indexOf(':');
         host = colon >= 0 ? rest.substring(0, colon) : rest;
      }
      return normalizeDomain(host);
   }

   /** A cookie domain or host in lower case, without leading or trailing dots. */
   public static String normalizeDomain(String domain) {
      if (domain == null) {
         return "";
      }
      String d = domain.trim().toLowerCase(Locale.ROOT);
      while (d.startsWith(".")) {
         d = d.substring(1);
      }
      while (d.endsWith(".")) {
         d = d.substring(0, d.length() - 1);
      }
      return d;
   }

   /** True for google.com, youtube.com and their subdomains. */
   public static boolean isGoogleDomain(String domain) {
      String d = normalizeDomain(domain);
      for (String base : cookieDomains) {
         if (d.equals(base) || d.endsWith("." + base)) {
            return true;
         }
      }
      return false;
   }

   private static JSONArray cookieArray(String text) {
      if (text == null) {
         return null;
      }
      String t = text.trim();
      try {
         if (t.startsWith("[")) {
            return new JSONArray(t);
         }
         if (t.startsWith("{")) {
            return new JSONObject(t).optJSONArray("cookies");
         }
      } catch (JSONException ignored) {
      }
      return null;
   }

   // optString turns a JSON null into "null", so nulls take the fallback here.
   private static String string(JSONObject o, String key, String fallback) {
      if (!o.has(key) || o.isNull(key)) {
         return fallback;
      }
      return o.optString(key, fallback);
   }
}

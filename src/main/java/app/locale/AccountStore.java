package app.locale;

import android.content.Context;
import android.webkit.CookieManager;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The cookie jar of each account, one JSON file per account under files/account_cookies:
 * {"url": u, "savedAt": ms, "cookies": "a=1; b=2", "domains": [{"domain": ".x.com", "cookies": "c=3"}]}.
 * "cookies" holds the cookies of url itself (restored host-only); a domain with a leading dot is
 * restored as a domain cookie, one without as a host-only cookie of that host.
 */
public final class AccountStore {

   private AccountStore() {
   }

   public static File accountFile(Context context, String accountId) {
      StringBuilder name = new StringBuilder();
      for (int i = 0; i < accountId.length(); i++) {
         char c = accountId.charAt(i);
         name.append(Character.isLetterOrDigit(c) || c == '-' || c == '_' ? c : '_');
      }
      return new File(new File(context.getFilesDir(), "account_cookies"), name + ".json");
   }

   /** The stored jar of the account, or null when no file or no cookie is stored. */
   public static JSONObject loadCookies(Context context, String accountId) {
      File file = accountFile(context, accountId);
      if (!file.isFile()) {
         return null;
      }
      try {
         JSONObject root = new JSONObject(FilesKt.readText(file, StandardCharsets.UTF_8));
         if (root.optString("cookies", "").length() > 0) {
            return root;
         }
         JSONArray domains = root.optJSONArray("domains");
         if (domains != null) {
            for (int i = 0; i < domains.length(); i++) {
               JSONObject entry = domains.optJSONObject(i);
               if (entry != null && entry.optString("cookies", "").length() > 0) {
                  return root;
               }
            }
         }
         return null;
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Saves the CookieManager cookies of url, and of the domains already stored or related to its
    * host, as the account's jar. When nothing can be read the stored jar is kept.
    */
   public static void launchAccount(Context context, String accountId, String url) {
      try {
         CookieManager manager = CookieManager.getInstance();
         String host = CookieJson.extractHost(url);
         String scheme = schemeOf(url);
         Set<String> domains = new LinkedHashSet<>();
         JSONObject old = loadCookies(context, accountId);
         if (old != null) {
            JSONArray stored = old.optJSONArray("domains");
            for (int i = 0; stored != null && i < stored.length(); i++) {
               JSONObject entry = stored.optJSONObject(i);
               String d = entry != null ? entry.optString("domain", "") : "";
               if (d.length() > 0) {
                  domains.add(d);
               }
            }
         }
         domains.addAll(relatedDomains(host));

         JSONArray outDomains = new JSONArray();
         // Pairs a domain entry already restores for url's host are left out of "cookies".
         Set<String> covered = new HashSet<>();
         for (String d : domains) {
            String jar = manager.getCookie(scheme + "://" + CookieJson.normalizeDomain(d) + "/");
            List<String> pairs = pairs(jar);
            if (pairs.isEmpty()) {
               continue;
            }
            JSONObject entry = new JSONObject();
            entry.put("domain", d);
            entry.put("cookies", String.join("; ", pairs));
            outDomains.put(entry);
            if (covers(d, host)) {
               covered.addAll(pairs);
            }
         }
         List<String> own = new ArrayList<>();
         for (String pair : pairs(manager.getCookie(url))) {
            if (!covered.contains(pair)) {
               own.add(pair);
            }
         }
         if (own.isEmpty() && outDomains.length() == 0) {
            return;
         }
         JSONObject root = new JSONObject();
         root.put("url", url);
         root.put("savedAt", System.currentTimeMillis());
         root.put("cookies", String.join("; ", own));
         root.put("domains", outDomains);
         writeText(accountFile(context, accountId), root.toString());
      } catch (IOException | JSONException | RuntimeException e) {
         // Saving runs from onPause and back presses; a failure keeps the previous jar.
      }
   }

   /**
    * Restores the account's stored cookies into the CookieManager, flushes, then calls onDone.
    * Cookies already in the CookieManager are kept.
    */
   public static void loadAccounts(Context context, String accountId, String url, Function0 onDone) {
      try {
         CookieManager manager = CookieManager.getInstance();
         manager.setAcceptCookie(true);
         JSONObject root = loadCookies(context, accountId);
         if (root != null) {
            restore(manager, root, url);
         }
         manager.flush();
      } catch (RuntimeException e) {
         // The page still opens, just without the stored session.
      }
      onDone.invoke();
   }

   /** Replaces the account's jar with imported cookies, grouped by their domain. */
   public static void saveCookies(Context context, String accountId, List<EditorCookie> cookies) {
      Map<String, Map<String, String>> byDomain = new LinkedHashMap<>();
      for (EditorCookie c : cookies) {
         String d = CookieJson.normalizeDomain(c.domain);
         if (d.length() == 0 || c.name == null || c.name.length() == 0) {
            continue;
         }
         String key = c.hostOnly ? d : "." + d;
         Map<String, String> jar = byDomain.get(key);
         if (jar == null) {
            jar = new LinkedHashMap<>();
            byDomain.put(key, jar);
         }
         jar.put(c.name, c.value == null ? "" : c.value);
      }
      try {
         JSONArray domains = new JSONArray();
         for (Map.Entry<String, Map<String, String>> e : byDomain.entrySet()) {
            List<String> pairs = new ArrayList<>();
            for (Map.Entry<String, String> p : e.getValue().entrySet()) {
               pairs.add(p.getKey() + "=" + p.getValue());
            }
            JSONObject entry = new JSONObject();
            entry.put("domain", e.getKey());
            entry.put("cookies", String.join("; ", pairs));
            domains.put(entry);
         }
         JSONObject root = new JSONObject();
         root.put("savedAt", System.currentTimeMillis());
         root.put("cookies", "");
         root.put("domains", domains);
         writeText(accountFile(context, accountId), root.toString());
      } catch (IOException | JSONException e) {
         throw new IllegalStateException("Cannot save cookies of " + accountId, e);
      }
   }

   private static void restore(CookieManager manager, JSONObject root, String url) {
      String ownUrl = root.optString("url", "");
      if (ownUrl.length() == 0) {
         ownUrl = url;
      }
      boolean secure = "https".equals(schemeOf(ownUrl));
      for (String pair : pairs(root.optString("cookies", ""))) {
         manager.setCookie(ownUrl, pair + "; Path=/" + (secure ? "; Secure" : ""));
      }
      String scheme = schemeOf(url);
      String pageHost = CookieJson.extractHost(url);
      JSONArray domains = root.optJSONArray("domains");
      for (int i = 0; domains != null && i < domains.length(); i++) {
         JSONObject entry = domains.optJSONObject(i);
         if (entry == null) {
            continue;
         }
         String domain = entry.optString("domain", "");
         String host = CookieJson.normalizeDomain(domain);
         if (host.length() == 0) {
            continue;
         }
         // A domain covering the page is set through the page URL itself; the cookie is the same.
         String target = covers(domain, pageHost) ? url : scheme + "://" + host + "/";
         for (String pair : pairs(entry.optString("cookies", ""))) {
            StringBuilder cookie = new StringBuilder(pair);
            // A __Host- cookie must stay host-only.
            if (domain.startsWith(".") && !pair.startsWith("__Host-")) {
               cookie.append("; Domain=").append(domain);
            }
            cookie.append("; Path=/");
            if ("https".equals(scheme)) {
               cookie.append("; Secure");
            }
            manager.setCookie(target, cookie.toString());
         }
      }
   }

   // Cookie domains worth saving besides url itself: .google.com for Google sign-in, and the
   // parent of a www./m. host.
   private static Set<String> relatedDomains(String host) {
      Set<String> related = new LinkedHashSet<>();
      if (CookieJson.isGoogleDomain(host)) {
         related.add(".google.com");
         for (String base : CookieJson.cookieDomains) {
            if (host.equals(base) || host.endsWith("." + base)) {
               related.add("." + base);
            }
         }
      } else if (host.startsWith("www.") || host.startsWith("m.")) {
         String parent = host.substring(host.indexOf('.') + 1);
         if (parent.contains(".")) {
            related.add("." + parent);
         }
      }
      return related;
   }

   /** True when a cookie for domain is sent to host: the same host, or a subdomain of a ".domain". */
   public static boolean covers(String domain, String host) {
      if (!domain.startsWith(".")) {
         return CookieJson.normalizeDomain(domain).equals(host);
      }
      String base = CookieJson.normalizeDomain(domain);
      return host.equals(base) || host.endsWith("." + base);
   }

   private static String schemeOf(String url) {
      int i = url == null ? -1 : url.indexOf("://");
      return i > 0 ? url.substring(0, i).toLowerCase(java.util.Locale.ROOT) : "https";
   }

   // "a=1; b=2" → ["a=1", "b=2"], empty parts dropped.
   private static List<String> pairs(String jar) {
      List<String> out = new ArrayList<>();
      if (jar == null) {
         return out;
      }
      for (String part : jar.split(";")) {
         String p = part.trim();
         if (p.length() > 0) {
            out.add(p);
         }
      }
      return out;
   }

   // Written to a temporary file first, so a crash never leaves half a file.
   public static void writeText(File file, String text) throws IOException {
      File dir = file.getParentFile();
      if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
         throw new IOException("Cannot create " + dir);
      }
      File tmp = new File(dir, file.getName() + ".tmp");
      try (OutputStream out = new FileOutputStream(tmp)) {
         out.write(text.getBytes(StandardCharsets.UTF_8));
      }
      if (!tmp.renameTo(file)) {
         tmp.delete();
         throw new IOException("Cannot write " + file);
      }
   }
}

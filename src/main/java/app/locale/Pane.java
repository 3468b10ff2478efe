package app.locale;

import android.webkit.WebView;

/**
 * One side of the split view: the account shown and its WebView.
 */
public final class Pane {
   public final String accountId;
   public final String name;
   public final String url;
   public final WebView webView;

   public Pane(String accountId, String name, String url, WebView webView) {
      this.accountId = accountId;
      this.name = name;
      this.url = url;
      this.webView = webView;
   }
}

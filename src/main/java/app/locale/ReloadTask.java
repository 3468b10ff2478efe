package app.locale;

import android.webkit.WebView;

import id.muse.siamuse.SplitActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The split screen's loading chain, run when pane A's cookies are restored: load A's page, then
 * restore pane B's cookies and load B's page (a second ReloadTask without a next pane).
 */
public final class ReloadTask implements Function0, Runnable {
   public final WebView webView;
   public final String url;
   public final SplitActivity activity;
   public final String nextAccountId;
   public final String nextUrl;
   public final WebView nextWebView;

   public ReloadTask(WebView webView, String url, SplitActivity activity, String nextAccountId, String nextUrl, WebView nextWebView) {
      this.webView = webView;
      this.url = url;
      this.activity = activity;
      this.nextAccountId = nextAccountId;
      this.nextUrl = nextUrl;
      this.nextWebView = nextWebView;
   }

   @Override
   public final Object invoke() {
      // The cookie restore may call back from any thread.
      this.activity.runOnUiThread(this);
      return Unit.INSTANCE;
   }

   @Override
   public final void run() {
      if (this.activity.isFinishing()) {
         return;
      }
      try {
         this.webView.loadUrl(this.url);
      } catch (Exception ignored) {
      }
      if (this.nextAccountId != null && this.nextWebView != null) {
         AccountStore.loadAccounts(this.activity, this.nextAccountId, this.nextUrl,
               new ReloadTask(this.nextWebView, this.nextUrl, this.activity, null, null, null));
      }
   }
}

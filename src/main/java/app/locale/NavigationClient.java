package app.locale;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import id.muse.siamuse.R;
import id.muse.siamuse.SplitActivity;
import id.muse.siamuse.WebViewActivity;

import java.util.Locale;

/**
 * Follows the pages of an account. Kind 0 is a pane of SplitActivity, kind 1 the single page of
 * WebViewActivity. Both keep http(s) links in the WebView and hand other links to the app that
 * takes them; both watch Google sign-in pages for Google's refusal of sign-in inside a WebView.
 */
public final class NavigationClient extends WebViewClient {
   /** Re-checks of a Google sign-in page whose refusal text may appear after it finished. */
   public static final int MAX_TEXT_CHECKS = 3;
   public static final String PAGE_TEXT_JS = "(function(){return document.body ? document.body.innerText : '';})()";

   public final Activity activity;
   public final int kind;
   public boolean blockedShown;

   public NavigationClient(Activity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      if (!request.isForMainFrame()) {
         return false;
      }
      return openOutside(request.getUrl().toString());
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      return openOutside(url);
   }

   /** http(s) stays in the WebView (false); any other scheme goes to an ACTION_VIEW intent (true). */
   public final boolean openOutside(String url) {
      String scheme = url == null ? null : Uri.parse(url).getScheme();
      if (scheme == null) {
         return false;
      }
      scheme = scheme.toLowerCase(Locale.ROOT);
      if (scheme.equals("http") || scheme.equals("https")) {
         return false;
      }
      try {
         this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      } catch (ActivityNotFoundException e) {
         Toast.makeText(this.activity, this.activity.getString(R.string.m_no_app_for_link), Toast.LENGTH_SHORT).show();
      } catch (Exception e) {
         Toast.makeText(this.activity, this.activity.getString(R.string.m_link_open_fail), Toast.LENGTH_SHORT).show();
      }
      return true;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (this.activity.isFinishing()) {
         return;
      }
      switch (this.kind) {
         case 0: {
            SplitActivity split = (SplitActivity) this.activity;
            if (SplitActivity.isGoogleHost(split, url)) {
               checkPageText(view);
            }
            return;
         }
         default: {
            WebViewActivity page = (WebViewActivity) this.activity;
            if (page.placeholderView != null) {
               page.placeholderView.setVisibility(View.GONE);
            }
            page.retryCount = 0;
            if (page.isLoginPage()) {
               checkPageText(view);
               return;
            }
            page.loginBlocked = false;
            // Each finished page past any Google sign-in page saves the session.
            if (page.accountId.length() > 0 && page.url.length() > 0) {
               AccountStore.launchAccount(page, page.accountId, page.url);
               page.sessionSaved = true;
            }
         }
      }
   }

   /** Reads the page text and reports a refusal page (BLOCKED_PHRASES). */
   public final void checkPageText(WebView view) {
      String checkedUrl = view.getUrl();
      try {
         view.evaluateJavascript(PAGE_TEXT_JS, text -> {
            if (this.activity.isFinishing()) {
               return;
            }
            if (isBlockedText(text)) {
               onBlocked();
            } else if (this.kind != 0) {
               recheckLater(view, checkedUrl);
            }
         });
      } catch (Exception ignored) {
      }
   }

   /** Google renders the refusal after the page finished, so the text is read again a few times. */
   public final void recheckLater(WebView view, String checkedUrl) {
      WebViewActivity page = (WebViewActivity) this.activity;
      if (page.loginBlocked || page.retryCount >= MAX_TEXT_CHECKS) {
         return;
      }
      page.retryCount++;
      page.handler.postDelayed(() -> {
         String now = view.getUrl();
         if (!page.isFinishing() && now != null && now.equals(checkedUrl) && page.isLoginPage()) {
            checkPageText(view);
         }
      }, 1500L);
   }

   public final void onBlocked() {
      switch (this.kind) {
         case 0:
            // One notice per pane.
            if (!this.blockedShown) {
               this.blockedShown = true;
               Toast.makeText(this.activity, this.activity.getString(R.string.m_google_webview_blocked), Toast.LENGTH_LONG).show();
            }
            return;
         default: {
            WebViewActivity page = (WebViewActivity) this.activity;
            if (!page.loginBlocked) {
               page.loginBlocked = true;
               WebViewActivity.showLoginBlockedDialog(page);
            }
         }
      }
   }

   /** True when the page text (a JSON string from evaluateJavascript) holds a BLOCKED_PHRASE. */
   public static boolean isBlockedText(String text) {
      if (text == null) {
         return false;
      }
      // Google writes the apostrophe of "couldn't" as U+2019.
      String lower = text.replace('\u2019', '\'').toLowerCase(Locale.ROOT);
      for (Object phrase : WebViewActivity.BLOCKED_PHRASES) {
         if (lower.contains((String) phrase)) {
            return true;
         }
      }
      return false;
   }
}

/*
 * Click handler shared by the buttons of the web page screen. The kind fixed at construction picks
 * the action. It reads the activity's webView and url fields but never changes them.
 */
package app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import id.muse.siamuse.R;
import id.muse.siamuse.WebViewActivity;

/**
 * WebViewActivity buttons: kind 0 saves the session and closes, any other kind opens the current
 * page in a browser.
 */
public final class WebViewClickListener implements View.OnClickListener {
   public final WebViewActivity activity;
   public final int kind;

   public WebViewClickListener(WebViewActivity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      WebViewActivity page = this.activity;
      switch (this.kind) {
         case 0:
            page.saveSessionAndFinish();
            return;
         default: {
            WebView webView = page.webView;
            // The URL the WebView currently shows is used, because the user may have navigated
            // away. When there is no WebView, or its URL is null or empty, the activity's url
            // field is used instead.
            String current = webView != null ? webView.getUrl() : null;
            if (current == null || current.length() == 0) {
               current = page.url;
            }
            try {
               // ActivityNotFoundException is caught first, so a device with nothing to view the
               // link gets its own message. Any other exception gets the generic open-failure
               // message.
               page.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(current)));
            } catch (ActivityNotFoundException e) {
               Toast.makeText(page, page.getString(R.string.m_no_browser), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
               Toast.makeText(page, page.getString(R.string.m_browser_open_fail), Toast.LENGTH_SHORT).show();
            }
         }
      }
   }
}

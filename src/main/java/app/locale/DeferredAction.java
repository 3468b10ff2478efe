package app.locale;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;

import id.muse.siamuse.LockActivity;
import id.muse.siamuse.WebViewActivity;

/**
 * Mode 1 shows the keyboard for the lock screen's code input. Mode 6 loads the account's page once
 * its cookies are restored (WebViewActivity).
 */
public final class DeferredAction implements Runnable {
   public final int mode;
   public final Activity activity;

   public DeferredAction(int mode, Activity activity) {
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch (this.mode) {
         case 1: {
            LockActivity lock = (LockActivity) this.activity;
            EditText input = lock.inputField;
            if (input == null) {
               return;
            }
            try {
               Object service = lock.getSystemService("input_method");
               if (service instanceof InputMethodManager) {
                  input.requestFocus();
                  ((InputMethodManager) service).showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
               }
            } catch (Exception ignored) {
            }
            return;
         }
         default: {
            WebViewActivity page = (WebViewActivity) this.activity;
            WebView webView = page.webView;
            // The screen may have closed while the cookies were restored.
            if (webView == null || page.isFinishing()) {
               return;
            }
            webView.loadUrl(page.url);
         }
      }
   }
}

package app.locale;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import id.muse.siamuse.WebViewActivity;

/**
 * Runs once WebViewActivity has cleared the cookie jar: it restores the account's stored cookies,
 * then onDone loads the page (TouchSlopProvider kind 1).
 */
public final class AccountCookieLoader implements ValueCallback<Boolean> {
   public final WebViewActivity activity;
   public final String accountId;
   public final String url;
   public final CookieManager cookieManager;
   public final TouchSlopProvider onDone;

   public AccountCookieLoader(WebViewActivity activity, String accountId, String url, CookieManager cookieManager, TouchSlopProvider onDone) {
      this.activity = activity;
      this.accountId = accountId;
      this.url = url;
      this.cookieManager = cookieManager;
      this.onDone = onDone;
   }

   @Override
   public final void onReceiveValue(Boolean removed) {
      try {
         // Commit the cleared jar before the account's cookies go in.
         this.cookieManager.flush();
      } catch (Exception ignored) {
      }
      if (this.accountId.length() == 0) {
         this.onDone.invoke();
         return;
      }
      AccountStore.loadAccounts(this.activity, this.accountId, this.url, this.onDone);
   }
}

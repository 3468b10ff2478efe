package app.locale;

import java.util.List;

/**
 * The cookies of one account in a bulk export, with the account name.
 */
public final class AccountCookies {
   public final String accountName;
   public final List<EditorCookie> cookies;

   public AccountCookies(String accountName, List<EditorCookie> cookies) {
      this.accountName = accountName;
      this.cookies = cookies;
   }
}

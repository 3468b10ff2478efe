/*
 * Handles the positive button of two account dialogs that both read one EditText. Kind 0, set by
 * the first constructor, renames the account; kind 1, set by the second, imports cookies pasted as
 * text. A rename trims the input, builds a copy with Account.copy, swaps it into activity.accounts
 * by matching id, saves the list and redraws. An import uses what CookieJson.parseCookieString
 * finds; when that is empty, it splits the text itself into name=value pairs for the service's
 * domain. Either way the list goes to activity.importCookies.
 */
package app.locale;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.text.StringUtils;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class AccountEditListener implements DialogInterface.OnClickListener {
   /**
    * 0 for rename, 1 for cookie import, fixed by which constructor built the listener.
    */
   public final int kind;
   public final Account account;
   public final EditText input;
   public final MainActivity activity;

   public AccountEditListener(Account account, EditText input, MainActivity activity) {
      this.kind = 0;
      this.account = account;
      this.input = input;
      this.activity = activity;
   }

   public AccountEditListener(EditText input, MainActivity activity, Account account) {
      this.kind = 1;
      this.input = input;
      this.activity = activity;
      this.account = account;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch (this.kind) {
         case 0: {
            Account acc = this.account;
            EditText input = this.input;
            SiaUtilsKt.checkParameterNotNull(acc, "$acc");
            SiaUtilsKt.checkParameterNotNull(input, "$input");
            SiaUtilsKt.checkParameterNotNull(activity, "this$0");
            String rawName = input.getText().toString();
            SiaUtilsKt.checkParameterNotNull(rawName, "rawName");
            // Surrounding whitespace is removed first, so "  Work  " becomes "Work", and input of
            // only spaces counts as empty and is refused with a toast.
            String newName = StringUtils.trim(rawName).toString();
            Account updated;
            if (newName.length() == 0) {
               updated = null;
            } else {
               // Mask 507 keeps every field of acc except the name, which comes from newName. The
               // four false arguments are ignored because their bits are set.
               updated = Account.copy(acc, newName,  false,  false,  false, false, 507);
            }

            if (updated == null) {
               ViewUtils.showToast(activity, R.string.rename_empty, activity, Toast.LENGTH_SHORT);
               return;
            }

            try {
               Account a;
               // Linear search for the stored account with the same id. If it is no longer in the
               // list, index stays -1 and the dialog closes with no change and no message.
               int indx = 0;
               Iterator iterator = activity.accounts.iterator();

               int index;
               while(true) {
                  if (!iterator.hasNext()) {
                     index = -1;
                     break;
                  }

                  a = (Account)iterator.next();
                  if (SiaUtilsKt.objectsEqual(a.id, acc.id)) {
                     index = indx;
                     break;
                  }

                  ++indx;
               }

               if (index < 0) {
                  return;
               }

               activity.accounts.set(index, updated);

               // A failed save is reported: the in-memory list is already updated and is still
               // rendered.
               try {
                  SiaUtilsKt.saveAccounts(activity, activity.accounts);
               } catch (Exception ignored) {
                  ViewUtils.showToast(activity, R.string.m_save_fail, activity, Toast.LENGTH_SHORT);
               }

               activity.renderSafely();
               return;
            } catch (Throwable ignored) {
               return;
            }
         }
         default: {
            EditText input = this.input;
            Account acc = this.account;
            SiaUtilsKt.checkParameterNotNull(input, "$input");
            SiaUtilsKt.checkParameterNotNull(activity, "this$0");
            SiaUtilsKt.checkParameterNotNull(acc, "$acc");
            String raw = input.getText().toString();
            if (StringUtils.isBlank(raw)) {
               ViewUtils.showToast(activity, R.string.paste_empty, activity, Toast.LENGTH_LONG);
               return;
            }

            // def is null when the service id is unknown. The domain then stays empty, so the
            // fallback split below produces nothing.
            ServiceDef def = activity.findService(acc.serviceId);
            String domain = "";
            if (def != null) {
               Set cookieDomains = CookieJson.cookieDomains;
               domain = CookieJson.normalizeDomain(def.domain);
            }

            List<EditorCookie> entries = CookieJson.parseCookieString(raw);
            // The fallback reads the text as a header-style string: "a=1; b=2" becomes two cookies
            // for primaryDomain with path "/". A segment is dropped when it has no '=', starts
            // with '=', or has an empty name or value after trimming.
            if (entries.isEmpty()) {
               boolean addGoogleExtra = CookieJson.isGoogleDomain(domain);
               List<EditorCookie> simple = new ArrayList();
               String trimmedDomain = StringUtils.trim(domain).toString();
               Locale locale = Locale.US;
               SiaUtilsKt.checkNotNullExpression(locale, "US");
               String primaryDomain = trimmedDomain.toLowerCase(locale);
               SiaUtilsKt.checkNotNullExpression(primaryDomain, "toLowerCase(...)");
               if (primaryDomain.length() != 0) {
                  Iterator segments = StringUtils.split(raw, new String[]{";"}).iterator();

                  while(segments.hasNext()) {
                     String segment = (String)segments.next();
                     String trimmed = StringUtils.trim(segment).toString();
                     if (trimmed.length() != 0) {
                        String part;
                        int idx = StringUtils.indexOf(trimmed, '=');
                        if (idx > 0) {
                           part = trimmed.substring(0, idx);
                           SiaUtilsKt.checkNotNullExpression(part, "substring(...)");
                           String key = StringUtils.trim(part).toString();
                           part = trimmed.substring(idx + 1);
                           SiaUtilsKt.checkNotNullExpression(part, "substring(...)");
                           String value = StringUtils.trim(part).toString();
                           if (key.length() != 0 && value.length() != 0) {
                              simple.add(new EditorCookie(key, value, primaryDomain, "/", true, false, true, "", null, true));
                              // For domains that CookieJson.isGoogleDomain accepts, each pair is
                              // added a second time for ".google.com", differing from the first
                              // only in the domain and the last constructor argument.
                              if (addGoogleExtra) {
                                 simple.add(new EditorCookie(key, value, ".google.com", "/", true, false, true, "", null, false));
                              }
                           }
                        }
                     }
                  }
               }

               entries = simple;
            }

            // Checked again because both the parser and the fallback can come back empty.
            if (entries.isEmpty()) {
               ViewUtils.showToast(activity, R.string.paste_empty, activity, Toast.LENGTH_LONG);
               return;
            }

            activity.importCookies(acc, entries);
         }
      }
   }
}

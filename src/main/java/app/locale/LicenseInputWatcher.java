/*
 * Watches the MainActivity search box and treats each text change as either a command or a search
 * query. The trimmed text is tried in order: a license code, then an exact owner-number code, then
 * two keywords that may appear anywhere in the text. The first match acts and then clears the box;
 * plain text becomes activity.searchQuery. Clearing the box fires this watcher again, so every
 * command path raises loginPending before setText("") and lowers it after, and the nested call
 * returns at once.
 */
package app.locale;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.text.StringUtils;
import id.muse.siamuse.License;
import id.muse.siamuse.MainActivity;

public final class LicenseInputWatcher implements TextWatcher {
   public final MainActivity activity;

   public LicenseInputWatcher(MainActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void afterTextChanged(Editable s) {
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {
      MainActivity a = this.activity;
      // Set while this class empties the search box, so the change caused by that empty string is
      // not treated as input.
      if (a.loginPending) {
         return;
      }

      String text;
      String query;
      // Null input counts as an empty query.
      if (s == null || (text = s.toString()) == null || (query = StringUtils.trim(text).toString()) == null) {
         query = "";
      }

      License.INSTANCE.getClass();
      // A non-null result names the kind of license. "lifetime" grants the lifetime license and
      // any other value grants the annual one, and the matching message is shown.
      String type = License.matchLicenseCode(a, query);
      if (type != null) {
         if (SiaUtilsKt.objectsEqual(type, "lifetime")) {
            License.grantLifetimeLicense(a);
         } else {
            License.grantAnnualLicense(a);
         }

         a.refreshLicenseBadge();
         a.refreshCountdown();
         int messageId = !SiaUtilsKt.objectsEqual(type, "lifetime") ? 2131165258 : 2131165257;
         Toast.makeText(a, a.getString(messageId), 1).show();
         // The same clear-and-redraw sequence ends every command branch.
         a.loginPending = true;

         try {
            TextView searchBox = a.searchBox;
            if (searchBox != null) {
               searchBox.setText("");
            }
         } catch (Exception ignored) {
         }

         a.loginPending = false;
         a.searchQuery = "";
         a.renderSafely();
         return;
      }

      // This code must match the whole query, while the two keywords below only need to appear
      // somewhere in it.
      if (SiaUtilsKt.objectsEqual(query, "080000000000")) {
         try {
            // Stored under owner_number_visible; the "merdeka" branch writes false to the same
            // key.
            a.getSharedPreferences("siamuse_prefs", 0).edit().putBoolean("owner_number_visible", true).apply();
         } catch (Exception ignored) {
         }

         try {
            View ownerView = a.ownerNumberView;
            if (ownerView != null) {
               ownerView.setVisibility(0);
            }

            TextView ownerText = a.ownerNumberView;
            if (ownerText != null) {
               ownerText.setSelected(true);
            }

            a.startBlinkOwner();
         } catch (Throwable ignored) {
         }

         a.loginPending = true;

         try {
            TextView searchBox = a.searchBox;
            if (searchBox != null) {
               searchBox.setText("");
            }
         } catch (Exception ignored) {
         }

         a.loginPending = false;
         a.searchQuery = "";
         a.renderSafely();
         return;
      }

      if (StringUtils.contains(query, "merdeka")) {
         try {
            a.getSharedPreferences("siamuse_prefs", 0).edit().putBoolean("owner_number_visible", false).apply();
         } catch (Exception ignored) {
         }

         try {
            a.stopBlinkOwner();
            View ownerView = a.ownerNumberView;
            if (ownerView != null) {
               ownerView.setVisibility(8);
            }
         } catch (Throwable ignored) {
         }

         a.loginPending = true;

         try {
            TextView searchBox = a.searchBox;
            if (searchBox != null) {
               searchBox.setText("");
            }
         } catch (Exception ignored) {
         }

         a.loginPending = false;
         a.searchQuery = "";
         a.renderSafely();
         return;
      }

      if (StringUtils.contains(query, "teskunci")) {
         try {
            // When the app is already unlocked, only the license type is reported. Otherwise the
            // trial start is moved back and the lock check runs at once.
            if (License.isUnlocked(a)) {
               String message;
               if (SiaUtilsKt.objectsEqual(License.getLicenseType(a), "annual")) {
                  message = a.getString(2131165247);
               } else {
                  message = a.getString(2131165246);
               }

               SiaUtilsKt.checkNotNull(message);
               Toast.makeText(a, message, 1).show();
            } else {
               // moves the first-run time eight days back
               a.getSharedPreferences("siamuse_prefs", 0).edit().putLong("first_run_millis", System.currentTimeMillis() - 691200000L).apply();
               a.launchLockIfNeeded();
            }
         } catch (Throwable ignored) {
         }

         a.loginPending = true;

         try {
            TextView searchBox = a.searchBox;
            if (searchBox != null) {
               searchBox.setText("");
            }
         } catch (Exception ignored) {
         }

         a.loginPending = false;
         a.searchQuery = "";
         a.renderSafely();
         return;
      }

      // Ordinary text: the filter is stored and the list is redrawn on every keystroke.
      a.searchQuery = query;
      a.renderSafely();
   }
}

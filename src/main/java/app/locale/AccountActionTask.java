/*
 * Runs one long-press menu action on an account of the main screen when invoked as a Kotlin
 * Function0, and returns Unit whatever happens. invoke first looks the account up again by id,
 * then dispatches on mode. Some branches edit MainActivity's accounts list, then save and redraw
 * through replace or applyAccountOrder. The others open a dialog, a system document picker or a
 * launcher shortcut request. The picker branches store the account or the JSON in activity fields
 * before starting the picker, and clear them again if it cannot start.
 */
package app.locale;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import id.muse.siamuse.MainActivity;
import id.muse.siamuse.MuseOnlineService;
import id.muse.siamuse.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One entry of the account long-press menu; the mode picks the action: 0 move up, 1 move down,
 * 2 notifications, 3 silent, 4 museai 24h online, 5 delete, 6 rename, 7 export cookies, 8 import
 * cookies, 9 paste cookies, 10 check cookies, 11 copy cookies, 12 add shortcut, 13 remove
 * shortcut, 14 split.
 */
public final class AccountActionTask implements Function0 {
   public final MainActivity activity;
   public final Account account;
   /**
    * Selects the branch in invoke. Values 0 to 13 each have a case, and any other value goes to
    * the split-partner picker.
    */
   public final int mode;

   public AccountActionTask(MainActivity activity, Account account, int mode) {
      this.activity = activity;
      this.account = account;
      this.mode = mode;
   }

   @Override
   public final Object invoke() {
      MainActivity act = this.activity;
      // The list may hold a newer copy of the account than the menu was built with.
      Account acc = act.findAccount(this.account.id);
      // When no account with this id is in the list any more, the action is dropped without a
      // message.
      if (acc == null) {
         return Unit.INSTANCE;
      }
      switch (this.mode) {
         case 0:
         case 1:
            // Mode 0 passes step -1, one place up. Mode 1 passes step +1, one place down.
            move(act, acc, this.mode == 0 ? -1 : 1);
            break;
         case 2:
            act.toggleNotifications(acc);
            break;
         case 3:
            // The copy flips only the silent flag, while acc keeps the old value, so the toast
            // reads it inverted. An account that was silent now shows the sound-on message.
            replace(act, Account.copy(acc, null, false, false, false, !acc.silent, 0xFF));
            toast(act, acc.silent ? R.string.m_notif_sound_on : R.string.m_notif_silent);
            break;
         case 4:
            // After flipping online24h, the online service is started when
            // MuseServiceUtil.hasMuseAccount reports true and stopped otherwise. A failing stop is
            // ignored, and the toast again reads the value from before the flip.
            replace(act, Account.copy(acc, null, false, false, !acc.online24h, false, 0x17F));
            if (MuseServiceUtil.hasMuseAccount(act)) {
               MuseServiceUtil.startOnlineService(act);
            } else {
               try {
                  act.stopService(new Intent(act, MuseOnlineService.class));
               } catch (Exception ignored) {
               }
            }
            toast(act, acc.online24h ? R.string.m_muse_online_off : R.string.m_muse_online_on);
            break;
         case 5:
            act.confirmDelete(acc);
            break;
         case 6: {
            // The field starts with the current name fully selected, so typing replaces it. The
            // field is handed to AccountEditListener for the save button.
            EditText input = new EditText(act);
            input.setSingleLine(true);
            input.setText(acc.name);
            input.selectAll();
            new AlertDialog.Builder(act).setTitle(act.getString(R.string.menu_rename)).setView(input)
                  .setPositiveButton(act.getString(R.string.save), new AccountEditListener(acc, input, act))
                  .setNegativeButton(act.getString(R.string.cancel), null).show();
            break;
         }
         case 7:
            exportToFile(act, acc);
            break;
         case 8: {
            // The account is stored on the activity because the picked document comes back later
            // through the activity result for REQ_IMPORT_COOKIE. It is cleared if no picker can be
            // started.
            act.cookieAccount = acc;
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            try {
               act.startActivityForResult(intent, MainActivity.REQ_IMPORT_COOKIE);
            } catch (Exception e) {
               act.cookieAccount = null;
               toast(act, R.string.m_import_cookie_open_fail);
            }
            break;
         }
         case 9: {
            // A multi-line text field with three visible lines for pasted cookie text. Here
            // AccountEditListener gets its arguments in a different order than in rename, which
            // selects a different constructor.
            EditText input = new EditText(act);
            input.setHint(act.getString(R.string.paste_hint));
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            input.setMinLines(3);
            new AlertDialog.Builder(act).setTitle(act.getString(R.string.paste_title)).setView(input)
                  .setPositiveButton(act.getString(R.string.paste_import), new AccountEditListener(input, act, acc))
                  .setNegativeButton(act.getString(R.string.cancel), null).show();
            break;
         }
         case 10:
            checkCookies(act, acc);
            break;
         case 11: {
            // An empty or unreadable jar gets a toast. Otherwise the user picks JSON or header
            // format, and the tapped item's index goes to the CookieCopyListener built with kind
            // 1.
            List<EditorCookie> cookies = storedCookies(act, acc);
            if (cookies.isEmpty()) {
               toast(act, R.string.copy_no_cookie);
               break;
            }
            String[] formats = {act.getString(R.string.copy_format_json), act.getString(R.string.copy_format_header)};
            new AlertDialog.Builder(act).setTitle(act.getString(R.string.copy_format_title))
                  .setItems(formats, new CookieCopyListener(cookies, act, acc, 1)).show();
            break;
         }
         case 12:
            addShortcut(act, acc);
            break;
         case 13:
            removeShortcut(act, acc);
            break;
         default:
            pickSplitPartner(act, acc);
      }
      return Unit.INSTANCE;
   }

   private static void toast(MainActivity act, int resId) {
      Toast.makeText(act, act.getString(resId), Toast.LENGTH_SHORT).show();
   }

   /** Replaces the account (by id) with its new copy, saves and redraws. */
   private static void replace(MainActivity act, Account updated) {
      // Linear search by id. If the id is absent, the list stays unchanged but is still saved and
      // redrawn.
      for (int i = 0; i < act.accounts.size(); i++) {
         if (act.accounts.get(i).id.equals(updated.id)) {
            act.accounts.set(i, updated);
            break;
         }
      }
      act.saveAccountsOrWarn();
      act.renderSafely();
   }

   /** One step up or down among the accounts of its service, as they are shown. */
   private static void move(MainActivity act, Account acc, int step) {
      // order holds the service's accounts in display order. Two neighbours are swapped, and the
      // whole list is handed to applyAccountOrder.
      ArrayList<Account> order = act.accountsOf(acc.serviceId);
      int from = -1;
      // The loop does not stop at the first match, so with duplicate ids the last one wins. from
      // stays -1 when the account is not listed.
      for (int i = 0; i < order.size(); i++) {
         if (order.get(i).id.equals(acc.id)) {
            from = i;
         }
      }
      // Example: from 0 with step -1 gives to -1, so the top message is shown. From 2 of 3
      // accounts with step +1 gives 3, which is out of range, so the bottom message is shown.
      int to = from + step;
      // Favourites are always shown first, so a move cannot cross that boundary.
      if (from < 0 || to < 0 || to >= order.size() || order.get(to).favorite != acc.favorite) {
         toast(act, step < 0 ? R.string.m_account_top : R.string.m_account_bottom);
         return;
      }
      Collections.swap(order, from, to);
      act.applyAccountOrder(order);
   }

   /** The account's stored cookies, empty when there are none or they cannot be read. */
   static List<EditorCookie> storedCookies(MainActivity act, Account acc) {
      // Any exception, or a null from the export or the parse, yields a new empty list, so callers
      // only need to test isEmpty.
      try {
         String json = SiaUtilsKt.exportCookies(act, acc);
         if (json != null) {
            List<EditorCookie> list = CookieJson.parse(json);
            if (list != null) {
               return list;
            }
         }
      } catch (Exception ignored) {
      }
      return new ArrayList<>();
   }

   private static void exportToFile(MainActivity act, Account acc) {
      String json;
      List<EditorCookie> cookies;
      // Unlike storedCookies, a read failure here has its own message, separate from the
      // no-cookies case.
      try {
         json = SiaUtilsKt.exportCookies(act, acc);
         cookies = json == null ? null : CookieJson.parse(json);
      } catch (Exception e) {
         toast(act, R.string.m_export_cookie_fail);
         return;
      }
      if (cookies == null || cookies.isEmpty()) {
         toast(act, R.string.copy_no_cookie);
         return;
      }
      // The JSON is held on the activity while the save picker is open, since the intent carries
      // only the suggested file name. It is reset if the picker cannot start.
      act.exportContent = json;
      Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
      intent.addCategory(Intent.CATEGORY_OPENABLE);
      intent.setType("application/json");
      intent.putExtra(Intent.EXTRA_TITLE, SiaUtilsKt.exportFileName(acc.name));
      try {
         act.startActivityForResult(intent, MainActivity.REQ_EXPORT_COOKIE);
      } catch (Exception e) {
         act.exportContent = null;
         toast(act, R.string.m_export_cookie_open_fail);
      }
   }

   /** Count, domains, then one line per cookie with its domain; copyable. */
   private static void checkCookies(MainActivity act, Account acc) {
      List<EditorCookie> cookies = storedCookies(act, acc);
      if (cookies.isEmpty()) {
         toast(act, R.string.copy_no_cookie);
         return;
      }
      // LinkedHashSet keeps each domain once, in the order it was first seen.
      Set<String> domains = new LinkedHashSet<>();
      // google records whether any cookie is on a Google domain, and sid whether one of those is
      // named SID. The warning line is added only when Google cookies exist without SID.
      boolean google = false;
      boolean sid = false;
      for (EditorCookie c : cookies) {
         domains.add(c.domain);
         if (CookieJson.isGoogleDomain(c.domain)) {
            google = true;
            if ("SID".equals(c.name)) {
               sid = true;
            }
         }
      }
      StringBuilder text = new StringBuilder();
      // Example: three cookies on .a.com and b.com give the first line "3 · .a.com, b.com",
      // followed by one "name  domain" line per cookie.
      text.append(cookies.size()).append(" \u00B7 ").append(String.join(", ", domains)).append('\n');
      if (google && !sid) {
         text.append(act.getString(R.string.jar_sid_missing)).append('\n');
      }
      for (EditorCookie c : cookies) {
         text.append('\n').append(c.name).append("  ").append(c.domain);
      }
      String summary = text.toString();
      new AlertDialog.Builder(act).setTitle(act.getString(R.string.check_title) + " \u2014 " + acc.name).setMessage(summary)
            .setPositiveButton(act.getString(R.string.check_copy), (d, w) -> {
               try {
                  // The lambda captures the same summary string that the dialog shows, so the copy
                  // button puts exactly that text on the clipboard.
                  ClipboardManager cm = (ClipboardManager) act.getSystemService("clipboard");
                  cm.setPrimaryClip(ClipData.newPlainText("Cookie " + acc.name, summary));
                  toast(act, R.string.m_copied);
               } catch (Exception e) {
                  toast(act, R.string.m_copy_cookie_fail);
               }
            })
            .setNegativeButton(act.getString(R.string.cancel), null).show();
   }

   private static void addShortcut(MainActivity act, Account acc) {
      // Pinned shortcuts need API 26. Older devices, and launchers without pin support, get the
      // no-pin message and nothing else.
      ShortcutManager sm = Build.VERSION.SDK_INT >= 26 ? act.getSystemService(ShortcutManager.class) : null;
      if (sm == null || !sm.isRequestPinShortcutSupported()) {
         toast(act, R.string.m_launcher_no_pin);
         return;
      }
      try {
         ServiceDef svc = act.findService(acc.serviceId);
         // Falls back to the app icon when the service is unknown or its icon is 0.
         int icon = svc != null && svc.icon != 0 ? svc.icon : R.mipmap.ic_launcher;
         // The shortcut starts the main screen in a new task, which opens the account; a page
         // still open is saved and closed first, so one cookie jar never holds two accounts.
         Intent open = new Intent(act, MainActivity.class);
         open.setAction(Intent.ACTION_VIEW);
         open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         open.putExtra("account_id", acc.id);
         // The account id is also the shortcut id, which lets the enable call and removeShortcut
         // address this shortcut.
         ShortcutInfo info = new ShortcutInfo.Builder(act, acc.id)
               .setShortLabel(acc.name)
               .setIcon(Icon.createWithResource(act, icon))
               .setIntent(open)
               .build();
         // A removed shortcut is only disabled, and Android refuses to pin a disabled id.
         sm.enableShortcuts(Collections.singletonList(acc.id));
         // A false result from the pin request is reported as a failure.
         if (sm.requestPinShortcut(info, null)) {
            toast(act, R.string.m_shortcut_added);
         } else {
            toast(act, R.string.m_shortcut_fail);
         }
      } catch (Exception e) {
         toast(act, R.string.m_shortcut_fail);
      }
   }

   private static void removeShortcut(MainActivity act, Account acc) {
      try {
         // Any exception, including one from a missing manager, ends in the failure message.
         ShortcutManager sm = act.getSystemService(ShortcutManager.class);
         List<String> ids = Collections.singletonList(acc.id);
         // Pinned shortcuts cannot be unpinned by the app, only disabled.
         sm.disableShortcuts(ids, act.getString(R.string.shortcut_removed_hint));
         // The id is also dropped from the dynamic shortcuts, so it is no longer offered there.
         sm.removeDynamicShortcuts(ids);
         toast(act, R.string.m_shortcut_deleted);
      } catch (Exception e) {
         toast(act, R.string.m_shortcut_fail);
      }
   }

   private static void pickSplitPartner(MainActivity act, Account acc) {
      // candidates and labels are filled together, so the index of a tapped item picks the
      // matching account.
      ArrayList<Account> candidates = new ArrayList<>();
      ArrayList<String> labels = new ArrayList<>();
      // Every other account of every service qualifies, grouped by service in the order of
      // act.services.
      for (ServiceDef svc : act.services) {
         for (Account other : act.accountsOf(svc.id)) {
            if (other.id.equals(acc.id)) {
               continue;
            }
            candidates.add(other);
            String label = other.name + " \u00B7 " + svc.name;
            // Pairs for which needsMergeConfirm is true get a suffix on their label.
            if (act.needsMergeConfirm(acc, other)) {
               label += act.getString(R.string.split_same_suffix);
            }
            labels.add(label);
         }
      }
      // Only the account itself exists, so there is no partner to offer.
      if (candidates.isEmpty()) {
         toast(act, R.string.split_need_two);
         return;
      }
      // The candidates go to a CookieCopyListener of kind 0, while the copy-format dialog uses
      // kind 1.
      new AlertDialog.Builder(act).setTitle(act.getString(R.string.split_pick_second))
            .setItems(labels.toArray(new String[0]), new CookieCopyListener(candidates, act, acc, 0)).show();
   }
}

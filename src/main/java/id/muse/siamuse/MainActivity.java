/*
 * Launcher screen that lists the services of the selected tab with their accounts, filters by
 * search, reorders services and accounts by dragging, and shows the trial, licence and update
 * indicators. onCreate runs the ban, environment and clock checks before building the layout, and
 * onResume reloads accounts and services from storage and re-renders, so changes made in other
 * screens appear on return. render rebuilds the container from services, accounts and
 * expandedGroups; drag hit tests then find sections by their String tag and rows by their Account
 * tag. Picker launches leave pending work in exportContent, exportService or cookieAccount, and
 * onActivityResult consumes and clears it.
 */
package id.muse.siamuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.locale.Account;
import app.locale.AccountClickListener;
import app.locale.AccountComparator;
import app.locale.AccountLongClickListener;
import app.locale.AccountStore;
import app.locale.BackgroundRunnable;
import app.locale.CookieJson;
import app.locale.EditorCookie;
import app.locale.IpLookup;
import app.locale.LanguageManager;
import app.locale.LicenseInputWatcher;
import app.locale.MainActivityCallback;
import app.locale.MuseServiceUtil;
import app.locale.SaveServiceListener;
import app.locale.ServiceClickListener;
import app.locale.ServiceDef;
import app.locale.SiaUtilsKt;
import app.locale.TieBreakComparator;
import app.locale.ToggleClickListener;
import app.locale.TouchDragListener;
import app.locale.TouchSlopProvider;
import app.locale.UiRefreshTask;
import app.locale.UpdateChecker;
import app.locale.UpdateInfo;
import app.util.SynchronizedLazy;

import kotlin.Unit;
import kotlin.io.ByteStreamsKt;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The launcher: services of four tabs with their accounts, search, drag to reorder, and the
 * trial, licence and update indicators.
 */
public final class MainActivity extends Activity {
   // Request codes: single-account cookie export/import, notification permission, service cookie
   // file export/import (106/107 are started by AccountActionListener).
   public static final int REQ_EXPORT_COOKIE = 101;
   public static final int REQ_IMPORT_COOKIE = 102;
   public static final int REQ_NOTIF_PERMISSION = 105;
   public static final int REQ_BULK_EXPORT = 106;
   public static final int REQ_BULK_IMPORT = 107;
   /**
    * The one prefs file this class uses for service order, first run time, global silent, owner
    * number visibility and forced refresh ids.
    */
   public static final String PREFS = "siamuse_prefs";
   public static final String KEY_SERVICE_ORDER = "service_order";
   /**
    * Index i here pairs with tabs[i] in onCreate and render, so the two orders must match.
    */
   public static final String[] CATEGORIES = {"MARKETPLACE", "AI", "SOCIAL", "EMAIL"};
   /**
    * 3 × 86400000 ms, three days of trial.
    */
   public static final long TRIAL_MS = 259200000L;
   /**
    * Applied per service when a service file is imported.
    */
   public static final int MAX_ACCOUNTS = 1000;

   /**
    * Replaced as a whole on each onResume; edits change it in place and then save it.
    */
   public ArrayList<Account> accounts = new ArrayList<>();
   public ArrayList<ServiceDef> services = new ArrayList<>();
   /**
    * Rebuilt on each reloadServices; only these services get the header menu.
    */
   public final Set<String> customIds = new HashSet<>();
   public String currentCategory = CATEGORIES[0];

   // Pending cookie file work between a picker and onActivityResult.
   public ServiceDef exportService;
   public String exportContent;
   public Account cookieAccount;

   /**
    * Services whose account list is open; a header's expand button toggles membership.
    */
   public final Set<String> expandedGroups = new HashSet<>();
   /**
    * Services rendered at least once, so the automatic first-time opening happens only once per
    * service.
    */
   public final Set<String> seenGroups = new HashSet<>();
   /**
    * Keeps launchLockIfNeeded from starting the lock screen twice while it is already up.
    */
   public boolean lockShown;

   /**
    * Separate handlers, because ownerHandler and countdownHandler are cleared with
    * removeCallbacksAndMessages(null); sharing one handler would let stopping one loop wipe the
    * other loop and the drag tasks.
    */
   public final Handler mainHandler = new Handler(Looper.getMainLooper());
   public final Handler ownerHandler = new Handler(Looper.getMainLooper());
   public final Handler countdownHandler = new Handler(Looper.getMainLooper());
   public final long longPressMs = ViewConfiguration.getLongPressTimeout();
   // A still longer hold on a service header opens its cookie file menu.
   public final long autoSwitchDelayMs = longPressMs + 1000L;
   /**
    * Computed once on first use rather than at construction.
    */
   public final SynchronizedLazy touchSlop = new SynchronizedLazy(new TouchSlopProvider(this, 0));

   // Service section drag.
   public float touchStartX;
   public float touchStartY;
   public boolean reorderActive;
   public boolean sectionDragStarted;
   public ServiceDef pendingService;
   public View hoverView;
   /**
    * Compared with each section's tag in highlightSelectedService.
    */
   public String selectedId;
   public Runnable refreshTask;
   public Runnable scheduledTask;
   public ServiceDef contextService;
   public View contextView;

   // Account row drag.
   public boolean showCategories = true;
   public float downOffsetX;
   public float downOffsetY;
   public boolean dragging;
   public boolean rowDragStarted;
   public Account exportAccount;
   public View draggedView;
   public Account selectedAccount;
   public Runnable longPressTask;

   public boolean loginPending;
   public EditText searchBox;
   /**
    * render trims and lowercases it; an empty query shows the tab view.
    */
   public String searchQuery = "";

   public TextView ownerNumberView;
   public boolean ownerBlinking;
   public TextView countdownView;
   public boolean countdownDone;

   public LinearLayout container;
   public TextView licensePill;
   public Button btnSilent;
   public View updateBanner;
   public TextView[] tabs;

   @Override
   public final void attachBaseContext(Context newBase) {
      SiaUtilsKt.checkParameterNotNull(newBase, "newBase");
      // The base context is wrapped with the chosen language before the activity uses it.
      super.attachBaseContext(LanguageManager.wrapContext(newBase));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Same guards as the lock screen.
      if (SiaUtilsKt.isBanned(this)) {
         openBanned();
         return;
      }
      // When this check fails, onCreate stops before setContentView, so container stays null and
      // onResume does nothing.
      if (!SecurityCheck.checkEnvironment(this)) {
         return;
      }
      try {
         // A failing clock check is swallowed so it does not block start-up; only a true result
         // leads to the ban screen.
         if (SiaUtilsKt.checkClockRollback(this, this)) {
            openBanned();
            return;
         }
      } catch (Throwable ignored) {
      }
      SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
      // The first run time is written only when missing, so later launches keep the original
      // value.
      if (prefs.getLong("first_run_millis", 0L) <= 0L) {
         prefs.edit().putLong("first_run_millis", System.currentTimeMillis()).apply();
      }

      setContentView(R.layout.activity_main);
      container = findViewById(R.id.container);
      licensePill = findViewById(R.id.licensePill);
      countdownView = findViewById(R.id.trialIndicator);
      ownerNumberView = findViewById(R.id.ownerNumber);
      updateBanner = findViewById(R.id.updateBanner);
      searchBox = findViewById(R.id.searchBox);
      btnSilent = findViewById(R.id.btnSilent);
      tabs = new TextView[]{findViewById(R.id.tabMarketplace), findViewById(R.id.tabAi), findViewById(R.id.tabSocial), findViewById(R.id.tabEmail)};
      for (int i = 0; i < tabs.length; i++) {
         // A final copy per iteration, so each lambda captures its own category.
         final String category = CATEGORIES[i];
         tabs[i].setOnClickListener(v -> {
            currentCategory = category;
            renderSafely();
         });
      }
      searchBox.addTextChangedListener(new LicenseInputWatcher(this));
      findViewById(R.id.btnAdd).setOnClickListener(v -> showEditDialog(currentCategory, null));
      findViewById(R.id.btnSettings).setOnClickListener(v -> {
         try {
            startActivity(new Intent(this, SettingsActivity.class));
         } catch (Exception e) {
            toast(R.string.m_settings_open_fail);
         }
      });
      btnSilent.setOnClickListener(v -> toggleGlobalSilent());
      if (prefs.getBoolean("owner_number_visible", false)) {
         ownerNumberView.setVisibility(View.VISIBLE);
         ownerNumberView.setSelected(true);
      }

      IpLookup.INSTANCE.startLookup(this, new MainActivityCallback(this, 4));
      new Thread(new BackgroundRunnable(this, new MainActivityCallback(this, 0), 3)).start();
      SiaUtilsKt.scheduleNotifCheck(this);
      // The online service is started only when the check finds a matching account.
      if (MuseServiceUtil.hasMuseAccount(this)) {
         MuseServiceUtil.startOnlineService(this);
      }
   }

   @Override
   protected final void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // onResume follows and opens the shortcut's account.
      setIntent(intent);
   }

   @Override
   protected final void onResume() {
      super.onResume();
      // container is null when onCreate stopped before building the layout.
      if (container == null) {
         return;
      }
      if (LanguageManager.isLanguageChanged(this)) {
         LanguageManager.INSTANCE.recreateIfLanguageChanged(this);
      }
      // The lock screen is not on top while this screen is resumed.
      lockShown = false;
      // lockShown was just reset, so the lock screen can reappear on every return while the trial
      // stays expired.
      launchLockIfNeeded();
      refreshLicenseBadge();
      refreshCountdown();
      if (ownerNumberView.getVisibility() == View.VISIBLE) {
         startBlinkOwner();
      }
      // Loaded here, not in onCreate, as a restore in Settings changes the stored data.
      accounts = loadAccountsSafely();
      reloadServices();
      showSilentState();
      renderSafely();
      // Runs after accounts is loaded, because it looks the shortcut's id up in that list.
      openFromIntent(getIntent());
   }

   @Override
   protected final void onPause() {
      super.onPause();
      // Every timer loop and pending drag task stops while paused; onResume starts the countdown
      // and blinking again.
      stopCountdown();
      stopBlinkOwner();
      cancelRefreshTask();
      cancelScheduledTask();
      cancelRemoveTask();
   }

   private void openBanned() {
      try {
         Intent intent = new Intent(this, BannedActivity.class);
         // The flags clear the current task, so back does not lead to this screen.
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
         startActivity(intent);
      } catch (Throwable ignored) {
      }
      // The activity finishes even when the ban screen fails to start.
      finish();
   }

   /** A pinned shortcut starts this screen with the account id; the account opens once. */
   private void openFromIntent(Intent intent) {
      if (intent == null || container == null) {
         return;
      }
      String id = intent.getStringExtra("account_id");
      if (id == null || id.length() == 0) {
         return;
      }
      // The extra is removed before the checks below, so a later onResume does not open the
      // account again, even after a failed attempt.
      intent.removeExtra("account_id");
      // An expired trial gets the lock screen (onResume), not the account.
      if (License.isTrialExpired(this)) {
         return;
      }
      Account acc = findAccount(id);
      if (acc == null) {
         toast(R.string.m_account_open_fail);
         return;
      }
      openWebView(acc, false);
   }

   private ArrayList<Account> loadAccountsSafely() {
      try {
         return SiaUtilsKt.loadAccounts(this);
      } catch (Throwable e) {
         return new ArrayList<>();
      }
   }

   private void toast(int resId) {
      Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
   }

   // ---- services ----

   /** Built-in plus custom services, in the saved order. */
   public final void reloadServices() {
      // Built-in services come first; custom ones are appended and their ids recorded.
      ArrayList<ServiceDef> all = new ArrayList<>(SiaUtilsKt.builtInServices());
      customIds.clear();
      // When loading custom services fails, only built-ins remain and customIds stays empty.
      try {
         for (ServiceDef s : SiaUtilsKt.loadCustomServices(this)) {
            all.add(s);
            customIds.add(s.id);
         }
      } catch (Throwable ignored) {
      }
      services = sortByOrder(all, loadServiceOrder());
   }

   /**
    * Example: all [a,b,c,d] with order [c,x,a] gives out [c,a] and rest [b,d], so the result is
    * [c,a,b,d]; the unknown id x is skipped.
    */
   private static ArrayList<ServiceDef> sortByOrder(List<ServiceDef> all, List<String> order) {
      ArrayList<ServiceDef> rest = new ArrayList<>(all);
      ArrayList<ServiceDef> out = new ArrayList<>();
      for (String id : order) {
         for (int i = 0; i < rest.size(); i++) {
            if (rest.get(i).id.equals(id)) {
               // Removing from rest means a duplicate id in the order places its service only
               // once.
               out.add(rest.remove(i));
               break;
            }
         }
      }
      // Services missing from the saved order keep their default place at the end.
      out.addAll(rest);
      return out;
   }

   private List<String> loadServiceOrder() {
      ArrayList<String> order = new ArrayList<>();
      try {
         // Stored as a JSON array string; an unreadable value leaves only the ids read before the
         // error, often none.
         String raw = getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_SERVICE_ORDER, null);
         if (raw != null) {
            JSONArray arr = new JSONArray(raw);
            for (int i = 0; i < arr.length(); i++) {
               order.add(arr.getString(i));
            }
         }
      } catch (Exception ignored) {
      }
      return order;
   }

   public final ServiceDef findService(String id) {
      if (id == null) {
         return null;
      }
      for (ServiceDef s : services) {
         if (s.id.equals(id)) {
            return s;
         }
      }
      return null;
   }

   public final List<String> orderedServiceIds() {
      ArrayList<String> ids = new ArrayList<>();
      for (ServiceDef s : services) {
         ids.add(s.id);
      }
      return ids;
   }

   public final void saveServiceOrder(List<String> order) {
      // Saved first, then applied to the in-memory list; services missing from the order move to
      // its end.
      getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(KEY_SERVICE_ORDER, new JSONArray(order).toString()).apply();
      services = sortByOrder(services, order);
   }

   /** Moves the dragged service into the target's place. */
   public final void reorderService(String draggedId, String targetId) {
      try {
         List<String> order = orderedServiceIds();
         // Example: order [a,b,c,d], dragging a onto c gives from 0, to 2; after the removal
         // [b,c,d], inserting at 2 gives [b,c,a,d]. Dragging d onto b gives [a,d,b,c].
         int from = order.indexOf(draggedId);
         int to = order.indexOf(targetId);
         if (from < 0 || to < 0 || from == to) {
            return;
         }
         order.remove(from);
         order.add(to, draggedId);
         saveServiceOrder(order);
         renderSafely();
      } catch (Throwable e) {
         toast(R.string.m_service_drag_fail);
      }
   }

   /** Add (service null) or edit a custom service. */
   public final void showEditDialog(String category, ServiceDef service) {
      LinearLayout layout = new LinearLayout(this);
      layout.setOrientation(LinearLayout.VERTICAL);
      // Padding values are raw pixels.
      layout.setPadding(48, 24, 48, 8);
      EditText nameInput = new EditText(this);
      nameInput.setHint(getString(R.string.custom_name_hint));
      nameInput.setSingleLine(true);
      EditText urlInput = new EditText(this);
      urlInput.setHint(getString(R.string.custom_url_hint));
      urlInput.setSingleLine(true);
      if (service != null) {
         nameInput.setText(service.name);
         urlInput.setText(service.url);
      }
      layout.addView(nameInput);
      layout.addView(urlInput);
      new AlertDialog.Builder(this)
            .setTitle(getString(service == null ? R.string.custom_add_title : R.string.custom_edit_title))
            .setMessage(getString(R.string.custom_subtitle))
            .setView(layout)
            .setPositiveButton(getString(R.string.save), new SaveServiceListener(nameInput, urlInput, this, service, category))
            .setNegativeButton(getString(R.string.cancel), null)
            .show();
   }

   // ---- accounts ----

   public final Account findAccount(String id) {
      int i = indexById(accounts, id);
      return i < 0 ? null : accounts.get(i);
   }

   /** The accounts of a service in display order: favourites first, then oldest. */
   @SuppressWarnings("unchecked")
   public final ArrayList<Account> accountsOf(String serviceId) {
      ArrayList<Account> list = new ArrayList<>();
      for (Account a : accounts) {
         if (a.serviceId.equals(serviceId)) {
            list.add(a);
         }
      }
      list.sort(new TieBreakComparator(new AccountComparator(0)));
      return list;
   }

   public final void saveAccountsOrWarn() {
      try {
         // A failed save only shows a toast; the in-memory changes stay.
         SiaUtilsKt.saveAccounts(this, accounts);
      } catch (Exception e) {
         toast(R.string.m_save_fail);
      }
   }

   /**
    * Stores a new order of one service's accounts. The display order comes from the favourite
    * flag and createdAt, so the group's createdAt values are handed out again in the new order.
    */
   @SuppressWarnings("unchecked")
   public final void applyAccountOrder(List<Account> order) {
      ArrayList<Account> list = new ArrayList<>(order);
      // Favourites stay first; the sort is stable.
      list.sort(new AccountComparator(0));
      // Example: createdAt values [100,100,105] sort and become strictly increasing,
      // [100,101,105], so each account gets a distinct time and the resulting order is exact.
      long[] times = new long[list.size()];
      for (int i = 0; i < list.size(); i++) {
         times[i] = list.get(i).createdAt;
      }
      Arrays.sort(times);
      for (int i = 1; i < times.length; i++) {
         if (times[i] <= times[i - 1]) {
            times[i] = times[i - 1] + 1;
         }
      }
      // The group's slots in the list are refilled in the new order.
      ArrayList<Integer> slots = new ArrayList<>();
      // Positions of the group's accounts in the full list, sorted, so the group refills the same
      // places and other services' accounts keep theirs. Example: indices 7, 2, 5 become slots
      // [2,5,7], and list[0] goes to 2.
      for (Account a : list) {
         slots.add(indexById(accounts, a.id));
      }
      slots.sort(null);
      for (int i = 0; i < list.size(); i++) {
         Account a = list.get(i);
         // A new Account with the same fields except createdAt, which now follows the new order.
         accounts.set(slots.get(i), new Account(a.id, a.serviceId, a.name, a.note, a.favorite, times[i], a.notifyEnabled, a.online24h, a.silent));
      }
      saveAccountsOrWarn();
      renderSafely();
   }

   public final void moveAccountBefore(Account dragged, Account target) {
      // Drops onto another service's account are refused with a toast.
      if (!dragged.serviceId.equals(target.serviceId)) {
         toast(R.string.m_same_service_drag);
         return;
      }
      try {
         ArrayList<Account> order = accountsOf(dragged.serviceId);
         // The dragged account is removed first, so the target's index in the shorter list puts it
         // right before the target: [a,b,c], moving c before a gives [a,b], then [c,a,b].
         Account moving = removeById(order, dragged.id);
         int to = indexById(order, target.id);
         // to is also -1 when the target is the dragged account itself, since it was just removed.
         if (moving == null || to < 0) {
            return;
         }
         order.add(to, moving);
         applyAccountOrder(order);
      } catch (Throwable e) {
         toast(R.string.m_account_drag_fail);
      }
   }

   /** A drop on the account's own service header puts it first. */
   public final void moveAccountAfterService(Account dragged, String serviceId) {
      try {
         // Uses the header's service; when the account belongs to another service, removeById
         // finds nothing and nothing changes.
         ArrayList<Account> order = accountsOf(serviceId);
         Account moving = removeById(order, dragged.id);
         if (moving == null) {
            return;
         }
         order.add(0, moving);
         applyAccountOrder(order);
      } catch (Throwable e) {
         toast(R.string.m_account_drag_fail);
      }
   }

   /**
    * Linear search by id; -1 when absent.
    */
   private static int indexById(List<Account> list, String id) {
      for (int i = 0; i < list.size(); i++) {
         if (list.get(i).id.equals(id)) {
            return i;
         }
      }
      return -1;
   }

   private static Account removeById(List<Account> list, String id) {
      int i = indexById(list, id);
      return i < 0 ? null : list.remove(i);
   }

   public final void toggleNotifications(Account acc) {
      int idx = indexById(accounts, acc.id);
      if (idx < 0) {
         return;
      }
      Account current = accounts.get(idx);
      boolean on = !current.notifyEnabled;
      // The stored entry is replaced with a copy built from current and the new flag, on.
      accounts.set(idx, Account.copy(current, null, false, on, false, false, 0x1BF));
      saveAccountsOrWarn();
      SiaUtilsKt.scheduleNotifCheck(this);
      renderSafely();
      toast(on ? R.string.m_notif_on : R.string.m_notif_off);
      // From API 33, posting notifications needs a runtime grant; it is asked for only when
      // turning on without one, and the answer arrives in onRequestPermissionsResult.
      if (on && Build.VERSION.SDK_INT >= 33 && checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
         requestPermissions(new String[]{"android.permission.POST_NOTIFICATIONS"}, REQ_NOTIF_PERMISSION);
      }
   }

   public final void confirmDelete(Account acc) {
      new AlertDialog.Builder(this)
            .setTitle(acc.name)
            .setMessage(getString(R.string.delete_confirm))
            .setPositiveButton(getString(R.string.delete), (d, w) -> deleteAccount(acc))
            .setNegativeButton(getString(R.string.cancel), null)
            .show();
   }

   private void deleteAccount(Account acc) {
      int idx = indexById(accounts, acc.id);
      if (idx < 0) {
         return;
      }
      // The list is saved before the account's file is deleted; a failed file deletion is ignored.
      accounts.remove(idx);
      saveAccountsOrWarn();
      try {
         AccountStore.accountFile(this, acc.id).delete();
      } catch (Exception ignored) {
      }
      SiaUtilsKt.scheduleNotifCheck(this);
      // The 24h service stops with the last online museai account.
      if (acc.online24h && !MuseServiceUtil.hasMuseAccount(this)) {
         try {
            stopService(new Intent(this, MuseOnlineService.class));
         } catch (Exception ignored) {
         }
      }
      renderSafely();
   }

   public final void importCookies(Account acc, List<EditorCookie> cookies) {
      try {
         AccountStore.saveCookies(this, acc.id, cookies);
         // The next open of the account starts from a clear cache.
         MuseServiceUtil.addForceRefreshAccount(this, acc.id);
         toast(R.string.refresh_applied);
      } catch (Exception e) {
         toast(R.string.m_import_save_fail);
      }
   }

   public final void openWebView(Account acc, boolean forceRefresh) {
      ServiceDef svc = findService(acc.serviceId);
      String url = svc != null ? svc.url : null;
      if (url == null || url.length() == 0) {
         toast(R.string.m_no_service_url);
         return;
      }
      // An account marked for a forced refresh gets one, once.
      boolean force = forceRefresh || takeForceRefresh(acc.id);
      try {
         Intent intent = new Intent(this, WebViewActivity.class);
         intent.putExtra("account_id", acc.id);
         intent.putExtra("url", url);
         intent.putExtra("account_name", acc.name);
         intent.putExtra("force_refresh", force);
         startActivity(intent);
      } catch (Exception e) {
         toast(R.string.m_account_open_fail);
      }
   }

   /**
    * Consumes the pending mark: the id is removed so only the next open is forced.
    */
   private boolean takeForceRefresh(String accountId) {
      try {
         SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
         Set<String> ids = prefs.getStringSet("force_refresh_accounts", null);
         if (ids == null || !ids.contains(accountId)) {
            return false;
         }
         // A new set is written, because the set returned by getStringSet must not be modified in
         // place.
         Set<String> rest = new LinkedHashSet<>(ids);
         rest.remove(accountId);
         prefs.edit().putStringSet("force_refresh_accounts", rest).apply();
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Accounts that share one cookie family: the same service, two Google services, or two services
    * on one host or on a host and its subdomain.
    */
   public final boolean needsMergeConfirm(Account first, Account second) {
      if (first.serviceId.equals(second.serviceId)) {
         return true;
      }
      // An unknown service on either side gives false unless both ids match.
      ServiceDef a = findService(first.serviceId);
      ServiceDef b = findService(second.serviceId);
      // The host test runs only when both domains are non-empty.
      return a != null && b != null
            && (CookieJson.isGoogleDomain(a.domain) && CookieJson.isGoogleDomain(b.domain)
            || a.domain.length() > 0 && b.domain.length() > 0
            && (AccountStore.covers("." + a.domain, b.domain) || AccountStore.covers("." + b.domain, a.domain)));
   }

   public final void mergeAccounts(Account first, Account second) {
      // Merging only opens both accounts side by side.
      openSplit(first, second);
   }

   public final void openSplit(Account a, Account b) {
      ServiceDef sa = findService(a.serviceId);
      ServiceDef sb = findService(b.serviceId);
      // Both services need a non-empty url before the split screen is started.
      if (sa == null || sb == null || sa.url == null || sb.url == null || sa.url.length() == 0 || sb.url.length() == 0) {
         toast(R.string.m_no_service_url);
         return;
      }
      try {
         Intent intent = new Intent(this, SplitActivity.class);
         intent.putExtra("split_a_id", a.id);
         intent.putExtra("split_a_name", a.name);
         intent.putExtra("split_a_url", sa.url);
         intent.putExtra("split_b_id", b.id);
         intent.putExtra("split_b_name", b.name);
         intent.putExtra("split_b_url", sb.url);
         // The split screen is told whether the two accounts share a cookie family.
         intent.putExtra("split_same_family", needsMergeConfirm(a, b));
         startActivity(intent);
      } catch (Exception e) {
         toast(R.string.m_split_open_fail);
      }
   }

   private void toggleGlobalSilent() {
      SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
      // Flips the stored flag; showSilentState then reads it back.
      boolean silent = !prefs.getBoolean("global_silent", false);
      prefs.edit().putBoolean("global_silent", silent).apply();
      showSilentState();
      toast(silent ? R.string.m_notif_all_silent : R.string.m_notif_all_sound);
   }

   private void showSilentState() {
      if (btnSilent != null) {
         // Dimmed while every notification is silent.
         btnSilent.setAlpha(getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("global_silent", false) ? 0.4f : 1f);
      }
   }

   // ---- rendering ----

   /** Rebuilds the list; on any failure shows a plain emergency list instead. Never throws. */
   public final void renderSafely() {
      try {
         render();
      } catch (Throwable e) {
         try {
            renderEmergency();
         } catch (Throwable ignored) {
         }
      }
   }

   private void render() {
      if (container == null) {
         return;
      }
      // The whole tree is rebuilt on each render, so tags and listeners always match the current
      // lists.
      container.removeAllViews();
      for (int i = 0; i < tabs.length; i++) {
         tabs[i].setBackgroundResource(CATEGORIES[i].equals(currentCategory) ? R.drawable.bg_tab_active : R.drawable.bg_tab_inactive);
      }
      LayoutInflater inflater = LayoutInflater.from(this);
      // Locale.ROOT keeps lowercasing independent of the device language, for the query and the
      // compared names alike.
      String query = searchQuery == null ? "" : searchQuery.trim().toLowerCase(Locale.ROOT);
      if (query.length() > 0) {
         // Search: one flat list of matches across every service.
         showCategories = false;
         int found = 0;
         for (ServiceDef svc : services) {
            // Matches keep the service order, and within a service the accountsOf order.
            for (Account acc : accountsOf(svc.id)) {
               // Substring match on name or note.
               if (acc.name.toLowerCase(Locale.ROOT).contains(query) || acc.note.toLowerCase(Locale.ROOT).contains(query)) {
                  // withService puts the service name into the note line, since the service
                  // headers are not shown.
                  container.addView(accountRow(inflater, container, acc, svc, true));
                  found++;
               }
            }
         }
         if (found == 0) {
            TextView empty = (TextView) inflater.inflate(R.layout.item_empty, container, false);
            empty.setText(getString(R.string.m_no_account_match));
            container.addView(empty);
         }
         return;
      }
      showCategories = true;
      // Only the current tab's services are drawn, including those without accounts.
      for (ServiceDef svc : services) {
         if (svc.category.equals(currentCategory)) {
            container.addView(serviceSection(inflater, svc));
         }
      }
   }

   private LinearLayout serviceSection(LayoutInflater inflater, ServiceDef svc) {
      LinearLayout section = new LinearLayout(this);
      section.setOrientation(LinearLayout.VERTICAL);
      // The String tag marks this view as a section for sections() and the drag hit tests.
      section.setTag(svc.id);
      ArrayList<Account> list = accountsOf(svc.id);
      // A group is open the first time it is shown.
      if (seenGroups.add(svc.id)) {
         expandedGroups.add(svc.id);
      }
      boolean expanded = expandedGroups.contains(svc.id);

      View header = inflater.inflate(R.layout.item_service_header, section, false);
      ImageView iconImg = header.findViewById(R.id.serviceIconImg);
      TextView iconLetter = header.findViewById(R.id.serviceIcon);
      if (svc.icon != 0) {
         iconImg.setImageResource(svc.icon);
         iconImg.setVisibility(View.VISIBLE);
         iconLetter.setVisibility(View.GONE);
      } else {
         iconImg.setVisibility(View.GONE);
         iconLetter.setVisibility(View.VISIBLE);
         // The first letter uppercased, or "?" for an empty name.
         iconLetter.setText(svc.name.length() > 0 ? svc.name.substring(0, 1).toUpperCase(Locale.ROOT) : "?");
      }
      ((TextView) header.findViewById(R.id.serviceName)).setText(svc.name);
      ((TextView) header.findViewById(R.id.serviceCount)).setText(String.valueOf(list.size()));
      TextView expand = header.findViewById(R.id.btnExpand);
      // A down-pointing triangle when open, a right-pointing one when closed.
      expand.setText(expanded ? "\u25BE" : "\u25B8");
      expand.setOnClickListener(new ToggleClickListener(expanded ? 1 : 0, () -> {
         // remove returns false for a closed group, which is then added: one tap toggles the
         // group.
         if (!expandedGroups.remove(svc.id)) {
            expandedGroups.add(svc.id);
         }
         renderSafely();
         return Unit.INSTANCE;
      }));
      View menu = header.findViewById(R.id.btnServiceMenu);
      // The menu appears only for custom services.
      if (customIds.contains(svc.id)) {
         menu.setVisibility(View.VISIBLE);
         menu.setOnClickListener(new ServiceClickListener(this, svc, 1));
      } else {
         menu.setVisibility(View.GONE);
      }
      header.setOnClickListener(new ServiceClickListener(this, svc, 0));
      // The same drag listener class serves sections (kind 0) and rows (kind 1).
      header.setOnTouchListener(new TouchDragListener(this, section, svc, 0));
      section.addView(header);

      if (expanded) {
         if (list.isEmpty()) {
            // An open group with no accounts shows the empty placeholder.
            section.addView(inflater.inflate(R.layout.item_empty, section, false));
         }
         for (Account acc : list) {
            section.addView(accountRow(inflater, section, acc, svc, false));
         }
      }
      return section;
   }

   private View accountRow(LayoutInflater inflater, ViewGroup parent, Account acc, ServiceDef svc, boolean withService) {
      View row = inflater.inflate(R.layout.item_account, parent, false);
      // The Account tag marks the row for rows(), findAccountAt and highlightSelected.
      row.setTag(acc);
      ((TextView) row.findViewById(R.id.accountName)).setText(acc.name);
      TextView note = row.findViewById(R.id.accountNote);
      String noteText = acc.note;
      if (withService) {
         // Example: service "Mail" with note "work" gives "Mail · work"; with an empty note, just
         // "Mail".
         noteText = noteText.length() == 0 ? svc.name : svc.name + " \u00B7 " + noteText;
      }
      note.setText(noteText);
      // The note line is hidden when there is no text.
      note.setVisibility(noteText.length() == 0 ? View.GONE : View.VISIBLE);
      row.findViewById(R.id.onlineBadge).setVisibility(acc.online24h ? View.VISIBLE : View.GONE);
      TextView star = row.findViewById(R.id.star);
      star.setText(acc.favorite ? "\u2605" : "\u2606");
      star.setOnClickListener(new AccountClickListener(this, acc, 2));
      TextView bell = row.findViewById(R.id.bell);
      // Full for notifications with sound, dimmed when silent, faint when off.
      bell.setAlpha(!acc.notifyEnabled ? 0.3f : acc.silent ? 0.6f : 1f);
      bell.setOnClickListener(new AccountClickListener(this, acc, 3));
      row.setOnClickListener(new AccountClickListener(this, acc, 0));
      row.setOnLongClickListener(new AccountLongClickListener(this, acc));
      row.findViewById(R.id.btnOpen).setOnClickListener(new AccountClickListener(this, acc, 4));
      row.findViewById(R.id.btnRefresh).setOnClickListener(new AccountClickListener(this, acc, 5));
      row.findViewById(R.id.btnDelete).setOnClickListener(new AccountClickListener(this, acc, 6));
      View handle = row.findViewById(R.id.dragHandle);
      // Clickable, so the handle keeps the gesture rather than the row (and its long press).
      handle.setClickable(true);
      handle.setOnTouchListener(new TouchDragListener(this, row, acc, 1));
      return row;
   }

   /** Fallback list: a note and one tappable line per account. */
   private void renderEmergency() {
      if (container == null) {
         return;
      }
      container.removeAllViews();
      TextView head = new TextView(this);
      head.setText(getString(R.string.m_emergency_fallback) + "\n" + getString(R.string.m_emergency_note) + "\n\n" + getString(R.string.m_emergency_list));
      container.addView(head);
      // Iterates over a copy, so the list can change while the fallback is being built.
      for (Account acc : new ArrayList<>(accounts)) {
         TextView line = new TextView(this);
         line.setPadding(0, 16, 0, 16);
         line.setText("\u2022 " + acc.name);
         line.setOnClickListener(new AccountClickListener(this, acc, 0));
         container.addView(line);
      }
   }

   // ---- drag support ----

   private static boolean hit(View v, float rawX, float rawY) {
      // Views not laid out yet, or of zero size, never count as hit.
      if (v.getWidth() <= 0 || v.getHeight() <= 0) {
         return false;
      }
      int[] loc = new int[2];
      v.getLocationOnScreen(loc);
      // Bounds are half-open: a view at y 100 with height 40 covers raw y 100 to 139.
      return rawX >= loc[0] && rawX < loc[0] + v.getWidth() && rawY >= loc[1] && rawY < loc[1] + v.getHeight();
   }

   private List<View> sections() {
      ArrayList<View> list = new ArrayList<>();
      if (container != null) {
         for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only String-tagged children count as sections; in search mode rows sit directly in
            // the container, so no sections and no rows are found there.
            if (child.getTag() instanceof String) {
               list.add(child);
            }
         }
      }
      return list;
   }

   private List<View> rows() {
      ArrayList<View> list = new ArrayList<>();
      for (View section : sections()) {
         ViewGroup group = (ViewGroup) section;
         for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getTag() instanceof Account) {
               list.add(child);
            }
         }
      }
      return list;
   }

   public final String hitTestServiceId(float rawX, float rawY) {
      return findServiceAtExcept(rawX, rawY, null);
   }

   public final String findServiceAtExcept(float rawX, float rawY, String exceptId) {
      for (View section : sections()) {
         String id = (String) section.getTag();
         if (!id.equals(exceptId) && hit(section, rawX, rawY)) {
            return id;
         }
      }
      return null;
   }

   public final Account findAccountAt(float rawX, float rawY, Account except) {
      for (View row : rows()) {
         Account acc = (Account) row.getTag();
         // The dragged account itself is skipped by id, so it never counts as its own target.
         if ((except == null || !acc.id.equals(except.id)) && hit(row, rawX, rawY)) {
            return acc;
         }
      }
      return null;
   }

   public final void highlightSelectedService() {
      for (View section : sections()) {
         // A section is outlined when its tag equals selectedId, and every other section is
         // cleared.
         section.setForeground(section.getTag().equals(selectedId) ? getDrawable(R.drawable.bg_button_outline) : null);
      }
   }

   public final void highlightSelected() {
      for (View row : rows()) {
         boolean on = selectedAccount != null && ((Account) row.getTag()).id.equals(selectedAccount.id);
         row.setForeground(on ? getDrawable(R.drawable.bg_button_outline) : null);
      }
   }

   public final void resetHoverViews() {
      View v = hoverView;
      if (v != null) {
         // Undoes the drag's offset and transparency on the moved section.
         v.setTranslationY(0f);
         v.setAlpha(1f);
      }
      for (View section : sections()) {
         section.setForeground(null);
      }
   }

   public final void resetPressedViews() {
      View v = draggedView;
      if (v != null) {
         // Undoes the drag's offset and transparency on the moved row.
         v.setTranslationX(0f);
         v.setTranslationY(0f);
         v.setAlpha(1f);
      }
      for (View row : rows()) {
         row.setForeground(null);
      }
   }

   public final void cancelRefreshTask() {
      if (refreshTask != null) {
         // Removes only this task, then clears the field so a second cancel does nothing.
         mainHandler.removeCallbacks(refreshTask);
         refreshTask = null;
      }
   }

   public final void cancelScheduledTask() {
      if (scheduledTask != null) {
         mainHandler.removeCallbacks(scheduledTask);
         scheduledTask = null;
      }
   }

   public final void cancelRemoveTask() {
      if (longPressTask != null) {
         mainHandler.removeCallbacks(longPressTask);
         longPressTask = null;
      }
   }

   // ---- owner number, trial, licence ----

   public final void startBlinkOwner() {
      // Pending posts are cleared first, so a repeated call does not run two blink loops at once.
      ownerHandler.removeCallbacksAndMessages(null);
      ownerHandler.post(new UiRefreshTask(this, 0));
   }

   public final void stopBlinkOwner() {
      ownerHandler.removeCallbacksAndMessages(null);
      // The view is left fully visible after stopping.
      ownerBlinking = false;
      if (ownerNumberView != null) {
         ownerNumberView.setAlpha(1f);
      }
   }

   public final void stopCountdown() {
      countdownHandler.removeCallbacksAndMessages(null);
      countdownDone = false;
      if (countdownView != null) {
         countdownView.setAlpha(1f);
      }
   }

   /** Whole trial days left, a started day counting as one; 0 once the 3 days are used. */
   public final int remainingTrialDays() {
      // Nothing is consumed before the first run is recorded: 3 days.
      long left = TRIAL_MS - SiaUtilsKt.getTrialConsumedMs(this);
      if (left <= 0L) {
         return 0;
      }
      // Rounds up: 1 ms left gives 1 day, 86400000 ms gives 1, 86400001 ms gives 2, and the full
      // 259200000 ms gives 3.
      return (int) ((left + 86399999L) / 86400000L);
   }

   public final void launchLockIfNeeded() {
      // Returns when the lock screen is already up or the trial has not expired.
      if (lockShown || !License.isTrialExpired(this)) {
         return;
      }
      lockShown = true;
      try {
         startActivity(new Intent(this, LockActivity.class));
      } catch (Exception e) {
         // Reset, so the next resume tries again.
         lockShown = false;
      }
   }

   public final void refreshLicenseBadge() {
      if (licensePill == null) {
         return;
      }
      if (License.isUnlocked(this)) {
         // The stored licence type "annual" gets its own label.
         licensePill.setText(getString("annual".equals(License.getLicenseType(this)) ? R.string.license_label_annual : R.string.license_label));
         licensePill.setVisibility(View.VISIBLE);
      } else {
         licensePill.setVisibility(View.GONE);
      }
   }

   public final void refreshCountdown() {
      if (countdownView == null) {
         return;
      }
      // Stopped first, so only one countdown loop posts at a time.
      stopCountdown();
      // An unlocked app counts as 0 days, which hides the indicator.
      int days = License.isUnlocked(this) ? 0 : remainingTrialDays();
      if (days <= 0) {
         countdownView.setVisibility(View.GONE);
         return;
      }
      countdownView.setText(getString(R.string.trial_days_left, days));
      countdownView.setVisibility(View.VISIBLE);
      countdownHandler.post(new UiRefreshTask(this, 1));
   }

   // ---- update banner ----

   public final void showUpdateBanner(UpdateInfo info) {
      if (updateBanner == null) {
         return;
      }
      ((TextView) findViewById(R.id.updateBannerTitle)).setText(getString(R.string.app_update_title));
      ((TextView) findViewById(R.id.updateBannerText)).setText(getString(R.string.app_update_text, info.versionName));
      // Listeners are bound again on each show and capture this info.
      findViewById(R.id.btnUpdateDownload).setOnClickListener(v -> {
         if (info.url == null || info.url.length() == 0) {
            toast(R.string.m_download_link_missing);
            return;
         }
         try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.url)));
         } catch (Exception e) {
            toast(R.string.m_download_link_fail);
         }
      });
      findViewById(R.id.btnUpdateLater).setOnClickListener(v -> {
         // Only this version code is stored as dismissed, so a newer update shows the banner
         // again.
         UpdateChecker.dismissBanner(this, info.versionCode);
         hideUpdateBanner();
      });
      updateBanner.setVisibility(View.VISIBLE);
   }

   public final void hideUpdateBanner() {
      if (updateBanner != null) {
         updateBanner.setVisibility(View.GONE);
      }
   }

   // ---- picker results ----

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      // 0 is PERMISSION_GRANTED; an empty result array means the request was cancelled, which also
      // shows the hint.
      if (requestCode == REQ_NOTIF_PERMISSION && (grantResults.length == 0 || grantResults[0] != 0)) {
         Toast.makeText(this, getString(R.string.notif_permission_needed), Toast.LENGTH_LONG).show();
      }
   }

   @Override
   protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // uri is null when the picker was cancelled or returned no data, and each case below then
      // only clears its pending state.
      Uri uri = resultCode == RESULT_OK && data != null ? data.getData() : null;
      switch (requestCode) {
         case REQ_EXPORT_COOKIE:
         case REQ_BULK_EXPORT: {
            // Pending export state is cleared before the checks, so a cancelled picker leaves no
            // stale content.
            String content = exportContent;
            exportContent = null;
            exportService = null;
            if (uri == null || content == null) {
               return;
            }
            // Mode "wt" truncates an existing file before writing.
            try (OutputStream out = getContentResolver().openOutputStream(uri, "wt")) {
               out.write(content.getBytes(StandardCharsets.UTF_8));
               toast(R.string.bulk_export_done);
            } catch (Exception e) {
               toast(R.string.m_export_cookie_fail);
            }
            return;
         }
         case REQ_IMPORT_COOKIE: {
            Account acc = cookieAccount;
            cookieAccount = null;
            if (uri == null || acc == null) {
               return;
            }
            String text;
            try {
               text = readText(uri);
            } catch (Exception e) {
               toast(R.string.m_import_cookie_open_fail);
               return;
            }
            // A non-JSON file is rejected with its own message before parsing.
            if (!isJson(text)) {
               toast(R.string.m_import_not_json);
               return;
            }
            List<EditorCookie> cookies;
            try {
               cookies = CookieJson.parse(text);
            } catch (Exception e) {
               cookies = null;
            }
            // A parse error and an empty result give the same message.
            if (cookies == null || cookies.isEmpty()) {
               toast(R.string.m_import_no_cookie);
               return;
            }
            importCookies(acc, cookies);
            return;
         }
         case REQ_BULK_IMPORT: {
            // exportService also holds the target service of a file import.
            ServiceDef svc = exportService;
            exportService = null;
            if (uri == null || svc == null) {
               return;
            }
            importServiceFile(svc, uri);
            return;
         }
         default:
      }
   }

   private String readText(Uri uri) throws Exception {
      try (InputStream in = getContentResolver().openInputStream(uri)) {
         // Reads the whole stream into memory and decodes it as UTF-8.
         return new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8);
      }
   }

   private static boolean isJson(String text) {
      try {
         // Only the first value is read, so trailing text is ignored: "[1] junk" passes.
         Object value = new JSONTokener(text.trim()).nextValue();
         return value instanceof JSONObject || value instanceof JSONArray;
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * Reads a file written by SiaUtilsKt.buildExportJson back into the service's accounts: an entry
    * matches an account of the same name, otherwise a new account is made while the service is
    * under 1000 accounts.
    */
   private void importServiceFile(ServiceDef svc, Uri uri) {
      JSONArray entries;
      try {
         // The file must be a JSON object with an "accounts" array; anything else stops the import
         // before any change.
         entries = new JSONObject(readText(uri)).getJSONArray("accounts");
      } catch (Exception e) {
         toast(R.string.bulk_import_invalid);
         return;
      }
      int created = 0;
      int updated = 0;
      boolean capped = false;
      for (int i = 0; i < entries.length(); i++) {
         JSONObject entry = entries.optJSONObject(i);
         if (entry == null) {
            continue;
         }
         // Names are trimmed and matched exactly, with case.
         String name = entry.optString("name", "").trim();
         List<EditorCookie> cookies;
         try {
            Object raw = entry.opt("cookies");
            // A cookies field can be an array or a string; toString gives the JSON text either
            // way.
            cookies = raw == null ? null : CookieJson.parse(raw.toString());
         } catch (Exception e) {
            cookies = null;
         }
         // Entries without a name or without cookies are skipped silently.
         if (name.length() == 0 || cookies == null || cookies.isEmpty()) {
            continue;
         }
         Account target = null;
         // Recomputed for each entry, so accounts created earlier in the same file count toward
         // the cap and match later entries with the same name.
         ArrayList<Account> own = accountsOf(svc.id);
         for (Account a : own) {
            if (a.name.equals(name)) {
               target = a;
               break;
            }
         }
         boolean isNew = false;
         if (target == null) {
            // The cap only stops new accounts; existing ones are still updated.
            if (own.size() >= MAX_ACCOUNTS) {
               capped = true;
               continue;
            }
            target = new Account(svc.id, name, "", false, 497);
            // Added before its cookies are saved; when that save fails, the account stays but is
            // not counted.
            accounts.add(target);
            isNew = true;
         }
         try {
            AccountStore.saveCookies(this, target.id, cookies);
            // The account's next open uses a forced refresh, as in importCookies.
            MuseServiceUtil.addForceRefreshAccount(this, target.id);
            if (isNew) {
               created++;
            } else {
               updated++;
            }
         } catch (Exception ignored) {
         }
      }
      // One save for the whole file, after the loop.
      saveAccountsOrWarn();
      SiaUtilsKt.scheduleNotifCheck(this);
      renderSafely();
      // Shows how many accounts were created and how many were updated.
      Toast.makeText(this, getString(R.string.bulk_import_summary, created, updated), Toast.LENGTH_LONG).show();
      if (capped) {
         Toast.makeText(this, getString(R.string.bulk_import_cap), Toast.LENGTH_LONG).show();
      }
   }
}

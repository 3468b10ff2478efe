/*
 * Builds the settings screen and carries out its actions: choosing the language, checking for
 * updates, and backing up or restoring accounts, custom services, preferences and cookies. To back
 * up, a file for request 201 comes back through onActivityResult, and writeBackup serialises
 * buildBackup with the options held in settingsEnabled and cookiesEnabled. Restore reads the
 * picked file and parses and validates all of it into local collections first. Only then does it
 * write accounts, services, settings and cookie files. Settings travel as typed {type, value}
 * pairs, so settingFromJson and putSetting can put them back into SharedPreferences with their
 * original types.
 */
package id.muse.siamuse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.locale.Account;
import app.locale.AccountStore;
import app.locale.BackgroundRunnable;
import app.locale.BackupDialogListener;
import app.locale.Choice;
import app.locale.IpLookup;
import app.locale.LanguageManager;
import app.locale.ServiceDef;
import app.locale.SiaUtilsKt;
import app.locale.UpdateChecker;
import app.locale.UpdateInfo;

import kotlin.io.ByteStreamsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Settings: version, IP, language, backup and restore of the app's data, update check.
 */
public final class SettingsActivity extends Activity {
   public static final int SETTINGS_KEY = 0;
   /** Request codes: 201 the backup file to write (BackupDialogListener), 202 the file to restore. */
   public static final int REQ_BACKUP = 201;
   public static final int REQ_RESTORE = 202;
   /** The backup file is a JSON object marked with this "format". */
   public static final String BACKUP_FORMAT = "siamuse-backup";
   public static final int BACKUP_VERSION = 1;
   /** Prefs keys of the licence, trial and ban state: never written to a backup nor restored. */
   public static final String[] PROTECTED_KEY_PARTS = {"unlock", "licen", "trial", "first_run", "tamper", "banned", "clock"};

   /** Parts chosen in the backup dialog, read when the file for request 201 arrives. */
   public boolean settingsEnabled;
   public boolean cookiesEnabled;

   @Override
   public final void attachBaseContext(Context newBase) {
      SiaUtilsKt.checkParameterNotNull(newBase, "newBase");
      super.attachBaseContext(LanguageManager.wrapContext(newBase));
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_settings);

      String versionName = "";
      try {
         // If the package info is missing or versionName is null, the version line is shown with a
         // blank name.
         String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
         if (name != null) {
            versionName = name;
         }
      } catch (Exception ignored) {
      }
      ((TextView) findViewById(R.id.settingsVersion)).setText(getString(R.string.settings_version, versionName));
      ((TextView) findViewById(R.id.settingsIpInfo)).setText(IpLookup.getIpLabel(this));

      ((Button) findViewById(R.id.btnSettingsBack)).setOnClickListener(v -> finish());
      ((Button) findViewById(R.id.btnLanguage)).setOnClickListener(v -> showLanguageDialog());
      ((Button) findViewById(R.id.btnBackup)).setOnClickListener(v -> showBackupDialog());
      ((Button) findViewById(R.id.btnRestore)).setOnClickListener(v -> openRestorePicker());
      ((Button) findViewById(R.id.btnCheckUpdate)).setOnClickListener(v -> checkUpdateNow());
   }

   public final void showLanguageDialog() {
      List languages = LanguageManager.SUPPORTED_LANGUAGES;
      String current = LanguageManager.getSavedLanguage(this);
      String[] names = new String[languages.size()];
      // Stays -1, so that no item is preselected, when the saved code matches none of the
      // supported languages.
      int checked = -1;
      for (int i = 0; i < names.length; i++) {
         Choice choice = (Choice) languages.get(i);
         names[i] = choice.name;
         if (choice.code.equals(current)) {
            checked = i;
         }
      }
      new AlertDialog.Builder(this).setTitle(getString(R.string.language_dialog_title))
            .setSingleChoiceItems(names, checked, (dialog, which) -> {
               dialog.dismiss();
               // The dialog is closed first because applyLanguage recreates this activity right
               // afterwards.
               applyLanguage(((Choice) languages.get(which)).code);
            })
            .setNegativeButton(getString(R.string.cancel), null)
            .show();
   }

   /** Saves a language picked by hand, re-prices for its country and shows the screen in it. */
   public final void applyLanguage(String code) {
      LanguageManager.saveLanguage(this, code);
      // IpLookup.isLanguageManual resets language_manual while language_manual_v2 is missing.
      getSharedPreferences("siamuse_prefs", MODE_PRIVATE).edit().putBoolean("language_manual", true)
            .putBoolean("language_manual_v2", true).apply();
      new Thread(new BackgroundRunnable(this, code, 1)).start();
      // Recreating runs attachBaseContext again, and it wraps the new context with the language
      // just saved.
      recreate();
   }

   public final void showBackupDialog() {
      // Converts 16 dp to pixels. At density 2.0 this gives 32 px on the sides and 16 px at the
      // top.
      int pad = (int) (16 * getResources().getDisplayMetrics().density);
      LinearLayout box = new LinearLayout(this);
      box.setOrientation(LinearLayout.VERTICAL);
      box.setPadding(pad, pad / 2, pad, 0);
      // Accounts are always part of a backup, so this is a plain label rather than a checkbox.
      TextView always = new TextView(this);
      always.setText(getString(R.string.backup_opt_accounts));
      box.addView(always);
      CheckBox cbSettings = new CheckBox(this);
      cbSettings.setText(getString(R.string.backup_opt_settings));
      // Settings are included by default and cookies are not; the backup_warning text comes after
      // both options.
      cbSettings.setChecked(true);
      box.addView(cbSettings);
      CheckBox cbCookies = new CheckBox(this);
      cbCookies.setText(getString(R.string.backup_opt_cookies));
      box.addView(cbCookies);
      TextView warning = new TextView(this);
      warning.setText(getString(R.string.backup_warning));
      box.addView(warning);
      new AlertDialog.Builder(this).setTitle(getString(R.string.backup)).setView(box)
            .setPositiveButton(getString(R.string.backup), new BackupDialogListener(this, cbSettings, cbCookies, 1))
            .setNegativeButton(getString(R.string.cancel), null)
            .show();
   }

   public final void openRestorePicker() {
      try {
         Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
         intent.addCategory(Intent.CATEGORY_OPENABLE);
         // Backups moved between devices may not be typed as JSON; the content is checked instead.
         intent.setType("*/*");
         startActivityForResult(intent, REQ_RESTORE);
      } catch (Exception e) {
         Toast.makeText(this, getString(R.string.m_restore_open_fail), Toast.LENGTH_SHORT).show();
      }
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A cancelled picker returns a non-OK result or no data, and in that case nothing happens.
      Uri uri = data != null ? data.getData() : null;
      if (resultCode != RESULT_OK || uri == null) {
         return;
      }
      if (requestCode == REQ_BACKUP) {
         writeBackup(uri);
      } else if (requestCode == REQ_RESTORE) {
         restoreBackup(uri);
      }
   }

   /** Writes the backup JSON to uri; m_backup_fail when it cannot. */
   public final void writeBackup(Uri uri) {
      try {
         // toString(2) indents the JSON by two spaces.
         String json = buildBackup(this, this.settingsEnabled, this.cookiesEnabled).toString(2);
         // Mode "wt" truncates an existing file, so overwriting a larger old backup leaves none of
         // its bytes behind.
         OutputStream out = getContentResolver().openOutputStream(uri, "wt");
         if (out == null) {
            throw new IllegalStateException("no output stream");
         }
         try {
            out.write(json.getBytes(StandardCharsets.UTF_8));
         } finally {
            out.close();
         }
      } catch (Exception e) {
         Toast.makeText(this, getString(R.string.m_backup_fail), Toast.LENGTH_LONG).show();
      }
   }

   /**
    * {"format", "version", "created", "accounts": [...], "custom_services": [...]}, plus
    * "settings" (siamuse_prefs, each {"type", "value"}) and "cookies" (account id → stored cookie
    * JSON) when asked for.
    */
   public static JSONObject buildBackup(Context context, boolean withSettings, boolean withCookies) throws JSONException {
      JSONObject root = new JSONObject();
      root.put("format", BACKUP_FORMAT);
      root.put("version", BACKUP_VERSION);
      root.put("created", System.currentTimeMillis());
      // The same list drives the cookie export, so cookies are saved only for the accounts that
      // are being backed up.
      ArrayList<Account> accounts = SiaUtilsKt.loadAccounts(context);
      root.put("accounts", SiaUtilsKt.accountsToJson(accounts));
      root.put("custom_services", SiaUtilsKt.servicesToJson(SiaUtilsKt.loadCustomServices(context)));
      if (withSettings) {
         JSONObject settings = new JSONObject();
         for (Map.Entry<String, ?> e : context.getSharedPreferences("siamuse_prefs", MODE_PRIVATE).getAll().entrySet()) {
            // Protected keys and null values are left out. For example, a key such as
            // trial_started is skipped because it contains "trial".
            if (isProtectedKey(e.getKey()) || e.getValue() == null) {
               continue;
            }
            settings.put(e.getKey(), settingToJson(e.getValue()));
         }
         root.put("settings", settings);
      }
      if (withCookies) {
         JSONObject cookies = new JSONObject();
         for (Account a : accounts) {
            JSONObject stored = AccountStore.loadCookies(context, a.id);
            // An account with no stored cookies gets no entry rather than a null value.
            if (stored != null) {
               cookies.put(a.id, stored);
            }
         }
         root.put("cookies", cookies);
      }
      return root;
   }

   /** Reads a backup from uri and applies it; a file that is not one changes nothing. */
   public final void restoreBackup(Uri uri) {
      // Staging collections. They are filled while parsing and written only after the whole file
      // has been read without error.
      ArrayList<Account> accounts = new ArrayList<>();
      ArrayList<ServiceDef> services = new ArrayList<>();
      Map<String, Object> settings = new LinkedHashMap<>();
      Map<String, JSONObject> cookies = new LinkedHashMap<>();
      try {
         // The whole file is read into memory before parsing, and the stream is closed even if
         // reading fails.
         InputStream in = getContentResolver().openInputStream(uri);
         if (in == null) {
            throw new IllegalStateException("no input stream");
         }
         byte[] bytes;
         try {
            bytes = ByteStreamsKt.readBytes(in);
         } finally {
            in.close();
         }
         // Everything is parsed before anything is written.
         JSONObject root = new JSONObject(new String(bytes, StandardCharsets.UTF_8));
         // A missing or different "format" rejects the file before any of its data is used.
         if (!BACKUP_FORMAT.equals(root.optString("format"))) {
            throw new JSONException("not a backup");
         }
         // getJSONArray makes "accounts" mandatory: a file without it throws and is rejected. The
         // other sections are optional.
         accounts.addAll(SiaUtilsKt.accountsFromJson(root.getJSONArray("accounts")));
         JSONArray serviceArray = root.optJSONArray("custom_services");
         if (serviceArray != null) {
            services.addAll(SiaUtilsKt.servicesFromJson(serviceArray));
         }
         JSONObject settingsJson = root.optJSONObject("settings");
         if (settingsJson != null) {
            Iterator<String> keys = settingsJson.keys();
            while (keys.hasNext()) {
               String key = keys.next();
               // Protected keys are filtered again on reading, so a file that contains them still
               // cannot set them.
               if (!isProtectedKey(key)) {
                  // An unknown type or a malformed entry throws here, which rejects the whole
                  // file, because nothing has been written yet.
                  settings.put(key, settingFromJson(settingsJson.getJSONObject(key)));
               }
            }
         }
         JSONObject cookiesJson = root.optJSONObject("cookies");
         if (cookiesJson != null) {
            // Cookies are taken only for accounts in this backup's list; entries under any other
            // id are ignored.
            for (Account a : accounts) {
               JSONObject stored = cookiesJson.optJSONObject(a.id);
               if (stored != null) {
                  cookies.put(a.id, stored);
               }
            }
         }
      } catch (Exception e) {
         Toast.makeText(this, getString(R.string.m_backup_unreadable), Toast.LENGTH_LONG).show();
         return;
      }

      String languageBefore = LanguageManager.getSavedLanguage(this);
      // Accounts and custom services replace the stored lists outright. A backup without
      // custom_services leaves no custom services.
      SiaUtilsKt.saveAccounts(this, accounts);
      SiaUtilsKt.saveCustomServices(this, services);
      // Settings are merged: keys in the backup overwrite the stored values, and keys absent from
      // it stay as they are, because the editor is never cleared.
      if (!settings.isEmpty()) {
         SharedPreferences.Editor editor = getSharedPreferences("siamuse_prefs", MODE_PRIVATE).edit();
         for (Map.Entry<String, Object> e : settings.entrySet()) {
            putSetting(editor, e.getKey(), e.getValue());
         }
         editor.apply();
      }
      for (Map.Entry<String, JSONObject> e : cookies.entrySet()) {
         writeCookieFile(this, e.getKey(), e.getValue());
      }
      // Schedules the notification check again now that the account data has changed.
      SiaUtilsKt.scheduleNotifCheck(this);
      Toast.makeText(this, getString(R.string.restore_summary, accounts.size(), services.size()), Toast.LENGTH_LONG).show();
      // If a restored setting changed the saved language, recreate shows the screen in it, the
      // same way applyLanguage does.
      if (!languageBefore.equals(LanguageManager.getSavedLanguage(this))) {
         recreate();
      }
   }

   /** Puts an account's stored cookie JSON back into its file (the one AccountStore.loadCookies reads). */
   public static void writeCookieFile(Context context, String accountId, JSONObject stored) {
      try {
         // Failures are ignored per account, so one unwritable file does not stop the other cookie
         // files or the summary toast.
         AccountStore.writeText(AccountStore.accountFile(context, accountId), stored.toString());
      } catch (Exception ignored) {
      }
   }

   public static boolean isProtectedKey(String key) {
      String lower = key.toLowerCase(Locale.ROOT);
      for (String part : PROTECTED_KEY_PARTS) {
         if (lower.contains(part)) {
            return true;
         }
      }
      return false;
   }

   public static JSONObject settingToJson(Object value) throws JSONException {
      JSONObject o = new JSONObject();
      if (value instanceof Boolean) {
         o.put("type", "boolean");
      } else if (value instanceof Integer) {
         o.put("type", "int");
      } else if (value instanceof Long) {
         o.put("type", "long");
      } else if (value instanceof Float) {
         o.put("type", "float");
         // Stored as a double because settingFromJson reads it with getDouble and narrows it back:
         // 0.5f is written as 0.5 and restored as 0.5f.
         value = ((Float) value).doubleValue();
      } else if (value instanceof Set) {
         o.put("type", "set");
         // The elements become a JSON array, and on restore each one is read back with getString.
         value = new JSONArray((Set<?>) value);
      } else {
         o.put("type", "string");
         // Any other type, String included, is written as text.
         value = String.valueOf(value);
      }
      o.put("value", value);
      return o;
   }

   /** The typed value of a backed-up setting; throws on an unknown type. */
   public static Object settingFromJson(JSONObject o) throws JSONException {
      String type = o.getString("type");
      switch (type) {
         case "boolean":
            return o.getBoolean("value");
         case "int":
            return o.getInt("value");
         case "long":
            return o.getLong("value");
         case "float":
            return (float) o.getDouble("value");
         case "set": {
            JSONArray arr = o.getJSONArray("value");
            // LinkedHashSet keeps the element order found in the file.
            Set<String> set = new LinkedHashSet<>();
            for (int i = 0; i < arr.length(); i++) {
               set.add(arr.getString(i));
            }
            return set;
         }
         case "string":
            return o.getString("value");
         default:
            throw new JSONException("unknown setting type " + type);
      }
   }

   @SuppressWarnings("unchecked")
   public static void putSetting(SharedPreferences.Editor editor, String key, Object value) {
      // The branches follow the types settingToJson writes. Values from settingFromJson are always
      // one of these six types, so the final cast only ever receives strings.
      if (value instanceof Boolean) {
         editor.putBoolean(key, (Boolean) value);
      } else if (value instanceof Integer) {
         editor.putInt(key, (Integer) value);
      } else if (value instanceof Long) {
         editor.putLong(key, (Long) value);
      } else if (value instanceof Float) {
         editor.putFloat(key, (Float) value);
      } else if (value instanceof Set) {
         editor.putStringSet(key, (Set<String>) value);
      } else {
         editor.putString(key, (String) value);
      }
   }

   /** Fetches the update manifest on a thread and says whether a newer version exists. */
   public final void checkUpdateNow() {
      // The application context is used to save and clear the update state. The activity is used
      // only for strings and the toast.
      Context context = getApplicationContext();
      new Thread(() -> {
         String message;
         try {
            UpdateInfo remote = UpdateChecker.fetchRemoteVersion();
            // A null manifest is reported the same way as a thrown error.
            if (remote == null) {
               message = getString(R.string.m_update_check_fail);
            } else if (remote.versionCode > UpdateChecker.getVersionCode(context)) {
               // Kept for the main screen's update banner, as the daily check does.
               UpdateChecker.saveAvailableUpdate(context, remote);
               String name = remote.versionName;
               // Falls back to the generic message when the manifest has no version name.
               message = name != null && name.length() > 0 ? getString(R.string.m_update_new_version, name)
                     : getString(R.string.m_update_available);
            } else {
               UpdateChecker.clearCachedUpdate(context);
               message = getString(R.string.m_latest_version);
            }
         } catch (Exception e) {
            message = getString(R.string.m_update_check_fail);
         }
         // message is assigned in several branches, so it is not effectively final and the lambda
         // cannot capture it; this copy can be captured.
         String shown = message;
         // A Toast has to be shown from the main thread, so the message is handed back to it from
         // the worker.
         runOnUiThread(() -> Toast.makeText(this, shown, Toast.LENGTH_LONG).show());
      }).start();
   }
}

/*
 * Positive-button handler used by two activities. With kind 0 the host is MainActivity, and first
 * and second are two Accounts to open side by side with openSplit. With any other kind the host is
 * SettingsActivity, and first and second are the two CheckBoxes of the backup dialog. In that case
 * the checkbox states are copied onto the activity, and the system document creator is started for
 * a JSON file, with the result coming back under SettingsActivity.REQ_BACKUP.
 */
package app.locale;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;
import id.muse.siamuse.SettingsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class BackupDialogListener implements DialogInterface.OnClickListener {
   public final int kind;
   public final Activity activity;
   /**
    * An Account or a CheckBox depending on kind, and the same holds for second.
    */
   public final Object first;
   public final Object second;

   public BackupDialogListener(Activity activity, Object first, Object second, int kind) {
      this.kind = kind;
      this.activity = activity;
      this.first = first;
      this.second = second;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      Activity host = this.activity;
      Object first = this.first;
      Object second = this.second;
      switch (this.kind) {
         case 0: {
            MainActivity main = (MainActivity)host;
            Account firstAccount = (Account)first;
            Account secondAccount = (Account)second;
            SiaUtilsKt.checkParameterNotNull(main, "this$0");
            SiaUtilsKt.checkParameterNotNull(firstAccount, "$first");
            SiaUtilsKt.checkParameterNotNull(secondAccount, "$second");
            main.openSplit(firstAccount, secondAccount);
            return;
         }
         default: {
            SettingsActivity settings = (SettingsActivity)host;
            CompoundButton cbSettings = (CheckBox)first;
            CompoundButton cbCookies = (CheckBox)second;
            int SETTINGS_KEY = SettingsActivity.SETTINGS_KEY;
            SiaUtilsKt.checkParameterNotNull(settings, "this$0");
            SiaUtilsKt.checkParameterNotNull(cbSettings, "$cbSettings");
            SiaUtilsKt.checkParameterNotNull(cbCookies, "$cbCookies");
            // Stored before the picker opens, and they stay set even if the launch below fails.
            settings.settingsEnabled = cbSettings.isChecked();
            settings.cookiesEnabled = cbCookies.isChecked();

            try {
               Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
               intent.addCategory("android.intent.category.OPENABLE");
               intent.setType("application/json");
               // The suggested title is "SIA-Muse-backup-", then today's date as eight digits
               // (year, month, day), then ".json". Locale.US keeps the digits the same whatever
               // the device locale.
               SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", Locale.US);
               String date = df.format(new Date());
               intent.putExtra("android.intent.extra.TITLE", "SIA-Muse-backup-" + date + ".json");
               settings.startActivityForResult(intent, SettingsActivity.REQ_BACKUP);
            } catch (Exception ignored) {
               Toast.makeText(settings, settings.getString(R.string.m_backup_open_fail), Toast.LENGTH_SHORT).show();
            }

         }
      }
   }
}

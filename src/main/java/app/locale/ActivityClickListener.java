package app.locale;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.view.View;
import android.widget.Toast;

import id.muse.siamuse.BannedActivity;
import id.muse.siamuse.R;

/**
 * Ban screen buttons: kind 0 copies the device id, any other kind submits the unban code.
 */
public final class ActivityClickListener implements View.OnClickListener {
   public final Activity activity;
   public final int kind;

   public ActivityClickListener(Activity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      BannedActivity banned = (BannedActivity) this.activity;
      switch (this.kind) {
         case 0:
            copyText(banned, banned.deviceId);
            return;
         default:
            banned.submitCode();
      }
   }

   /** Puts text on the clipboard and says the device id was copied. */
   public static void copyText(Activity activity, String text) {
      try {
         Object service = activity.getSystemService("clipboard");
         if (service instanceof ClipboardManager) {
            ((ClipboardManager) service).setPrimaryClip(ClipData.newPlainText("Device ID", text));
         }
         Toast.makeText(activity, activity.getString(R.string.lock_device_id_copied), Toast.LENGTH_SHORT).show();
      } catch (Exception ignored) {
      }
   }
}

package app.locale;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import id.muse.siamuse.BannedActivity;
import id.muse.siamuse.R;

/**
 * Kind 0: the ban screen's WhatsApp appeal, text holding the ban reason. Any other kind copies text
 * (the device id on the lock screen).
 */
public final class TextClickListener implements View.OnClickListener {
   public final Activity activity;
   public final String text;
   public final int kind;

   public TextClickListener(Activity activity, String text, int kind) {
      this.activity = activity;
      this.text = text;
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      switch (this.kind) {
         case 0: {
            BannedActivity banned = (BannedActivity) this.activity;
            String message = banned.getString(R.string.wa_appeal_message, this.text, banned.deviceId);
            if (!LockClickListener.openWhatsApp(banned, message)) {
               Toast.makeText(banned, banned.getString(R.string.whatsapp_open_fail), Toast.LENGTH_LONG).show();
            }
            return;
         }
         default:
            ActivityClickListener.copyText(this.activity, this.text);
      }
   }
}

package app.locale;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import id.muse.siamuse.License;
import id.muse.siamuse.LockActivity;
import id.muse.siamuse.R;

/**
 * Lock screen buttons: kind 0 buys the annual licence and kind 1 the lifetime one over WhatsApp,
 * kind 2 shows the payment help, kind 3 submits the entered code. Kinds 0 and 1 also serve as the
 * buttons of the payment help dialog.
 */
public final class LockClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
   public final LockActivity activity;
   public final int kind;

   public LockClickListener(LockActivity activity, int kind) {
      this.activity = activity;
      this.kind = kind;
   }

   @Override
   public final void onClick(View view) {
      LockActivity lock = this.activity;
      switch (this.kind) {
         case 0:
         case 1:
            buy(lock, this.kind == 0);
            return;
         case 2:
            showPayHelp(lock);
            return;
         default:
            lock.submitLicense();
      }
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      buy(this.activity, this.kind == 0);
   }

   /** Opens WhatsApp with the purchase message for the plan, its price and the device id. */
   public static void buy(LockActivity lock, boolean annual) {
      try {
         String plan = lock.getString(annual ? R.string.wa_buy_annual : R.string.wa_buy_lifetime);
         String price = annual ? SiaUtilsKt.getAnnualPrice(lock) : SiaUtilsKt.getMonthlyPrice(lock);
         String message = lock.getString(R.string.wa_buy_message, plan, price, License.getDeviceId(lock));
         if (!openWhatsApp(lock, message)) {
            Toast.makeText(lock, lock.getString(R.string.pay_no_whatsapp), Toast.LENGTH_LONG).show();
         }
      } catch (Exception ignored) {
      }
   }

   /**
    * The payment help: how to pay, the QR code, what to send after paying, and the two plans'
    * buttons titled as on the lock screen (pay_btn_annual / pay_btn_lifetime with the price).
    */
   public static void showPayHelp(LockActivity lock) {
      try {
         int pad = (int) (16 * lock.getResources().getDisplayMetrics().density);
         LinearLayout box = new LinearLayout(lock);
         box.setOrientation(LinearLayout.VERTICAL);
         box.setPadding(pad, pad, pad, pad);
         TextView info = new TextView(lock);
         info.setText(lock.getString(R.string.pay_info));
         box.addView(info);
         ImageView qr = new ImageView(lock);
         qr.setImageResource(R.drawable.qris_donasi_full);
         qr.setAdjustViewBounds(true);
         qr.setPadding(0, pad, 0, pad);
         box.addView(qr, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
         TextView help = new TextView(lock);
         help.setText(lock.getString(R.string.pay_help));
         box.addView(help);
         TextView promo = new TextView(lock);
         promo.setPadding(0, pad, 0, 0);
         promo.setText(lock.getString(R.string.pay_promo_3device));
         box.addView(promo);
         ScrollView scroll = new ScrollView(lock);
         scroll.addView(box);
         new AlertDialog.Builder(lock).setTitle(lock.getString(R.string.pay_title)).setView(scroll)
               .setPositiveButton(SiaUtilsKt.getAnnualTitle(lock), new LockClickListener(lock, 0))
               .setNeutralButton(SiaUtilsKt.getMonthlyTitle(lock), new LockClickListener(lock, 1))
               .setNegativeButton(lock.getString(R.string.pay_close), null)
               .show();
      } catch (Exception ignored) {
      }
   }

   /** Hands message to WhatsApp to send; false when it cannot be started. */
   public static boolean openWhatsApp(Context context, String message) {
      try {
         Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, message);
         intent.setPackage("com.whatsapp");
         context.startActivity(intent);
         return true;
      } catch (Exception e) {
         // ActivityNotFoundException when WhatsApp is not installed
         return false;
      }
   }
}

/*
 * Handles taps in two dialogs that share a list, the activity and an account. In mode 0 the list
 * holds Accounts and the tapped one is merged into the stored account. Some pairs first need a
 * confirmation dialog. In any other mode the list holds cookies: item 0 copies them as JSON and
 * any other item copies them as one "; "-joined line. The result goes to the clipboard, followed
 * by a toast with the cookie count.
 */
package app.locale;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.Toast;

import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.List;

public final class CookieCopyListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final List list;
    public final MainActivity activity;
    public final Account account;


    public CookieCopyListener(List list, MainActivity mainActivity, Account account, int mode) {
        this.mode = mode;
        this.list = list;
        this.activity = mainActivity;
        this.account = account;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0: {
                // Merges the chosen account into the first one, asking first when needed
                List list = this.list;
                MainActivity mainActivity = this.activity;
                Account account = this.account;
                SiaUtilsKt.checkParameterNotNull(list, "$list");
                SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$first");
                // i indexes the list directly, so the dialog items must be built in the same order
                // as the list.
                Account selected = (Account) list.get(i);
                // Some pairs need confirmation first. There the positive button performs the merge
                // through BackupDialogListener kind 0.
                if (mainActivity.needsMergeConfirm(account, selected)) {
                    new AlertDialog.Builder(mainActivity).setTitle(mainActivity.getString(R.string.split_same_title))
                            .setMessage(mainActivity.getString(R.string.split_same_text))
                            .setPositiveButton(mainActivity.getString(R.string.split_same_confirm), new BackupDialogListener(mainActivity, account, selected, 0))
                            .setNegativeButton(mainActivity.getString(R.string.cancel), null).show();
                } else {
                    // No confirmation is needed, so the merge runs at once on the same pair.
                    mainActivity.mergeAccounts(account, selected);
                }
                break;
            }
            default: {
                List list = this.list;
                MainActivity mainActivity = this.activity;
                Account account = this.account;
                SiaUtilsKt.checkParameterNotNull(list, "$list");
                SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$acc");
                // With limit -1 joinToString never truncates, so the "..." marker is never added.
                // Each cookie is formatted by pairFormatter and the results are joined with "; ".
                String text = i == 0 ? CookieJson.toJson(list) : kotlin.collections.CollectionsKt.joinToString(list, "; ", "", "", -1, "...", ToStringFormatter.pairFormatter);
                try {
                    Object systemService = mainActivity.getSystemService("clipboard");
                    // The cast is guarded, so a missing or unexpected service gives null instead
                    // of an exception.
                    ClipboardManager clipboardManager = systemService instanceof ClipboardManager ? (ClipboardManager) systemService : null;
                    if (clipboardManager != null) {
                        clipboardManager.setPrimaryClip(ClipData.newPlainText("Cookie " + account.name, text));
                    }
                    // The count is the list size, for example 12 for twelve cookies, whichever
                    // format was chosen.
                    Toast.makeText(mainActivity, mainActivity.getString(R.string.copy_done, Integer.valueOf(list.size())), Toast.LENGTH_LONG).show();
                    break;
                } catch (Exception unused) {
                    // Clipboard or toast errors end here with the failure toast instead of the
                    // success one.
                    ViewUtils.showToast(mainActivity, R.string.m_copy_cookie_fail, mainActivity, Toast.LENGTH_SHORT);
                }
                break;
            }
        }
    }
}

/*
 * Turns one click into a MainActivity action on a single account, and the mode fixed at
 * construction picks the action. Modes 0, 1 and 4 open the account's web view with false. Mode 5
 * opens it with true, but only when loadCookies returns stored cookies for the account's id. Mode
 * 2 flips the favorite flag of the matching entry in activity.accounts, saves the list and
 * re-renders. Mode 3 toggles notifications, and any other mode asks to confirm deletion. The
 * listener keeps nothing but its three final fields, so every effect lands in the activity.
 */
package app.locale;

import android.view.View;
import android.widget.Toast;

import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.Iterator;

public final class AccountClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: values 0 to 5 each have a case, and anything else, negatives
     * included, reaches the delete confirmation.
     */
    public final int mode;
    public final MainActivity activity;
    public final Account account;

    public AccountClickListener(MainActivity activity, Account account, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onClick(View view) {
        int idx;
        switch (this.mode) {
            case 0:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$acc");
                activity.openWebView(account, false);
                return;
            case 1:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$acc");
                activity.openWebView(account, false);
                return;
            case 2:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$acc");
                // Linear search by id for the first matching entry. idx ends at -1 when no entry
                // matches, and then the list is left as it is, nothing is saved and nothing is
                // rendered.
                Iterator<Account> it = activity.accounts.iterator();
                idx = 0;
                while (true) {
                    if (!it.hasNext()) {
                        idx = -1;
                        break;
                    }
                    if (SiaUtilsKt.objectsEqual(it.next().id, account.id)) {
                        break;
                    }
                    idx++;
                }
                if (idx >= 0) {
                    // Replace the entry with a copy whose favorite flag is flipped.
                    activity.accounts.set(idx, Account.copy(account, null, !account.favorite, false, false, false, 495));
                    try {
                        // A failed save is reported. The list still holds the flipped flag, so the
                        // render shows it anyway.
                        SiaUtilsKt.saveAccounts(activity, activity.accounts);
                    } catch (Exception e) {
                        ViewUtils.showToast(activity, R.string.m_save_fail, activity, Toast.LENGTH_SHORT);
                    }
                    activity.renderSafely();
                }
                return;
            case 3:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$acc");
                activity.toggleNotifications(account);
                return;
            case 4:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$acc");
                activity.openWebView(account, false);
                return;
            case 5:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$acc");
                try {
                    // A null result means no cookies are stored for this id, so a long toast is
                    // shown instead of opening. An exception from loading or from openWebView
                    // itself is caught and shown as the short open-failure toast.
                    if (AccountStore.loadCookies(activity, account.id) == null) {
                        Toast.makeText(activity, activity.getString(R.string.refresh_no_cookie), Toast.LENGTH_LONG).show();
                    } else {
                        activity.openWebView(account, true);
                    }
                } catch (Exception e2) {
                    ViewUtils.showToast(activity, R.string.m_account_open_fail, activity, Toast.LENGTH_SHORT);
                }
                return;
            default:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(account, "$acc");
                activity.confirmDelete(account);
                return;
        }
    }
}

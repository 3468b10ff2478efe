/*
 * Opens the context menu for an account row after a long press. Each menu entry is a Pair of a
 * label and an AccountActionTask, and the task's mode number selects the action. The whole Pair
 * list goes to a ChoiceDialogListener of kind 0, while the dialog shows only the labels. Three
 * labels depend on the account's current flags. The list has one extra entry only for the "museai"
 * service.
 */
package app.locale;

import android.app.AlertDialog;
import android.view.View;

import app.collections.MapsKt;
import app.util.Pair;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.ArrayList;

public final class AccountLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public final Account account;


    public AccountLongClickListener(MainActivity mainActivity, Account account) {
        this.activity = mainActivity;
        this.account = account;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MainActivity mainActivity = this.activity;
        Account account = this.account;
        SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
        SiaUtilsKt.checkParameterNotNull(account, "$acc");
        // The service id must be exactly "museai" to get the extra menu entry.
        boolean isMuseAi = SiaUtilsKt.objectsEqual(account.serviceId, "museai");
        // Menu order is the order of this list. The dialog reports a position in it, so a label
        // and its task must stay together in one Pair.
        ArrayList arrayList = new ArrayList();
        String rename = mainActivity.getString(R.string.menu_rename);
        SiaUtilsKt.checkNotNullExpression(rename, "getString(...)");
        // Mode numbers do not follow menu order: rename is 6 while move up is 0. To reorder the
        // menu, move the whole Pair rather than changing its mode.
        arrayList.add(new Pair(rename, new AccountActionTask(mainActivity, account, 6)));
        String exportCookie = mainActivity.getString(R.string.menu_export_cookie);
        SiaUtilsKt.checkNotNullExpression(exportCookie, "getString(...)");
        arrayList.add(new Pair(exportCookie, new AccountActionTask(mainActivity, account, 7)));
        String importCookie = mainActivity.getString(R.string.menu_import_cookie);
        SiaUtilsKt.checkNotNullExpression(importCookie, "getString(...)");
        arrayList.add(new Pair(importCookie, new AccountActionTask(mainActivity, account, 8)));
        String pasteCookie = mainActivity.getString(R.string.menu_paste_cookie);
        SiaUtilsKt.checkNotNullExpression(pasteCookie, "getString(...)");
        arrayList.add(new Pair(pasteCookie, new AccountActionTask(mainActivity, account, 9)));
        String checkCookie = mainActivity.getString(R.string.menu_check_cookie);
        SiaUtilsKt.checkNotNullExpression(checkCookie, "getString(...)");
        arrayList.add(new Pair(checkCookie, new AccountActionTask(mainActivity, account, 10)));
        String copyCookie = mainActivity.getString(R.string.menu_copy_cookie);
        SiaUtilsKt.checkNotNullExpression(copyCookie, "getString(...)");
        arrayList.add(new Pair(copyCookie, new AccountActionTask(mainActivity, account, 11)));
        String addShortcut = mainActivity.getString(R.string.menu_add_shortcut);
        SiaUtilsKt.checkNotNullExpression(addShortcut, "getString(...)");
        arrayList.add(new Pair(addShortcut, new AccountActionTask(mainActivity, account, 12)));
        String removeShortcut = mainActivity.getString(R.string.menu_remove_shortcut);
        SiaUtilsKt.checkNotNullExpression(removeShortcut, "getString(...)");
        arrayList.add(new Pair(removeShortcut, new AccountActionTask(mainActivity, account, 13)));
        String split = mainActivity.getString(R.string.menu_split);
        SiaUtilsKt.checkNotNullExpression(split, "getString(...)");
        arrayList.add(new Pair(split, new AccountActionTask(mainActivity, account, 14)));
        String moveUp = mainActivity.getString(R.string.move_up);
        SiaUtilsKt.checkNotNullExpression(moveUp, "getString(...)");
        arrayList.add(new Pair(moveUp, new AccountActionTask(mainActivity, account, 0)));
        String moveDown = mainActivity.getString(R.string.move_down);
        SiaUtilsKt.checkNotNullExpression(moveDown, "getString(...)");
        arrayList.add(new Pair(moveDown, new AccountActionTask(mainActivity, account, 1)));
        // The label shows the opposite of the current state: with notifyEnabled true the menu
        // offers to turn notifications off. The task is mode 2 in both cases.
        String notify = mainActivity.getString(account.notifyEnabled ? R.string.menu_notif_off : R.string.menu_notif_on);
        SiaUtilsKt.checkNotNull(notify);
        arrayList.add(new Pair(notify, new AccountActionTask(mainActivity, account, 2)));
        // The silent entry works the same way, driven by account.silent with mode 3.
        String silent = mainActivity.getString(account.silent ? R.string.menu_silent_off : R.string.menu_silent);
        SiaUtilsKt.checkNotNull(silent);
        arrayList.add(new Pair(silent, new AccountActionTask(mainActivity, account, 3)));
        
        // The 24h-online toggle only applies to MuseAI accounts
        if (isMuseAi) {
            // With this entry the menu has 15 items, without it 14. The final mode 5 entry shifts
            // from position 14 to 13.
            String online = mainActivity.getString(account.online24h ? R.string.menu_online_off : R.string.menu_online_on);
            SiaUtilsKt.checkNotNull(online);
            arrayList.add(new Pair(online, new AccountActionTask(mainActivity, account, 4)));
        }
        // Delete is always added last, whether or not the online entry was added.
        String delete = mainActivity.getString(R.string.delete);
        SiaUtilsKt.checkNotNullExpression(delete, "getString(...)");
        arrayList.add(new Pair(delete, new AccountActionTask(mainActivity, account, 5)));
        AlertDialog.Builder builderSetTitle = new AlertDialog.Builder(mainActivity).setTitle(account.name);
        // Labels are copied in the same order, so item i in the dialog is Pair i.
        ArrayList arrayList2 = new ArrayList(MapsKt.collectionSizeOrDefault(arrayList));
        for (Pair pair : (ArrayList<Pair>) arrayList) {
            arrayList2.add((String) pair.first);
        }
        // The listener gets the full Pair list, not only the labels, so it can reach the task that
        // matches the tapped label.
        builderSetTitle.setItems((CharSequence[]) arrayList2.toArray(new String[0]), new ChoiceDialogListener(0, arrayList)).show();
        // Returning true marks the long press as consumed.
        return true;
    }
}

package app.locale;

import android.app.AlertDialog;
import android.view.View;

import app.collections.MapsKt;
import app.util.Pair;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.ArrayList;

/**
 * Long-press menu for one account. Each entry pairs a label with an AccountActionTask whose mode
 * number picks the action.
 */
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
        // Only accounts of the "museai" service get the extra toggle entry further down.
        boolean isMuseAi = SiaUtilsKt.objectsEqual(account.serviceId, "museai");
        // Menu order is the order of this list. The dialog reports a position in it, so a label
        // and its task must stay together in one Pair.
        ArrayList arrayList = new ArrayList();
        String string = mainActivity.getString(R.string.menu_rename);
        SiaUtilsKt.checkNotNullExpression(string, "getString(...)");
        arrayList.add(new Pair(string, new AccountActionTask(mainActivity, account, 6)));
        String string2 = mainActivity.getString(R.string.menu_export_cookie);
        SiaUtilsKt.checkNotNullExpression(string2, "getString(...)");
        arrayList.add(new Pair(string2, new AccountActionTask(mainActivity, account, 7)));
        String string3 = mainActivity.getString(R.string.menu_import_cookie);
        SiaUtilsKt.checkNotNullExpression(string3, "getString(...)");
        arrayList.add(new Pair(string3, new AccountActionTask(mainActivity, account, 8)));
        String string4 = mainActivity.getString(R.string.menu_paste_cookie);
        SiaUtilsKt.checkNotNullExpression(string4, "getString(...)");
        arrayList.add(new Pair(string4, new AccountActionTask(mainActivity, account, 9)));
        String string5 = mainActivity.getString(R.string.menu_check_cookie);
        SiaUtilsKt.checkNotNullExpression(string5, "getString(...)");
        arrayList.add(new Pair(string5, new AccountActionTask(mainActivity, account, 10)));
        String string6 = mainActivity.getString(R.string.menu_copy_cookie);
        SiaUtilsKt.checkNotNullExpression(string6, "getString(...)");
        arrayList.add(new Pair(string6, new AccountActionTask(mainActivity, account, 11)));
        String string7 = mainActivity.getString(R.string.menu_add_shortcut);
        SiaUtilsKt.checkNotNullExpression(string7, "getString(...)");
        arrayList.add(new Pair(string7, new AccountActionTask(mainActivity, account, 12)));
        String string8 = mainActivity.getString(R.string.menu_remove_shortcut);
        SiaUtilsKt.checkNotNullExpression(string8, "getString(...)");
        arrayList.add(new Pair(string8, new AccountActionTask(mainActivity, account, 13)));
        String string9 = mainActivity.getString(R.string.menu_split);
        SiaUtilsKt.checkNotNullExpression(string9, "getString(...)");
        arrayList.add(new Pair(string9, new AccountActionTask(mainActivity, account, 14)));
        String string10 = mainActivity.getString(R.string.move_up);
        SiaUtilsKt.checkNotNullExpression(string10, "getString(...)");
        // Modes are not in ascending order: 6–14 come first, then 0–3, then the optional 4, and 5
        // last. The position in the list decides which action runs, not the mode number.
        arrayList.add(new Pair(string10, new AccountActionTask(mainActivity, account, 0)));
        String string11 = mainActivity.getString(R.string.move_down);
        SiaUtilsKt.checkNotNullExpression(string11, "getString(...)");
        arrayList.add(new Pair(string11, new AccountActionTask(mainActivity, account, 1)));
        // The label follows the current state, so the mode 2 entry reads differently depending on
        // notifyEnabled.
        String string12 = mainActivity.getString(account.notifyEnabled ? R.string.menu_notif_off : R.string.menu_notif_on);
        SiaUtilsKt.checkNotNull(string12);
        arrayList.add(new Pair(string12, new AccountActionTask(mainActivity, account, 2)));
        String string13 = mainActivity.getString(account.silent ? R.string.menu_silent_off : R.string.menu_silent);
        SiaUtilsKt.checkNotNull(string13);
        arrayList.add(new Pair(string13, new AccountActionTask(mainActivity, account, 3)));
        
        // The 24h-online toggle only applies to MuseAI accounts
        if (isMuseAi) {
            // With this entry the menu has 15 items, without it 14. The final mode 5 entry shifts
            // from position 14 to 13.
            String string14 = mainActivity.getString(account.online24h ? R.string.menu_online_off : R.string.menu_online_on);
            SiaUtilsKt.checkNotNull(string14);
            arrayList.add(new Pair(string14, new AccountActionTask(mainActivity, account, 4)));
        }
        String string15 = mainActivity.getString(R.string.delete);
        SiaUtilsKt.checkNotNullExpression(string15, "getString(...)");
        arrayList.add(new Pair(string15, new AccountActionTask(mainActivity, account, 5)));
        AlertDialog.Builder builderSetTitle = new AlertDialog.Builder(mainActivity).setTitle(account.name);
        // Labels are copied in the same order, so item i in the dialog is Pair i.
        ArrayList arrayList2 = new ArrayList(MapsKt.collectionSizeOrDefault(arrayList));
        for (Pair pair : (ArrayList<Pair>) arrayList) {
            arrayList2.add((String) pair.first);
        }
        // The listener gets the same tuple list the labels came from, in the same order.
        builderSetTitle.setItems((CharSequence[]) arrayList2.toArray(new String[0]), new ChoiceDialogListener(0, arrayList)).show();
        // Returning true consumes the long press.
        return true;
    }
}

/*
 * Handles the positive button of the add-account dialog. It trims the name and note inputs and
 * rejects an empty name with a toast. Otherwise it appends an Account for the service to the
 * activity's list, tries to save, schedules a notification check, redraws the list and shows a
 * long toast with the result.
 */
package app.locale;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.text.StringUtils;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

public final class AccountAddListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final MainActivity activity;
    public final ServiceDef service;
    public final EditText noteInput;


    public AccountAddListener(EditText editText, MainActivity mainActivity, ServiceDef serviceDef, EditText editText2) {
        this.nameInput = editText;
        this.activity = mainActivity;
        this.service = serviceDef;
        this.noteInput = editText2;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        EditText editText = this.nameInput;
        MainActivity mainActivity = this.activity;
        ServiceDef serviceDef = this.service;
        EditText editText2 = this.noteInput;
        SiaUtilsKt.checkParameterNotNull(editText, "$nameInput");
        SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
        SiaUtilsKt.checkParameterNotNull(serviceDef, "$service");
        SiaUtilsKt.checkParameterNotNull(editText2, "$noteInput");
        // Trimming makes an input of only spaces empty, so it is rejected by the check below. For
        // example, "  Work  " becomes "Work".
        String name = StringUtils.trim(editText.getText().toString()).toString();
        if (name.length() == 0) {
            ViewUtils.showToast(mainActivity, R.string.m_account_name_required, mainActivity, Toast.LENGTH_SHORT);
            // Returns before the list is touched, so a rejected name adds nothing.
            return;
        }
        // The new account goes to the end of activity.accounts. The note is trimmed the same way
        // as the name.
        mainActivity.accounts.add(new Account(serviceDef.id, name, StringUtils.trim(editText2.getText().toString()).toString(), false, 497));
        String message = mainActivity.getString(R.string.m_account_added, name, serviceDef.name);
        try {
            // A failed save is reported in place of the success message. The account stays in the
            // in-memory list and is still rendered.
            SiaUtilsKt.saveAccounts(mainActivity, mainActivity.accounts);
        } catch (Exception unused) {
            message = mainActivity.getString(R.string.m_save_fail);
        }
        // Runs whether or not the save succeeded.
        SiaUtilsKt.scheduleNotifCheck(mainActivity);
        mainActivity.renderSafely();
        Toast.makeText(mainActivity, message, Toast.LENGTH_LONG).show();
    }
}

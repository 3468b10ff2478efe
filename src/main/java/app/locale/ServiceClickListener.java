/*
 * Handles clicks on a service's views, and the mode fixed at construction picks the branch. Mode 0
 * checks how many accounts already belong to the service, refuses at MainActivity.MAX_ACCOUNTS,
 * and otherwise builds an add-account dialog with name and note fields whose save button goes to
 * AccountAddListener. The name is pre-filled with one more than the highest number found at the
 * start of that service's account names, followed by the service name. Any other mode shows a
 * two-item edit/delete menu whose choice goes to AccountActionListener with mode 1.
 */
package app.locale;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.text.StringUtils;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.ArrayList;
import java.util.Iterator;

public final class ServiceClickListener implements View.OnClickListener {
    /**
     * 0 opens the add-account dialog; every other value opens the edit/delete menu.
     */
    public final int mode;
    public final MainActivity activity;
    public final ServiceDef service;

    public ServiceClickListener(MainActivity activity, ServiceDef service, int i) {
        this.mode = i;
        this.activity = activity;
        this.service = service;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(service, "$service");
                ArrayList<Account> accounts = activity.accounts;
                SiaUtilsKt.checkParameterNotNull(accounts, "accounts");
                String serviceId = service.id;
                SiaUtilsKt.checkParameterNotNull(serviceId, "serviceId");
                // With an empty accounts list the count and the limit check are skipped, since no
                // service can be full.
                if (!accounts.isEmpty()) {
                    Iterator<Account> countIterator = accounts.iterator();
                    int count = 0;
                    while (countIterator.hasNext()) {
                        // count grows only on a match, and the < 0 test after the increment fires
                        // only if the int wraps past Integer.MAX_VALUE.
                        if (SiaUtilsKt.objectsEqual(countIterator.next().serviceId, serviceId) && ++count < 0) {
                            SiaUtilsKt.throwCountOverflow();
                        }
                    }
                    if (count >= MainActivity.MAX_ACCOUNTS) {
                        ViewUtils.showToast(activity, R.string.limit_reached, activity, Toast.LENGTH_LONG);
                        return;
                    }
                }
                LinearLayout dialogLayout = new LinearLayout(activity);
                dialogLayout.setOrientation(LinearLayout.VERTICAL);
                // setPadding takes raw pixels, so this padding does not scale with screen density.
                dialogLayout.setPadding(48, 24, 48, 8);
                final EditText nameInput = new EditText(activity);
                nameInput.setHint(activity.getString(R.string.account_name));
                ArrayList<Account> serviceAccounts = new ArrayList<>();
                for (Account candidate : accounts) {
                    if (SiaUtilsKt.objectsEqual(candidate.serviceId, serviceId)) {
                        serviceAccounts.add(candidate);
                    }
                }
                // Collect the leading number of each account name of this service.
                ArrayList<Integer> numbers = new ArrayList<>();
                for (Account account : serviceAccounts) {
                    String name = account.name;
                    SiaUtilsKt.checkParameterNotNull(name, "<this>");
                    // Only the text before the first space is parsed, so "3 Mail" yields "3". A
                    // name with no space is parsed whole, so "Mail" yields nothing.
                    int space = StringUtils.indexOf(name, " ");
                    if (space != -1) {
                        name = name.substring(0, space);
                        SiaUtilsKt.checkNotNullExpression(name, "substring(...)");
                    }
                    SiaUtilsKt.checkRadix(10);
                    int length = name.length();
                    Integer parsed;
                    // Base-10 parse that gives null instead of throwing: an optional sign then
                    // digits. Empty text, a lone sign, any non-digit or a value outside the int
                    // range all give null.
                    parse:
                    {
                        if (length == 0) {
                            parsed = null;
                            break parse;
                        }
                        char first = name.charAt(0);
                        // limit is the most negative value the result may reach:
                        // -Integer.MAX_VALUE without a sign or with '+', Integer.MIN_VALUE with
                        // '-'.
                        int limit = -2147483647;
                        int index;
                        boolean negative;
                        // A first character below '0' must be a sign with more characters after
                        // it. Characters above '9' take the else path and are rejected by the
                        // digit check.
                        if (first < '0') {
                            if (length == 1) {
                                parsed = null;
                                break parse;
                            }
                            if (first == '-') {
                                limit = Integer.MIN_VALUE;
                                negative = true;
                            } else if (first == '+') {
                                negative = false;
                            } else {
                                parsed = null;
                                break parse;
                            }
                            index = 1;
                        } else {
                            index = 0;
                            negative = false;
                        }
                        // A cheap first bound. Once result drops below it, it is replaced a single
                        // time by limit / 10, the real bound before multiplying by 10, and
                        // dropping below that too means overflow.
                        int limitBeforeMultiply = -59652323;
                        int result = 0;
                        while (index < length) {
                            int digit = Character.digit((int) name.charAt(index), 10);
                            if (digit < 0) {
                                parsed = null;
                                break parse;
                            }
                            if (result < limitBeforeMultiply) {
                                if (limitBeforeMultiply != -59652323) {
                                    parsed = null;
                                    break parse;
                                }
                                limitBeforeMultiply = limit / 10;
                                if (result < limitBeforeMultiply) {
                                    parsed = null;
                                    break parse;
                                }
                            }
                            // The value is built downward by multiplying by 10 and subtracting the
                            // digit, and the limit + digit check stops it going past limit. For
                            // "12", result goes 0, -1, -10, -12, and the negation gives 12.
                            result *= 10;
                            if (result < limit + digit) {
                                parsed = null;
                                break parse;
                            }
                            result -= digit;
                            index++;
                        }
                        // The value is accumulated as a negative number.
                        parsed = negative ? result : -result;
                    }
                    // A name whose first token is not a number adds nothing to the list.
                    if (parsed != null) {
                        numbers.add(parsed);
                    }
                }
                // Maximum of the collected numbers, or null when none were found.
                Iterator<Integer> numberIterator = numbers.iterator();
                Integer highest;
                if (!numberIterator.hasNext()) {
                    highest = null;
                } else {
                    highest = numberIterator.next();
                    while (numberIterator.hasNext()) {
                        Integer candidateNumber = numberIterator.next();
                        if (highest.compareTo(candidateNumber) < 0) {
                            highest = candidateNumber;
                        }
                    }
                }
                // With no numbered names the suggestion is 1. With "1 Mail" and "4 Mail" it is 5.
                int nextNum = (highest != null ? highest.intValue() : 0) + 1;
                final String serviceName = service.name;
                nameInput.setText(nextNum + " " + serviceName);
                final EditText noteInput = new EditText(activity);
                noteInput.setHint(activity.getString(R.string.account_note));
                dialogLayout.addView(nameInput);
                dialogLayout.addView(noteInput);
                // Passing null as the cancel listener lets that button just dismiss the dialog.
                // The save button hands both inputs and the service to AccountAddListener.
                new AlertDialog.Builder(activity).setTitle(activity.getString(R.string.add_account) + " \u2014 " + serviceName).setView(dialogLayout).setPositiveButton(activity.getString(R.string.save), new AccountAddListener(nameInput, activity, service, noteInput)).setNegativeButton(activity.getString(R.string.cancel), null).show();
                return;
            default:
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(service, "$service");
                // Edit comes first and delete second, and setItems passes the chosen position to
                // AccountActionListener.
                new AlertDialog.Builder(activity).setTitle(service.name).setItems((CharSequence[]) new String[]{activity.getString(R.string.custom_menu_edit), activity.getString(R.string.custom_menu_delete)}, new AccountActionListener(activity, service, 1)).show();
                return;
        }
    }
}

/*
 * Handles taps in three kinds of service dialog, chosen by mode. Mode 0 handles the bulk cookie
 * menu: item 0 exports every account of the service and item 1 imports. Mode 1 handles the edit
 * and delete menu. Every other mode performs the delete itself. The delete item in mode 1 opens a
 * confirmation dialog whose positive button is a new listener in mode 2, so accounts and files are
 * removed only after that second tap. Export and import pass the service, and for export the JSON
 * text, through the activity's exportService and exportContent fields before a document picker
 * starts. Both fields are cleared again if the picker cannot start.
 */
package app.locale;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import app.collections.CollectionsKt;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class AccountActionListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick: 0 is the bulk cookie menu, 1 is the edit and delete menu, and
     * any other value deletes the service.
     */
    public final int mode;
    public final MainActivity activity;
    public final ServiceDef service;


    public AccountActionListener(MainActivity mainActivity, ServiceDef serviceDef, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
        this.service = serviceDef;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // For the menu modes, i is the position of the tapped item. The delete branch never reads
        // i, so it works as a button listener too.
        switch (this.mode) {
            case 0:
                // Export (0) or import (1) the cookies of all accounts of the service
                MainActivity mainActivity = this.activity;
                ServiceDef serviceDef = this.service;
                SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
                SiaUtilsKt.checkParameterNotNull(serviceDef, "$service");
                // Item positions other than 0 and 1 fall through and do nothing.
                if (i == 0) {
                    try {
                        Iterable accounts = mainActivity.accounts;
                        String str = serviceDef.id;
                        ArrayList arrayList = new ArrayList();
                        // Keeps only accounts whose serviceId equals this service's id. For
                        // example, five accounts with two on this service give two entries.
                        for (Object obj : accounts) {
                            if (SiaUtilsKt.objectsEqual(((Account) obj).serviceId, str)) {
                                arrayList.add(obj);
                            }
                        }
                        ArrayList entries = new ArrayList();
                        for (Object obj2 : arrayList) {
                            Account account = (Account) obj2;
                            String strExportCookies = null;
                            // A failure while exporting one account is swallowed. That account is
                            // still written, with an empty cookie list, so one bad account does
                            // not abort the whole export.
                            try {
                                strExportCookies = SiaUtilsKt.exportCookies(mainActivity, account);
                            } catch (Exception unused) {
                            }
                            List cookies = Collections.emptyList();
                            if (strExportCookies != null) {
                                try {
                                    // Text that cannot be parsed also leaves the empty list, with
                                    // the same result as a failed export.
                                    cookies = CookieJson.parse(strExportCookies);
                                } catch (Exception unused1) {
                                }
                            }
                            entries.add(new AccountCookies(account.name, cookies));
                        }
                        String name = serviceDef.name;
                        // The JSON holds the service id, its name, the current time in
                        // milliseconds and one entry per matching account.
                        String strJ = SiaUtilsKt.buildExportJson(str, name, System.currentTimeMillis(), entries);
                        // Stored before the picker starts, so the content is already waiting when
                        // the REQ_BULK_EXPORT result comes back.
                        mainActivity.exportService = serviceDef;
                        mainActivity.exportContent = strJ;
                        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("application/json");
                        intent.putExtra("android.intent.extra.TITLE", SiaUtilsKt.exportFileName(name));
                        try {
                            mainActivity.startActivityForResult(intent, MainActivity.REQ_BULK_EXPORT);
                        } catch (Exception unused2) {
                            mainActivity.exportService = null;
                            mainActivity.exportContent = null;
                            Toast.makeText(mainActivity, mainActivity.getString(R.string.m_export_cookie_open_fail), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable unused3) {
                        // Any other failure also clears both fields and is reported.
                        mainActivity.exportService = null;
                        mainActivity.exportContent = null;
                        Toast.makeText(mainActivity, mainActivity.getString(R.string.m_export_cookie_fail), Toast.LENGTH_SHORT).show();
                    }
                } else if (i == 1) {
                    // Import records only the service. exportContent is not touched on this path.
                    mainActivity.exportService = serviceDef;
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent2.addCategory("android.intent.category.OPENABLE");
                    // The filter accepts any MIME type, so the user can choose files that are not
                    // labelled as JSON.
                    intent2.setType("*/*");
                    try {
                        mainActivity.startActivityForResult(intent2, MainActivity.REQ_BULK_IMPORT);
                    } catch (Exception unused4) {
                        mainActivity.exportService = null;
                        ViewUtils.showToast(mainActivity, R.string.m_import_cookie_open_fail, mainActivity, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case 1:
                // Edit (0) or delete (1) the service
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(service, "$service");
                if (i == 0) {
                    activity.showEditDialog(service.category, service);
                } else if (i == 1) {
                    // Counts the service's accounts for the confirmation text. The negative check
                    // throws if the int count wraps around.
                    Iterator iterator = activity.accounts.iterator();
                    int count = 0;
                    while (iterator.hasNext()) {
                        if (SiaUtilsKt.objectsEqual(((Account) iterator.next()).serviceId, service.id)) {
                            count++;
                            if (count < 0) {
                                SiaUtilsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    // Only the positive button carries a listener, the mode 2 one. Cancel passes
                    // null, so it just closes the dialog.
                    new AlertDialog.Builder(activity).setTitle(service.name).setMessage(activity.getString(R.string.m_service_delete_confirm, service.name, Integer.valueOf(count))).setPositiveButton(activity.getString(R.string.delete), new AccountActionListener(activity, service, 2)).setNegativeButton(activity.getString(R.string.cancel), null).show();
                }
                break;
            default:
                // Deletes the service together with its accounts and their files
                SiaUtilsKt.checkParameterNotNull(activity, "this$0");
                SiaUtilsKt.checkParameterNotNull(service, "$service");
                // Captured once, because the same id is used for the account filter, the custom
                // service filter and the map removals below.
                String serviceId = service.id;
                try {
                    Iterable iterable = activity.accounts;
                    // Matching accounts are copied out before the in-place filter, so their ids
                    // are still there for file deletion after the list has changed.
                    ArrayList removed = new ArrayList();
                    for (Object obj2 : iterable) {
                        if (SiaUtilsKt.objectsEqual(((Account) obj2).serviceId, serviceId)) {
                            removed.add(obj2);
                        }
                    }
                    // The list is changed in place and saved before any file is deleted. If
                    // saveAccounts throws, the catch skips every file deletion and shows
                    // m_save_fail.
                    CollectionsKt.filterInPlace(activity.accounts, new ServiceMatcher(2, service));
                    SiaUtilsKt.saveAccounts(activity, activity.accounts);
                    Iterator iterator = removed.iterator();
                    while (iterator.hasNext()) {
                        // Each file delete is wrapped by itself, so one failure does not stop the
                        // others.
                        try {
                            String accountId = ((Account) iterator.next()).id;
                            SiaUtilsKt.checkParameterNotNull(accountId, "accountId");
                            AccountStore.accountFile(activity, accountId).delete();
                        } catch (Exception unused5) {
                        }
                    }
                } catch (Exception unused6) {
                    Toast.makeText(activity, activity.getString(R.string.m_save_fail), Toast.LENGTH_SHORT).show();
                }
                try {
                    // Runs even if the account step failed. Every custom service with a matching
                    // id is dropped, including duplicates, and the rest are saved in their
                    // original order.
                    Iterable listLoadCustomServices = SiaUtilsKt.loadCustomServices(activity);
                    ArrayList kept = new ArrayList();
                    for (Object other : listLoadCustomServices) {
                        if (!SiaUtilsKt.objectsEqual(((ServiceDef) other).id, serviceId)) {
                            kept.add(other);
                        }
                    }
                    SiaUtilsKt.saveCustomServices(activity, kept);
                    activity.reloadServices();
                } catch (Exception unused7) {
                    Toast.makeText(activity, activity.getString(R.string.m_save_fail), Toast.LENGTH_SHORT).show();
                }
                // These run whatever happened above, so the expanded and seen state for the id is
                // always cleared and the list is drawn again.
                activity.expandedGroups.remove(serviceId);
                activity.seenGroups.remove(serviceId);
                SiaUtilsKt.scheduleNotifCheck(activity);
                activity.renderSafely();
                break;
        }
    }
}

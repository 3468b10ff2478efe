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

/**
 * Mode 0 export/import menu, mode 1 edit/delete menu, any other mode performs the confirmed
 * delete.
 */
public final class AccountActionListener implements DialogInterface.OnClickListener {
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
        switch (this.mode) {
            case 0:
                // Export (0) or import (1) the cookies of all accounts of the service
                MainActivity mainActivity = this.activity;
                ServiceDef serviceDef = this.service;
                SiaUtilsKt.checkParameterNotNull(mainActivity, "this$0");
                SiaUtilsKt.checkParameterNotNull(serviceDef, "$service");
                if (i == 0) {
                    try {
                        // Only accounts of this service are exported.
                        Iterable accounts = mainActivity.accounts;
                        String str = serviceDef.id;
                        ArrayList arrayList = new ArrayList();
                        for (Object obj : accounts) {
                            if (SiaUtilsKt.objectsEqual(((Account) obj).serviceId, str)) {
                                arrayList.add(obj);
                            }
                        }
                        ArrayList entries = new ArrayList();
                        for (Object obj2 : arrayList) {
                            Account account = (Account) obj2;
                            // An account whose cookies fail to export or parse is still listed,
                            // with an empty cookie list.
                            String strExportCookies = null;
                            try {
                                strExportCookies = SiaUtilsKt.exportCookies(mainActivity, account);
                            } catch (Exception unused) {
                            }
                            List cookies = Collections.emptyList();
                            if (strExportCookies != null) {
                                try {
                                    cookies = CookieJson.parse(strExportCookies);
                                } catch (Exception unused1) {
                                }
                            }
                            entries.add(new AccountCookies(account.name, cookies));
                        }
                        String name = serviceDef.name;
                        String strJ = SiaUtilsKt.buildExportJson(str, name, System.currentTimeMillis(), entries);
                        // The content is held on the activity until the picker returns with
                        // request 106. It is cleared if the picker cannot start, so no stale
                        // content lingers.
                        mainActivity.exportService = serviceDef;
                        mainActivity.exportContent = strJ;
                        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("application/json");
                        intent.putExtra("android.intent.extra.TITLE", SiaUtilsKt.exportFileName(name));
                        try {
                            mainActivity.startActivityForResult(intent, 106);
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
                    mainActivity.exportService = serviceDef;
                    Intent intent2 = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent2.addCategory("android.intent.category.OPENABLE");
                    intent2.setType("*/*");
                    try {
                        mainActivity.startActivityForResult(intent2, 107);
                    } catch (Exception unused4) {
                        mainActivity.exportService = null;
                        ViewUtils.showToast(mainActivity, R.string.m_import_cookie_open_fail, mainActivity, Toast.LENGTH_SHORT);
                    }
                }
                break;
            case 1:
                // Edit (0) or delete (1) the service
                MainActivity mainActivity2 = this.activity;
                ServiceDef serviceDef2 = this.service;
                SiaUtilsKt.checkParameterNotNull(mainActivity2, "this$0");
                SiaUtilsKt.checkParameterNotNull(serviceDef2, "$service");
                if (i == 0) {
                    mainActivity2.showEditDialog(serviceDef2.category, serviceDef2);
                } else if (i == 1) {
                    Iterator it2 = mainActivity2.accounts.iterator();
                    // Counts this service's accounts for the confirmation message. A negative
                    // count means int overflow and throws.
                    int i4 = 0;
                    while (it2.hasNext()) {
                        if (SiaUtilsKt.objectsEqual(((Account) it2.next()).serviceId, serviceDef2.id)) {
                            i4++;
                            if (i4 < 0) {
                                SiaUtilsKt.throwCountOverflow();
                                throw null;
                            }
                        }
                    }
                    // Confirming runs mode 2 of this class.
                    new AlertDialog.Builder(mainActivity2).setTitle(serviceDef2.name).setMessage(mainActivity2.getString(R.string.m_service_delete_confirm, serviceDef2.name, Integer.valueOf(i4))).setPositiveButton(mainActivity2.getString(R.string.delete), new AccountActionListener(mainActivity2, serviceDef2, 2)).setNegativeButton(mainActivity2.getString(R.string.cancel), (DialogInterface.OnClickListener) null).show();
                }
                break;
            default:
                // Deletes the service together with its accounts and their files
                MainActivity mainActivity3 = this.activity;
                ServiceDef serviceDef3 = this.service;
                SiaUtilsKt.checkParameterNotNull(mainActivity3, "this$0");
                SiaUtilsKt.checkParameterNotNull(serviceDef3, "$service");
                String str3 = serviceDef3.id;
                try {
                    Iterable iterable = mainActivity3.accounts;
                    // Accounts are collected before removal so their files can still be deleted
                    // afterwards.
                    ArrayList arrayList = new ArrayList();
                    for (Object obj2 : iterable) {
                        if (SiaUtilsKt.objectsEqual(((Account) obj2).serviceId, str3)) {
                            arrayList.add(obj2);
                        }
                    }
                    List listArrayList = arrayList;
                    CollectionsKt.filterInPlace(mainActivity3.accounts, new ServiceMatcher(2, serviceDef3));
                    // The list is saved before files are deleted. A failing file delete is skipped
                    // and the loop continues.
                    SiaUtilsKt.saveAccounts(mainActivity3, mainActivity3.accounts);
                    Iterator it3 = listArrayList.iterator();
                    while (it3.hasNext()) {
                        try {
                            String accountId = ((Account) it3.next()).id;
                            SiaUtilsKt.checkParameterNotNull(accountId, "accountId");
                            AccountStore.accountFile(mainActivity3, accountId).delete();
                        } catch (Exception unused5) {
                        }
                    }
                } catch (Exception unused6) {
                    Toast.makeText(mainActivity3, mainActivity3.getString(R.string.m_save_fail), Toast.LENGTH_SHORT).show();
                }
                // Separate try: the custom service list is rewritten without this id even if
                // account removal failed.
                try {
                    Iterable listLoadCustomServices = SiaUtilsKt.loadCustomServices(mainActivity3);
                    ArrayList arrayList2 = new ArrayList();
                    for (Object obj3 : listLoadCustomServices) {
                        if (!SiaUtilsKt.objectsEqual(((ServiceDef) obj3).id, str3)) {
                            arrayList2.add(obj3);
                        }
                    }
                    SiaUtilsKt.saveCustomServices(mainActivity3, arrayList2);
                    mainActivity3.reloadServices();
                } catch (Exception unused7) {
                    Toast.makeText(mainActivity3, mainActivity3.getString(R.string.m_save_fail), Toast.LENGTH_SHORT).show();
                }
                // Group UI state is keyed by service id and dropped with it.
                mainActivity3.expandedGroups.remove(str3);
                mainActivity3.seenGroups.remove(str3);
                SiaUtilsKt.scheduleNotifCheck(mainActivity3);
                mainActivity3.renderSafely();
                break;
        }
    }
}

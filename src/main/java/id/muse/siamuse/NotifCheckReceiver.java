/*
 * Reacts to two broadcasts. The app's notification-check action starts NotifCheckService. Boot
 * completion schedules the check again and starts the online service when
 * MuseServiceUtil.hasMuseAccount is true. A null intent, a null action or any other action does
 * nothing, and each exception inside the try is swallowed.
 */
package id.muse.siamuse;

import app.locale.MuseServiceUtil;
import app.locale.SiaUtilsKt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for the scheduled notification check.
 * Starts NotifCheckService on the check action and also handles BOOT_COMPLETED.
 */
public final class NotifCheckReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        String action;
        try {
            action = intent != null ? intent.getAction() : null;
            if (action != null) {
                // string switch on the action: hash first, then equals
                int hash = action.hashCode();
                if (hash != 798292259) {
                    if (hash == 1048063834 && action.equals("id.muse.siamuse.ACTION_CHECK_NOTIF")) {
                        context.startService(new Intent(context, NotifCheckService.class));
                    }
                } else if (action.equals("android.intent.action.BOOT_COMPLETED")) {
                    // At boot the check is scheduled again first. The online service starts
                    // afterwards, and only if an account exists.
                    SiaUtilsKt.scheduleNotifCheck(context);
                    int startFlag = MuseOnlineService.START_FLAG;
                    if (MuseServiceUtil.hasMuseAccount(context)) {
                        MuseServiceUtil.startOnlineService(context);
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }
}

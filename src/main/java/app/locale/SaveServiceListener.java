package app.locale;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Positive-button handler of the service dialog. A null service adds a new custom service;
 * otherwise the existing entry with the same id is edited in place.
 */
public final class SaveServiceListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final EditText urlInput;
    public final MainActivity activity;
    public final ServiceDef service;
    public final String category;

    public SaveServiceListener(EditText nameInput, EditText urlInput, MainActivity activity, ServiceDef service, String str) {
        this.nameInput = nameInput;
        this.urlInput = urlInput;
        this.activity = activity;
        this.service = service;
        this.category = str;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int $mask_reorder = MainActivity.ZERO;
        EditText editText = this.nameInput;
        SiaUtilsKt.checkParameterNotNull(editText, "$nameInput");
        EditText editText2 = this.urlInput;
        SiaUtilsKt.checkParameterNotNull(editText2, "$urlInput");
        MainActivity activity = this.activity;
        SiaUtilsKt.checkParameterNotNull(activity, "this$0");
        String str = this.category;
        SiaUtilsKt.checkParameterNotNull(str, "$category");
        String name = p.l_2.Z0(editText.getText().toString()).toString();
        String url = p.l_2.Z0(editText2.getText().toString()).toString();
        // An empty name or URL stops with a hint, and the stored list is left as it was.
        if (name.length() == 0) {
            ViewUtils.showToast(activity, R.string.hint_enter_service_name, activity, 0);
            return;
        }
        if (url.length() == 0) {
            ViewUtils.showToast(activity, R.string.hint_enter_service_url, activity, 0);
            return;
        }
        if (!p.l_2.I0(url, "://", false)) {
            url = "https://".concat(url);
        }
        String host = CookieJson.extractHost(url);
        // The host must be non-empty and must pass the "." check; otherwise nothing is saved.
        if (host.length() == 0 || !p.l_2.I0(host, ".", false)) {
            ViewUtils.showToast(activity, R.string.hint_invalid_url, activity, 1);
            return;
        }
        ArrayList<ServiceDef> list = c.e_2.N0(SiaUtilsKt.loadCustomServices(activity));
        ServiceDef existing = this.service;
        if (existing == null) {
            // New service: reject a duplicate URL, then add it under a generated id.
            if (!list.isEmpty()) {
                Iterator<ServiceDef> it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ServiceDef serviceDef = it.next();
                    // Any stored service whose url matches the new url under K0 blocks the add.
                    if (p.l_2.K0(serviceDef.url, url)) {
                        ViewUtils.showToast(activity, R.string.hint_service_url_exists, activity, 1);
                        return;
                    }
                }
            }
            // The id is "custom_", then the current time in base 36, then a random suffix drawn
            // with 100 and 999 as bounds. For example, a time of 36 ms would be written as "10".
            long l = System.currentTimeMillis();
            SiaUtilsKt.checkRadix(36);
            String l2 = Long.toString(l, 36);
            SiaUtilsKt.checkNotNullExpression(l2, "toString(...)");
            m.c_2 range = new m.c_2(100, 999, 1);
            k.d_2 random = k.e_2.a_3;
            SiaUtilsKt.checkParameterNotNull(random, "random");
            int next;
            try {
                next = SiaUtilsKt.randomInRange(random, range);
            } catch (IllegalArgumentException e1) {
                // The range error is rethrown as NoSuchElementException with the same message, and
                // it is not caught in this method.
                String message = e1.getMessage();
                throw new NoSuchElementException(message);
            }
            list.add(new ServiceDef("custom_" + l2 + "_" + next, name, str, url));
        } else {
            Iterator<ServiceDef> iterator = list.iterator();
            int existingIdx = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    existingIdx = -1;
                    break;
                }
                ServiceDef existingService = iterator.next();
                if (SiaUtilsKt.objectsEqual(existingService.id, existing.id)) {
                    break;
                }
                existingIdx++;
            }
            int idx = existingIdx;
            // If the edited service is no longer stored, the dialog closes without saving or any
            // hint.
            if (idx < 0) {
                return;
            }
            String editId = existing.id;
            if (!list.isEmpty()) {
                Iterator<ServiceDef> it2 = list.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    ServiceDef serviceDef2 = it2.next();
                    // The entry being edited is skipped, so keeping its own URL is allowed.
                    if (SiaUtilsKt.objectsEqual(serviceDef2.id, editId) ? false : p.l_2.K0(serviceDef2.url, url)) {
                        ViewUtils.showToast(activity, R.string.hint_service_url_exists_other, activity, 1);
                        return;
                    }
                }
            }
            SiaUtilsKt.checkParameterNotNull(editId, "id");
            // An edit keeps the stored category. The category passed to this listener is used only
            // for new services.
            String str4 = existing.category;
            SiaUtilsKt.checkParameterNotNull(str4, "category");
            list.set(idx, new ServiceDef(editId, name, str4, url));
        }
        // The list is saved before reloadServices so that the reload reads the new entry.
        SiaUtilsKt.saveCustomServices(activity, list);
        activity.reloadServices();
        activity.renderSafely();
        Toast.makeText(activity, activity.getString(R.string.service_saved_template, new Object[]{name}), Toast.LENGTH_SHORT).show();
    }
}

/*
 * Handles a dialog button for adding or editing a custom service. It trims and checks the name and
 * URL fields, edits a copy of the stored custom services, and writes that copy back through
 * SiaUtilsKt.saveCustomServices. A null service appends a new entry with a generated id and this
 * listener's category. A non-null service replaces the stored entry with the same id and keeps
 * that entry's id and category. Each rejection shows a toast and returns before anything is saved.
 * A save is followed by reloadServices, renderSafely and a toast naming the service.
 */
package app.locale;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.text.StringUtils;
import id.muse.siamuse.MainActivity;
import id.muse.siamuse.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SaveServiceListener implements DialogInterface.OnClickListener {
    public final EditText nameInput;
    public final EditText urlInput;
    public final MainActivity activity;
    /**
     * Null when adding; otherwise the service being edited, found in the stored list by its id.
     */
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
        EditText editText = this.nameInput;
        SiaUtilsKt.checkParameterNotNull(editText, "$nameInput");
        EditText editText2 = this.urlInput;
        SiaUtilsKt.checkParameterNotNull(editText2, "$urlInput");
        MainActivity activity = this.activity;
        SiaUtilsKt.checkParameterNotNull(activity, "this$0");
        String str = this.category;
        SiaUtilsKt.checkParameterNotNull(str, "$category");
        // Trimming comes first, so a field holding only whitespace counts as empty and is rejected
        // below.
        String name = StringUtils.trim(editText.getText().toString()).toString();
        String url = StringUtils.trim(editText2.getText().toString()).toString();
        if (name.length() == 0) {
            ViewUtils.showToast(activity, R.string.m_service_name_required, activity, Toast.LENGTH_SHORT);
            return;
        }
        if (url.length() == 0) {
            ViewUtils.showToast(activity, R.string.m_service_url_required, activity, Toast.LENGTH_SHORT);
            return;
        }
        if (!StringUtils.contains(url, "://", false)) {
            url = "https://".concat(url);
        }
        String host = CookieJson.extractHost(url);
        // The host must be non-empty and contain a dot, so a single-label host gets the long
        // invalid-URL toast.
        if (host.length() == 0 || !StringUtils.contains(host, ".", false)) {
            ViewUtils.showToast(activity, R.string.m_url_invalid, activity, Toast.LENGTH_LONG);
            return;
        }
        ArrayList<ServiceDef> list = new ArrayList<>(SiaUtilsKt.loadCustomServices(activity));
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
                    // Compared against the url after the prefix was added, so a bare host typed
                    // now matches a stored entry that was saved with the prefix.
                    if (StringUtils.equalsText(serviceDef.url, url)) {
                        ViewUtils.showToast(activity, R.string.m_service_exists, activity, Toast.LENGTH_LONG);
                        return;
                    }
                }
            }
            // The new id joins the current time in base 36 with a random number from 100 to 999,
            // both ends included, giving custom_<time>_<number>.
            long now = System.currentTimeMillis();
            SiaUtilsKt.checkRadix(36);
            String time = Long.toString(now, 36);
            SiaUtilsKt.checkNotNullExpression(time, "toString(...)");
            kotlin.ranges.IntRange range = new kotlin.ranges.IntRange(100, 999);
            kotlin.random.Random random = kotlin.random.Random.Default;
            SiaUtilsKt.checkParameterNotNull(random, "random");
            int next;
            try {
                next = kotlin.random.RandomKt.nextInt(random, range);
            } catch (IllegalArgumentException e1) {
                String message = e1.getMessage();
                throw new NoSuchElementException(message);
            }
            list.add(new ServiceDef("custom_" + time + "_" + next, name, str, url));
        } else {
            // Finds where the edited service sits. When no stored entry has its id, the index is
            // -1 and the click ends without saving or any message.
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
            if (idx < 0) {
                return;
            }
            String editId = existing.id;
            if (!list.isEmpty()) {
                Iterator<ServiceDef> it = list.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ServiceDef other = it.next();
                    // Any other entry with an equal URL blocks the edit, while the edited entry
                    // itself is skipped, so saving with the URL unchanged is allowed.
                    if (SiaUtilsKt.objectsEqual(other.id, editId) ? false : StringUtils.equalsText(other.url, url)) {
                        ViewUtils.showToast(activity, R.string.m_url_in_use, activity, Toast.LENGTH_LONG);
                        return;
                    }
                }
            }
            SiaUtilsKt.checkParameterNotNull(editId, "id");
            String category = existing.category;
            SiaUtilsKt.checkParameterNotNull(category, "category");
            list.set(idx, new ServiceDef(editId, name, category, url));
        }
        // An exception from the save leaves onClick before the reload, the render and the
        // confirmation toast.
        SiaUtilsKt.saveCustomServices(activity, list);
        activity.reloadServices();
        activity.renderSafely();
        Toast.makeText(activity, activity.getString(R.string.m_service_saved, new Object[]{name}), Toast.LENGTH_SHORT).show();
    }
}

package app.locale;

import android.view.View;
import app.functions.Toggle;

import id.muse.siamuse.MainActivity;

/**
 * Both modes run the same call on toggle, so the mode value makes no difference here.
 */
public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final Toggle toggle;

    public ToggleClickListener(int mode, Toggle toggle) {
        this.mode = mode;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                int $mask_reorder = MainActivity.ZERO;
                SiaUtilsKt.checkParameterNotNull(toggle, "$toggle");
                toggle.invoke();
                return;
            default:
                int $mask_reorder2 = MainActivity.ZERO;
                SiaUtilsKt.checkParameterNotNull(toggle, "$toggle");
                toggle.invoke();
                return;
        }
    }
}

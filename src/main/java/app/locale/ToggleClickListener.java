/*
 * Calls the supplied toggle function on each click. Both branches of the mode switch do the same
 * thing, so the mode value does not change the behavior.
 */
package app.locale;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final Function0 toggle;

    public ToggleClickListener(int mode, Function0 toggle) {
        this.mode = mode;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                SiaUtilsKt.checkParameterNotNull(toggle, "$toggle");
                toggle.invoke();
                return;
            default:
                SiaUtilsKt.checkParameterNotNull(toggle, "$toggle");
                toggle.invoke();
                return;
        }
    }
}

/*
 * Dialog button listener that closes the dialog when clicked. The kind is kept as given, but both
 * switch branches act the same, so every kind and every button simply calls dismiss.
 */
package app.locale;

import android.content.DialogInterface;

import id.muse.siamuse.WebViewActivity;

import java.util.Set;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DismissClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0: {
                Set hosts = WebViewActivity.GOOGLE_HOSTS;
                dialogInterface.dismiss();
                return;
            }
            default: {
                Set hosts2 = WebViewActivity.GOOGLE_HOSTS;
                dialogInterface.dismiss();
                return;
            }
        }
    }
}

/*
 * Starts the app the way a launcher would and checks the main screen. The package's launch intent
 * must resolve to MainActivity, the four tab views must show their label strings, and the content
 * container must list the four marketplace services while leaving out "Gemini". A recursive helper
 * gathers the text of every TextView under a view into one string for the searches.
 */
package id.muse.siamuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsFourTabsAndTheFirstTabsServices() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from the package manager, so this also checks the manifest's launcher
        // entry.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() runs create, start and resume, so the layout is filled before any view is read.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // tabs and labels are parallel arrays: index i pairs a tab view with its expected label.
        int[] tabs = {R.id.tabMarketplace, R.id.tabAi, R.id.tabSocial, R.id.tabEmail};
        int[] labels = {R.string.tab_marketplace, R.string.tab_ai, R.string.tab_social, R.string.tab_email};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(activity.getString(labels[i]), ((TextView) activity.findViewById(tabs[i])).getText().toString());
        }
        String shown = texts(activity.findViewById(R.id.container));
        for (String service : new String[]{"Tokopedia", "Blibli", "Lazada", "Shopee"}) {
            // Passing shown as the message prints all the gathered text when the check fails.
            assertTrue(shown, shown.contains(service));
        }
        assertTrue(shown, !shown.contains("Gemini"));
    }

    /**
     * Walks the tree depth-first, adding a view's own text before its children's, with a newline
     * after each entry. Buttons and EditTexts are TextViews and count too; other views add
     * nothing.
     */
    static String texts(android.view.View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView) sb.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) sb.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}

/*
 * Drives the main screen the way a user does, through clicks, dialogs, long-press touches and
 * document-picker results, then checks what the screen shows and what ends up stored. Helpers
 * store accounts, custom services and cookies before `start()` builds a fresh `MainActivity`, so a
 * test changes storage first and then starts or restarts the screen to see it reloaded. The dialog
 * helpers act on the latest alert dialog. Each action idles the main looper so that posted work
 * has run before anything is asserted. Sections in `m.container` are found by their tag, the
 * service id, and a section's first child is its header.
 */
package id.muse.siamuse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.locale.Account;
import app.locale.AccountStore;
import app.locale.EditorCookie;
import app.locale.IpLookup;
import app.locale.ServiceDef;
import app.locale.SiaUtilsKt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so touches reach every section without scrolling.
@Config(qualifiers = "h1400dp")
public class MainScreenTest {
    /**
     * Static and set in each `setUp`, so the static helpers below can reach the application
     * without taking it as an argument.
     */
    static Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // The once-per-process IP lookup counts as done (LocaleTest runs it).
        IpLookup.fetched = true;
        // Both flags are set before any activity is built, because `start()` creates and resumes
        // the screen immediately.
        IpLookup.fetching = false;
    }

    static MainActivity start() {
        // `setup()` carries the activity through create, start and resume and makes it visible, so
        // its views are laid out and clickable when it is returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static void idle(long ms) {
        // Advances the paused main looper's clock by `ms` and runs every task due by then, while
        // `idle(0)` runs only the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The last three `Account` flags are fixed at true, false, false for every account built here,
     * and `at` is the value the tab ordering sorts non-favourites by.
     */
    static Account acc(String id, String svc, String name, String note, boolean fav, long at) {
        return new Account(id, svc, name, note, fav, at, true, false, false);
    }

    static void accounts(Account... list) {
        // Stores these accounts for the screen to read, so call it before `start()` when the
        // screen must show them.
        SiaUtilsKt.saveAccounts(ctx, Arrays.asList(list));
    }

    static void cookie(String id, String name) {
        // Gives account `id` a single cookie called `name`, which is enough to create the
        // account's cookie file that deleting and importing later act on.
        AccountStore.saveCookies(ctx, id, Arrays.asList(new EditorCookie(name, "v", ".google.com", "/", true, false, true, "", null, false)));
    }

    static String shown(MainActivity m) {
        // All texts under the section list as `LauncherTest.texts` gathers them, used for contains
        // checks and for the no-match message.
        return LauncherTest.texts(m.container);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void item(int i) {
        // Clicks entry `i` of the latest dialog's list, then idles so that whatever the click
        // posts, such as a follow-up dialog or a picker request, has happened.
        shadowOf(dialog()).clickOnItem(i);
        idle(0);
    }

    /** Fills the latest dialog's inputs in order and presses its positive button. */
    static void fill(String... values) {
        List<EditText> in = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), EditText.class, in);
        // Inputs are filled in the order the depth-first walk meets them, e.g. name then URL in
        // the service dialog; fewer values leave later inputs untouched, and more values than
        // inputs throw IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) in.get(i).setText(values[i]);
        ok();
    }

    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    @SuppressWarnings("unchecked")
    static <T> void collect(View v, Class<T> type, List<T> out) {
        // Pre-order walk, so a parent is added before its descendants and siblings in child-index
        // order, which keeps `names` top to bottom.
        if (type.isInstance(v)) out.add((T) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), type, out);
    }

    static ViewGroup section(MainActivity m, String serviceId) {
        for (int i = 0; i < m.container.getChildCount(); i++) {
            // Returns the first direct child whose tag equals `serviceId`, or null when the tab
            // shows no such service, in which case `header` throws NullPointerException.
            if (serviceId.equals(m.container.getChildAt(i).getTag())) return (ViewGroup) m.container.getChildAt(i);
        }
        return null;
    }

    static View header(MainActivity m, String serviceId) {
        return section(m, serviceId).getChildAt(0);
    }

    /** Names of the accounts shown in a section (or the whole list), top to bottom. */
    static List<String> names(ViewGroup group) {
        List<TextView> views = new ArrayList<>();
        collect(group, TextView.class, views);
        List<String> out = new ArrayList<>();
        // Only views with id `accountName` count, so header titles, counts and letter icons are
        // skipped.
        for (TextView t : views) if (t.getId() == R.id.accountName) out.add(t.getText().toString());
        return out;
    }

    /** A touch at the centre of `at`, given to the window as the screen gives it. */
    static void touch(int action, View at) {
        // Idling first lets pending posted work finish before the view's position is read.
        idle(0);
        int[] loc = new int[2];
        at.getLocationInWindow(loc);
        // The event sits at the view's centre in window coordinates, e.g. a 200×48 view whose
        // top-left is at (0, 300) is touched at (100, 324).
        MotionEvent e = MotionEvent.obtain(0, 0, action, loc[0] + at.getWidth() / 2f, loc[1] + at.getHeight() / 2f, 0);
        // Sending the event to the root rather than to `at` makes it pass through each parent's
        // hit-testing and interception, as a real touch does.
        at.getRootView().dispatchTouchEvent(e);
        e.recycle();
    }

    /** Holds v for the long-press delay, then drags it onto `onto` and lets go. */
    static void drag(MainActivity m, View v, View onto) {
        touch(MotionEvent.ACTION_DOWN, v);
        // Waits exactly `longPressMs` so that the screen's long-press timer fires, and the drag
        // starts, before the finger moves.
        idle(m.longPressMs);
        touch(MotionEvent.ACTION_MOVE, onto);
        touch(MotionEvent.ACTION_UP, onto);
        idle(0);
    }

    static List<String> order(MainActivity m) {
        List<String> ids = new ArrayList<>();
        // The cast assumes each child of the list carries a String tag or none.
        for (int i = 0; i < m.container.getChildCount(); i++) ids.add((String) m.container.getChildAt(i).getTag());
        return ids;
    }

    @Test
    public void startRecordsTheTrialAndShowsTheTabsServicesWithIconsAndCustomOnes() {
        SiaUtilsKt.saveCustomServices(ctx, Arrays.asList(new ServiceDef("custom_k", "kedai", "MARKETPLACE", "https://kedai.example.com/")));
        MainActivity m = start();
        // The first start records `first_run_millis`.
        assertTrue(m.getSharedPreferences("siamuse_prefs", 0).getLong("first_run_millis", 0L) > 0L);
        // With no tab clicked, the screen shows these four built-in services, followed by the
        // custom MARKETPLACE service at the end.
        assertEquals(Arrays.asList("tokopedia", "blibli", "lazada", "shopee", "custom_k"), order(m));
        View icon = header(m, "shopee").findViewById(R.id.serviceIconImg);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // `getCreatedFromResId` confirms that the header's image was loaded from that exact
        // drawable resource.
        assertEquals(R.drawable.icon_shopee, shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
        TextView letter = header(m, "custom_k").findViewById(R.id.serviceIcon);
        // The custom service has no image, so its header shows a letter: the name "kedai" becomes
        // "K".
        assertEquals("K", letter.getText().toString());
        assertEquals(View.VISIBLE, letter.getVisibility());

        SiaUtilsKt.banDevice(ctx, "modifikasi", null);
        // Once the device is banned, a fresh start hands off to `BannedActivity` and finishes
        // itself.
        m = start();
        assertEquals(BannedActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }

    @Test
    public void aTabShowsItsServicesWithFavouritesFirstThenOldest() {
        accounts(acc("a", "gemini", "Ana", "", false, 30), acc("b", "gemini", "Budi", "", true, 50), acc("c", "gemini", "Cici", "", false, 10), acc("d", "tokopedia", "Dedi", "", false, 1));
        MainActivity m = start();
        m.findViewById(R.id.tabAi).performClick();
        assertEquals("gemini", order(m).get(0));
        assertTrue(order(m).contains("museai"));
        assertFalse(order(m).contains("tokopedia"));
        // Budi is the only favourite and comes first; then Cici (at 10) comes before Ana (at 30),
        // oldest first. The header count is 3, and Dedi on tokopedia is not in the AI tab.
        assertEquals(Arrays.asList("Budi", "Cici", "Ana"), names(section(m, "gemini")));
        assertEquals("3", ((TextView) header(m, "gemini").findViewById(R.id.serviceCount)).getText().toString());
    }

    @Test
    public void searchFiltersByNameOrNoteAcrossServicesAndClearingRestoresTheTab() {
        accounts(acc("a", "gemini", "Ana", "kantor", false, 1), acc("b", "gmail", "Kantor pusat", "", false, 2), acc("c", "gmail", "Cici", "rumah", false, 3));
        MainActivity m = start();
        EditText search = m.findViewById(R.id.searchBox);
        // Matching ignores case and checks both name and note: "KANTOR" hits Ana through her note
        // and "Kantor pusat" through its name, but not Cici, whose note is "rumah".
        search.setText("KANTOR");
        assertEquals(Arrays.asList("Ana", "Kantor pusat"), names(m.container));
        assertTrue(shown(m).contains("Gemini"));
        search.setText("zzz");
        // With nothing matching, the list holds only the no-match message.
        assertEquals(m.getString(R.string.m_no_account_match), shown(m).trim());
        search.setText("");
        // An empty search brings back the default tab's services; no custom service is stored in
        // this test.
        assertEquals(Arrays.asList("tokopedia", "blibli", "lazada", "shopee"), order(m));
    }

    @Test
    public void customServiceIsAddedToTheTabEditedAndDeletedWithItsAccountsAndFiles() {
        MainActivity m = start();
        m.findViewById(R.id.tabSocial).performClick();
        m.findViewById(R.id.btnAdd).performClick();
        fill("Kedai", "kedai.example.com");
        List<ServiceDef> saved = SiaUtilsKt.loadCustomServices(ctx);
        assertEquals(1, saved.size());
        ServiceDef s = saved.get(0);
        assertEquals("SOCIAL", s.category);
        assertEquals("https://kedai.example.com", s.url);
        assertEquals(m.getString(R.string.m_service_saved, "Kedai"), toast());
        assertTrue(shown(m).contains("Kedai"));

        header(m, s.id).findViewById(R.id.btnServiceMenu).performClick();
        // In the service menu, entry 0 edits the service and entry 1 deletes it.
        item(0);
        fill("Warung", "https://warung.example.com/");
        s = SiaUtilsKt.loadCustomServices(ctx).get(0);
        assertEquals("Warung", s.name);
        // Editing changes the name but keeps the tab's category.
        assertEquals("SOCIAL", s.category);

        accounts(acc("x", s.id, "Satu", "", false, 1), acc("y", "gmail", "Dua", "", false, 2));
        cookie("x", "SID");
        m = start();
        m.findViewById(R.id.tabSocial).performClick();
        header(m, s.id).findViewById(R.id.btnServiceMenu).performClick();
        item(1);
        // The confirmation counts only this service's accounts, here x, not the gmail account y.
        assertEquals(m.getString(R.string.m_service_delete_confirm, "Warung", 1), shadowOf(dialog()).getMessage().toString());
        ok();
        assertTrue(SiaUtilsKt.loadCustomServices(ctx).isEmpty());
        assertFalse(AccountStore.accountFile(ctx, "x").exists());
        // Deleting removes account x and its cookie file, while y is kept.
        assertEquals(1, SiaUtilsKt.loadAccounts(ctx).size());
        m = start();
        m.findViewById(R.id.tabSocial).performClick();
        assertFalse(shown(m).contains("Warung"));
    }

    @Test
    public void serviceDialogRefusesEmptyNameEmptyUrlBadHostAndAUrlInUse() {
        SiaUtilsKt.saveCustomServices(ctx, Arrays.asList(new ServiceDef("custom_a", "Alfa", "AI", "https://alfa.example.com"), new ServiceDef("custom_b", "Beta", "AI", "https://beta.example.com")));
        MainActivity m = start();
        // Pairs with `refusals` by index: an empty name, a blank URL, the host "localhost", and
        // the URL Alfa already uses.
        String[][] tries = {{"", "x.example.com"}, {"Nama", " "}, {"Nama", "localhost"}, {"Nama", "https://alfa.example.com"}};
        int[] refusals = {R.string.m_service_name_required, R.string.m_service_url_required, R.string.m_url_invalid, R.string.m_service_exists};
        for (int i = 0; i < tries.length; i++) {
            m.findViewById(R.id.btnAdd).performClick();
            fill(tries[i]);
            assertEquals(m.getString(refusals[i]), toast());
        }
        m.findViewById(R.id.tabAi).performClick();
        header(m, "custom_b").findViewById(R.id.btnServiceMenu).performClick();
        item(0);
        // Giving Beta the URL that Alfa uses is refused with its own message; Beta keeps its URL
        // and no service is added.
        fill("Beta", "https://alfa.example.com");
        assertEquals(m.getString(R.string.m_url_in_use), toast());
        assertEquals("https://beta.example.com", SiaUtilsKt.loadCustomServices(ctx).get(1).url);
        assertEquals(2, SiaUtilsKt.loadCustomServices(ctx).size());
    }

    @Test
    public void holdingAHeaderAndDraggingItOntoAnotherMovesTheServiceForGood() {
        MainActivity m = start();
        drag(m, header(m, "shopee"), header(m, "blibli"));
        // Dropping shopee on blibli's header puts it just before blibli.
        assertEquals(Arrays.asList("tokopedia", "shopee", "blibli", "lazada"), order(m));
        // Dropped on no service: behind the last of its tab.
        drag(m, header(m, "tokopedia"), m.findViewById(R.id.btnAdd));
        assertEquals(Arrays.asList("shopee", "blibli", "lazada", "tokopedia"), order(m));
        // The new order is stored, so a freshly started screen shows it too.
        assertEquals(Arrays.asList("shopee", "blibli", "lazada", "tokopedia"), order(start()));
    }

    @Test
    public void holdingAHeaderLongerExportsTheServiceCookieFileAndImportsItBack() throws Exception {
        accounts(acc("a", "gmail", "Ana", "", false, 1), acc("b", "gmail", "Budi", "", false, 2), acc("c", "outlook", "Ana", "", false, 3));
        cookie("a", "SID");
        cookie("b", "HSID");
        MainActivity m = start();
        m.findViewById(R.id.tabEmail).performClick();
        View gmail = header(m, "gmail");
        touch(MotionEvent.ACTION_DOWN, gmail);
        // Held this long without moving or lifting, the header opens a menu titled with the
        // service's name instead of starting a drag.
        idle(m.autoSwitchDelayMs);
        assertEquals("Gmail", shadowOf(dialog()).getTitle().toString());
        item(0);
        // Export (entry 0) asks for a CREATE_DOCUMENT target; handing back a file Uri makes the
        // screen write the JSON there.
        Intent pick = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        File file = File.createTempFile("export", ".json");
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        assertEquals("gmail", json.getString("serviceId"));
        assertEquals(2, json.getJSONArray("accounts").length());
        // Accounts are exported in stored order, so Budi's HSID cookie comes second.
        assertEquals("HSID", json.getJSONArray("accounts").getJSONObject(1).getJSONArray("cookies").getJSONObject(0).getString("name"));

        View outlook = header(m, "outlook");
        touch(MotionEvent.ACTION_DOWN, outlook);
        idle(m.autoSwitchDelayMs);
        item(1);
        pick = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Importing the two gmail accounts into outlook raises the stored count from 3 to 4, and
        // c, the outlook account also called Ana, now has cookies.
        assertEquals(m.getString(R.string.bulk_import_summary, 1, 1), toast());
        m = start();
        m.findViewById(R.id.tabEmail).performClick();
        assertEquals(4, SiaUtilsKt.loadAccounts(ctx).size());
        assertNotNull(AccountStore.loadCookies(ctx, "c"));

        // A file that is not JSON is refused with the invalid message and leaves the accounts
        // unchanged.
        Files.write(file.toPath(), "not json".getBytes());
        touch(MotionEvent.ACTION_DOWN, header(m, "gmail"));
        idle(m.autoSwitchDelayMs);
        item(1);
        shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(m.getString(R.string.bulk_import_invalid), toast());
        assertEquals(4, SiaUtilsKt.loadAccounts(ctx).size());
    }

    @Test
    public void settingsButtonOpensSettingsAndSilentButtonTogglesGlobalSilence() {
        MainActivity m = start();
        m.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        m.findViewById(R.id.btnSilent).performClick();
        // Each press flips `global_silent` in the shared prefs; the first press turns it on and
        // shows the all-silent toast.
        assertTrue(m.getSharedPreferences("siamuse_prefs", 0).getBoolean("global_silent", false));
        assertEquals(m.getString(R.string.m_notif_all_silent), toast());
        m.findViewById(R.id.btnSilent).performClick();
        assertFalse(m.getSharedPreferences("siamuse_prefs", 0).getBoolean("global_silent", true));
    }
}

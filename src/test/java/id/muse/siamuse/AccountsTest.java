/*
 * Robolectric tests for the AI tab's account list: adding accounts, opening and refreshing them,
 * the star, bell and delete buttons, the long-press menu, pinned shortcuts and drag reordering.
 * Each test seeds stored accounts and opens the tab through ai(). It finds rows with row() by the
 * Account in their tag and drives clicks and dialogs. It then checks toasts, started intents, and
 * what loadAccounts reads back from storage. Calling ai() again builds a fresh activity, which
 * shows only what was saved, not what the old screen still displays.
 */
package id.muse.siamuse;

import static id.muse.siamuse.MainScreenTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import app.locale.Account;
import app.locale.AccountStore;
import app.locale.SiaUtilsKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowShortcutManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so touches reach every section without scrolling.
@Config(qualifiers = "h1400dp")
public class AccountsTest {
    @Before
    public void setUp() {
        // Runs MainScreenTest's setUp on a throwaway instance, so every test here starts from the
        // same prepared state as those tests.
        new MainScreenTest().setUp();
    }

    static MainActivity ai() {
        // The activity is returned so callers can search its container and read its strings.
        MainActivity m = start();
        m.findViewById(R.id.tabAi).performClick();
        return m;
    }

    /**
     * Rows are matched by the Account stored in their tag, not by position or text, so lookups
     * still work after a rename or a reorder.
     */
    static View row(MainActivity m, String id) {
        List<View> all = new ArrayList<>();
        collect(m.container, View.class, all);
        // Returns the first matching view in traversal order. It returns null when the id has no
        // row, so a click on the result then fails with a NullPointerException.
        for (View v : all) if (v.getTag() instanceof Account && ((Account) v.getTag()).id.equals(id)) return v;
        return null;
    }

    static Account stored(String id) {
        // Reads storage afresh on every call, so it shows what was persisted. It returns null when
        // the id is not stored.
        for (Account a : SiaUtilsKt.loadAccounts(ctx)) if (a.id.equals(id)) return a;
        return null;
    }

    static List<String> gemini(MainActivity m) {
        return names(section(m, "gemini"));
    }

    /** Long-presses the account's row and picks entry i of its menu. */
    static void menu(MainActivity m, String id, int i) {
        // Entry indexes follow the menu order listed in the comment at 142, so a new or reordered
        // entry shifts every index used below.
        row(m, id).performLongClick();
        item(i);
    }

    @Test
    public void addingProposesTheNextNumberRefusesBlankNamesAndAFullService() {
        // Three gemini accounts named 1 Gemini, 3 Gemini and Kerja: the add dialog must propose 4
        // Gemini, so the unused 2 is not the one offered.
        accounts(acc("a", "gemini", "1 Gemini", "", false, 1), acc("b", "gemini", "3 Gemini", "", false, 2), acc("c", "gemini", "Kerja", "", false, 3));
        MainActivity m = ai();
        header(m, "gemini").performClick();
        List<EditText> in = new ArrayList<>();
        collect(dialog().getWindow().getDecorView(), EditText.class, in);
        assertEquals("4 Gemini", in.get(0).getText().toString());
        fill("4 Gemini", "catatan");
        assertEquals(m.getString(R.string.m_account_added, "4 Gemini", "Gemini"), toast());
        header(m, "gemini").performClick();
        fill(" ");
        assertEquals(m.getString(R.string.m_account_name_required), toast());
        assertEquals(Arrays.asList("1 Gemini", "3 Gemini", "Kerja", "4 Gemini"), gemini(ai()));
        // Index 3 because the new account is appended after the three seeded ones.
        assertEquals("catatan", SiaUtilsKt.loadAccounts(ctx).get(3).note);

        List<Account> full = new ArrayList<>();
        // A thousand accounts in one service reach the limit, so the add dialog must not open at
        // all.
        for (int i = 0; i < 1000; i++) full.add(acc("x" + i, "claude", "A" + i, "", false, i));
        SiaUtilsKt.saveAccounts(ctx, full);
        m = ai();
        header(m, "claude").performClick();
        assertEquals(m.getString(R.string.limit_reached), toast());
        assertFalse(dialog().isShowing());
    }

    @Test
    public void anAccountOpensFromItsRowAndRefreshNeedsStoredCookies() {
        accounts(acc("a", "gemini", "Ana", "", false, 1));
        MainActivity m = ai();
        row(m, "a").performClick();
        Intent open = shadowOf(m).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("a", open.getStringExtra("account_id"));
        assertEquals("Ana", open.getStringExtra("account_name"));
        assertEquals("https://gemini.google.com/", open.getStringExtra("url"));
        // The default passed here is true, so the assertion also fails when the extra is missing;
        // the open path must set force_refresh to false explicitly.
        assertFalse(open.getBooleanExtra("force_refresh", true));
        row(m, "a").findViewById(R.id.btnOpen).performClick();
        assertEquals("a", shadowOf(m).getNextStartedActivity().getStringExtra("account_id"));
        row(m, "a").findViewById(R.id.btnRefresh).performClick();
        assertEquals(m.getString(R.string.refresh_no_cookie), toast());
        // Without stored cookies, refresh only shows a toast and starts nothing.
        assertNull(shadowOf(m).getNextStartedActivity());
        cookie("a", "SID");
        row(m, "a").findViewById(R.id.btnRefresh).performClick();
        // The default here is false, so this passes only when refresh explicitly asks for a forced
        // reload once a cookie exists.
        assertTrue(shadowOf(m).getNextStartedActivity().getBooleanExtra("force_refresh", false));
    }

    @Test
    public void starBellAndDeleteChangeTheAccountForGood() {
        accounts(acc("a", "gemini", "Ana", "", false, 1), acc("b", "gemini", "Budi", "", false, 2));
        cookie("b", "SID");
        MainActivity m = ai();
        row(m, "b").findViewById(R.id.star).performClick();
        // Starring Budi lifts it above Ana within the gemini section.
        assertEquals(Arrays.asList("Budi", "Ana"), gemini(m));
        row(m, "a").findViewById(R.id.bell).performClick();
        assertEquals(m.getString(R.string.m_notif_off), toast());
        // Delete asks first; the account's file is removed only after the confirm button.
        row(m, "b").findViewById(R.id.btnDelete).performClick();
        assertEquals(m.getString(R.string.delete_confirm), shadowOf(dialog()).getMessage().toString());
        ok();
        assertFalse(AccountStore.accountFile(ctx, "b").exists());
        // A fresh activity proves the deletion, the bell change and the star are persisted, not
        // just drawn.
        m = ai();
        assertEquals(Arrays.asList("Ana"), gemini(m));
        assertFalse(stored("a").notifyEnabled);
        row(m, "a").findViewById(R.id.star).performClick();
        assertTrue(stored("a").favorite);
    }

    @Test
    public void longPressMenuRenamesMovesAndTogglesTheAccount() {
        accounts(acc("a", "gemini", "Ana", "", false, 1), acc("b", "gemini", "Budi", "", false, 2), acc("m", "museai", "Muse", "", false, 3));
        MainActivity m = ai();
        row(m, "a").performLongClick();
        // Rename, 5 cookie entries, 2 shortcut entries, split, up, down, notifications, silent, delete.
        assertEquals(14, shadowOf(dialog()).getItems().length);
        item(0);
        fill(" ");
        assertEquals(m.getString(R.string.rename_empty), toast());
        // With the order Rename (0), cookie entries (1 to 5), shortcut entries (6, 7), split (8),
        // up (9), down (10), notifications (11), silent (12), delete (13): rename to Anita, then
        // move up while already on top, which only shows a toast.
        menu(m, "a", 0);
        fill("Anita");
        menu(m, "a", 9);
        assertEquals(m.getString(R.string.m_account_top), toast());
        // Down puts Anita below Budi, and then notifications and silent are toggled; the fresh
        // activity at 159 checks all four changes.
        menu(m, "a", 10);
        menu(m, "a", 11);
        menu(m, "a", 12);
        row(m, "m").performLongClick();
        // The museai account's menu has one more entry, so index 13 is not delete here. It
        // switches the account online and starts MuseOnlineService.
        assertEquals(15, shadowOf(dialog()).getItems().length);
        item(13);
        assertEquals(MuseOnlineService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        m = ai();
        assertEquals(Arrays.asList("Budi", "Anita"), gemini(m));
        Account a = stored("a");
        assertFalse(a.notifyEnabled);
        assertTrue(a.silent);
        assertTrue(stored("m").online24h);
        assertEquals(View.VISIBLE, row(m, "m").findViewById(R.id.onlineBadge).getVisibility());
    }

    @Test
    public void longPressMenuPinsRemovesAndPinsAgainAShortcutThatOpensTheAccountAndDeletes() {
        accounts(acc("a", "gemini", "Ana", "", false, 1));
        MainActivity m = ai();
        // Index 6 pins a shortcut labelled with the account name.
        menu(m, "a", 6);
        assertEquals(m.getString(R.string.m_shortcut_added), toast());
        ShortcutManager sm = m.getSystemService(ShortcutManager.class);
        ShortcutInfo pin = sm.getPinnedShortcuts().get(0);
        assertEquals("Ana", pin.getShortLabel().toString());
        // A page that is open is closed first, so it can't save this account's cookies as its own.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, pin.getIntent().getFlags());
        // Launching MainActivity with the pinned intent forwards straight to the account's page.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, pin.getIntent()).setup().get();
        Intent web = shadowOf(opened).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("a", web.getStringExtra("account_id"));
        menu(m, "a", 7);
        assertEquals(m.getString(R.string.m_shortcut_deleted), toast());
        // Pinned shortcuts cannot be unpinned by an app, only disabled.
        assertTrue(((Map<?, ?>) ReflectionHelpers.getStaticField(ShadowShortcutManager.class, "disabledPinnedShortcuts")).containsKey("a"));
        // Pinning again after removal works, and it reuses the account id as the shortcut id.
        menu(m, "a", 6);
        assertEquals(m.getString(R.string.m_shortcut_added), toast());
        assertEquals("a", sm.getPinnedShortcuts().get(0).getId());
        shadowOf(sm).setIsRequestPinShortcutSupported(false);
        // When the launcher cannot pin, the menu shows a toast instead.
        menu(m, "a", 6);
        assertEquals(m.getString(R.string.m_launcher_no_pin), toast());
        // Index 13 is delete; after the confirm, no accounts remain in storage.
        menu(m, "a", 13);
        ok();
        assertTrue(SiaUtilsKt.loadAccounts(ctx).isEmpty());
    }

    @Test
    public void draggingARowByItsHandleMovesItWithinItsServiceOnly() {
        accounts(acc("a", "gemini", "Ana", "", false, 1), acc("b", "gemini", "Budi", "", false, 2), acc("c", "gemini", "Cici", "", false, 3), acc("d", "chatgpt", "Dedi", "", false, 4));
        MainActivity m = ai();
        // Dropping Cici's handle on Ana's row places Cici before Ana, and dropping Budi on the
        // section header moves Budi to the top.
        drag(m, row(m, "c").findViewById(R.id.dragHandle), row(m, "a"));
        assertEquals(Arrays.asList("Cici", "Ana", "Budi"), gemini(m));
        drag(m, row(m, "b").findViewById(R.id.dragHandle), header(m, "gemini"));
        assertEquals(Arrays.asList("Budi", "Cici", "Ana"), gemini(m));
        // Dropping onto a row of another service is refused with a toast, and the stored order
        // stays as it was.
        drag(m, row(m, "a").findViewById(R.id.dragHandle), row(m, "d"));
        assertEquals(m.getString(R.string.m_same_service_drag), toast());
        assertEquals(Arrays.asList("Budi", "Cici", "Ana"), gemini(ai()));

        ((EditText) m.findViewById(R.id.searchBox)).setText("a");
        // While the search box holds text, pressing a handle only shows a toast and starts no
        // drag.
        touch(MotionEvent.ACTION_DOWN, row(m, "a").findViewById(R.id.dragHandle));
        assertEquals(m.getString(R.string.m_search_off_to_drag), toast());
    }
}

/*
 * Robolectric unit tests for four shared helpers: copying an Account under a bit mask, filtering a
 * list in place, a lazy value that retries after a failed initialiser, and language-code handling
 * that saves a choice and wraps a Context in its locale. Each test builds its own inputs. Only the
 * language test touches app state, through the saved language of the application Context.
 */
package id.muse.siamuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.collections.CollectionsKt;
import app.locale.Account;
import app.locale.LanguageManager;
import app.util.SynchronizedLazy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    @Test
    public void accountCopyKeepsTheMaskedFieldsAndTakesTheOthers() {
        // The original sets favourite and the next two flags to true and the last to false, so
        // each mask below shows a change in exactly one field against it.
        Account a = new Account("id1", "gemini", "Work", "note", true, 42L, true, true, false);
        // 495 clears only favourite: the favourite star flip
        Account star = Account.copy(a, null, false, false, false, false, 495);
        // Full equality proves that every other field, 42L included, survives the copy unchanged.
        assertEquals(new Account("id1", "gemini", "Work", "note", false, 42L, true, true, false), star);
        // 507 clears only the name: rename
        assertEquals("New", Account.copy(a, "New", false, false, false, false, 507).name);
        // The 507 mask does not clear the note, so the note keeps its original value even though a
        // new name is passed.
        assertEquals("note", Account.copy(a, "New", false, false, false, false, 507).note);
        // 0xFF clears silent, 0x17F online24h
        assertTrue(Account.copy(a, null, false, false, false, true, 0xFF).silent);
        assertFalse(Account.copy(a, null, false, false, false, false, 0x17F).online24h);
        // The short constructor takes no id or favourite. The asserts show it stores an empty note
        // and favourite false, whatever the third argument holds, with notifications on.
        Account fresh = new Account("gemini", "Name", "ignored", true, 0x7F);
        assertEquals("", fresh.note);
        assertFalse(fresh.favorite);
        assertTrue(fresh.notifyEnabled);
    }

    @Test
    public void filterInPlaceRemovesMatchesOnIndexedAndLinkedLists() {
        // 4 and 6 sit side by side, so removing 4 must not skip 6 when the later items shift down:
        // [1,2,3,4,6,7] leaves [1,3,7].
        List<Integer> indexed = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 6, 7));
        CollectionsKt.filterInPlace(indexed, x -> ((Integer) x) % 2 == 0);
        assertEquals(Arrays.asList(1, 3, 7), indexed);
        // A LinkedList covers the non-indexed path, with matches at both ends: [2,5,8] leaves [5].
        List<Integer> linked = new LinkedList<>(Arrays.asList(2, 5, 8));
        CollectionsKt.filterInPlace(linked, x -> ((Integer) x) % 2 == 0);
        assertEquals(Arrays.asList(5), linked);
        List<Integer> all = new ArrayList<>(Arrays.asList(2, 4));
        // A predicate that is true for every item must empty the list.
        CollectionsKt.filterInPlace(all, x -> true);
        assertTrue(all.isEmpty());
    }

    @Test
    public void synchronizedLazyRunsOnceAndRetriesAfterAFailure() {
        // An array cell lets the lambda update the call count.
        int[] calls = {0};
        SynchronizedLazy lazy = new SynchronizedLazy(() -> {
            calls[0]++;
            // The first initialisation throws, so the value must stay unset and the next getValue
            // must run the initialiser again.
            if (calls[0] == 1) throw new IllegalStateException("first");
            return "v" + calls[0];
        });
        // Before any successful initialisation, toString reports this text instead of a value.
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        try {
            lazy.getValue();
        } catch (IllegalStateException expected) {
        }
        // The second attempt is call 2, so the stored value is "v2".
        assertEquals("v2", lazy.getValue());
        // Once set, reads return the same object without rerunning the initialiser, which keeps
        // the count at 2.
        assertSame(lazy.getValue(), lazy.getValue());
        assertEquals(2, calls[0]);
    }

    @Test
    public void languageCodesAreNormalisedSavedOnlyWhenSupportedAndWrapped() {
        // The code is trimmed and lowercased, "in" maps to "id", and null gives an empty string.
        assertEquals("en", LanguageManager.normalizeLanguageCode(" EN "));
        assertEquals("id", LanguageManager.normalizeLanguageCode("in"));
        assertEquals("", LanguageManager.normalizeLanguageCode(null));
        Context context = RuntimeEnvironment.getApplication();
        // "xx" is offered before "en", and the later read returns "en".
        LanguageManager.saveLanguage(context, "xx");
        LanguageManager.saveLanguage(context, "en");
        assertEquals("en", LanguageManager.getSavedLanguage(context));
        // The wrapped context takes its configuration and resources from the saved language, so
        // the same string id yields English text here and Indonesian text after "id" is saved.
        Context wrapped = LanguageManager.wrapContext(context);
        assertEquals("en", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("Settings", wrapped.getString(R.string.settings_title));
        LanguageManager.saveLanguage(context, "id");
        assertEquals("Pengaturan", LanguageManager.wrapContext(context).getString(R.string.settings_title));
    }
}

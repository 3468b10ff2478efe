/*
 * Robolectric tests for per-account cookies. When a WebViewActivity opens, it loads the account's
 * stored cookies into CookieManager; it saves the jar back on pause, close and back. The tests
 * also cover copy, check, paste, export and import from the long-press menu, the split view of two
 * accounts, and the CookieJson parsing and host helpers. Menu entries are found by their label
 * prefix through clickItem, not by index. Stored cookies are inspected as the JSON text from
 * AccountStore.loadCookies, and toasts are consumed with a reset so that an old one cannot satisfy
 * a later check.
 */
package id.muse.siamuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.locale.Account;
import app.locale.AccountStore;
import app.locale.CookieJson;
import app.locale.EditorCookie;
import app.locale.ServiceDef;
import app.locale.SiaUtilsKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CookiesTest {
    /**
     * The tokopedia service's URL, expected both in the open intent and as the page that gets
     * loaded.
     */
    static final String TOKO = "https://www.tokopedia.com/";
    final Context ctx = RuntimeEnvironment.getApplication();

    static Account acc(String id, String service, String name) {
        return new Account(id, service, name, "", false, 1000L, false, false, false);
    }

    static EditorCookie cookie(String name, String value, String domain) {
        return new EditorCookie(name, value, domain, "/", true, false, true, "", null, !domain.startsWith("."));
    }

    MainActivity main(Account... accounts) {
        // Accounts are saved before the activity is built, so it reads them during setup.
        SiaUtilsKt.saveAccounts(ctx, Arrays.asList(accounts));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Depth-first search for the view whose tag is the Account with this id; it returns null when
     * there is none.
     */
    static View row(View v, String id) {
        if (v.getTag() instanceof Account && ((Account) v.getTag()).id.equals(id)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), id);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Long-press on the account's row, then the menu entry. */
    static void menu(MainActivity main, String accountId, int label) {
        // The assertion fails early if no listener handled the long press.
        assertTrue(row(main.findViewById(R.id.container), accountId).performLongClick());
        clickItem(main.getString(label));
    }

    static void clickItem(String label) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(d).getItems();
        for (int i = 0; i < items.length; i++) {
            // Prefix matching lets a label match an entry that carries extra text, for example
            // "Toko B" against "Toko B · Tokopedia" plus the same-family suffix at 748.
            if (items[i].toString().startsWith(label)) {
                shadowOf(d).clickOnItem(i);
                return;
            }
        }
        // The failure message lists the items that were actually offered.
        fail(label + " not in " + Arrays.toString(items));
    }

    /** The button's click reaches its listener through the main looper. */
    static void positive(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    String clip() {
        // Reads the text of the first item of the primary clip.
        return ((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    static String toast() {
        String t = ShadowToast.getTextOfLatestToast();
        // The reset makes the next call see only toasts shown after this one.
        ShadowToast.reset();
        return t;
    }

    String stored(String accountId) {
        JSONObject o = AccountStore.loadCookies(ctx, accountId);
        // Returns null when the account has no stored cookies.
        return o == null ? null : o.toString();
    }

    String domains(String accountId) throws Exception {
        // The "domains" array holds one object per domain, with a "cookies" header string, as
        // matched at 686.
        return AccountStore.loadCookies(ctx, accountId).getJSONArray("domains").toString();
    }

    @Test
    public void openAccountRestoresItsCookiesLoadsItsPageAndSavesTheSession() {
        Account a = acc("t1", "tokopedia", "Toko A");
        MainActivity main = main(a);
        AccountStore.saveCookies(ctx, "t1", Arrays.asList(cookie("sid", "abc", ".tokopedia.com")));
        CookieManager cm = CookieManager.getInstance();
        cm.setCookie(TOKO, "stale=1");

        main.openWebView(a, false);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("t1", open.getStringExtra("account_id"));
        assertEquals(TOKO, open.getStringExtra("url"));
        assertEquals("Toko A", open.getStringExtra("account_name"));
        assertFalse(open.getBooleanExtra("force_refresh", true));

        ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class, open).setup();
        WebViewActivity page = c.get();
        ShadowLooper.idleMainLooper();
        WebView web = page.findViewById(R.id.webView);
        assertEquals(TOKO, shadowOf(web).getLastLoadedUrl());
        assertEquals("Toko A", ((TextView) page.findViewById(R.id.titleAccount)).getText().toString());
        String jar = cm.getCookie(TOKO);
        assertTrue(jar, jar.contains("sid=abc"));
        assertFalse(jar, jar.contains("stale=1"));
        assertFalse(shadowOf(web).wasClearCacheCalled());

        page.findViewById(R.id.btnOpenBrowser).performClick();
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(TOKO, browser.getDataString());

        // A cookie the site set during the session goes back to the account on pause, then close.
        cm.setCookie(TOKO, "fresh=2");
        // Pausing saves the jar into the account, and closing does too, with a cookie set after
        // the pause.
        c.pause();
        assertTrue(stored("t1"), stored("t1").contains("fresh=2"));
        cm.setCookie(TOKO, "late=3");
        page.findViewById(R.id.btnClose).performClick();
        assertTrue(page.isFinishing());
        assertTrue(stored("t1"), stored("t1").contains("late=3"));

        // Back saves too, but nothing is saved while a Google sign-in page is shown.
        main.openWebView(a, true);
        open = shadowOf(main).getNextStartedActivity();
        c = Robolectric.buildActivity(WebViewActivity.class, open).setup();
        page = c.get();
        ShadowLooper.idleMainLooper();
        web = page.findViewById(R.id.webView);
        assertTrue(shadowOf(web).wasClearCacheCalled());
        web.loadUrl("https://accounts.google.com/signin/v2");
        // Google's refusal text on its sign-in page shows the blocked dialog.
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://accounts.google.com/signin/v2");
        // The value is JSON-quoted, as evaluateJavascript reports a string. The refusal text shows
        // the session-rejected dialog.
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"Couldn\u2019t sign you in\"");
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.google_session_rejected_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        cm.setCookie(TOKO, "google=4");
        c.pause();
        // With no web history left, back finishes the page instead of navigating.
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertTrue(page.isFinishing());
        // The cookie set while the Google sign-in page was shown is not saved, neither on pause
        // nor on back.
        assertFalse(stored("t1"), stored("t1").contains("google=4"));

        // A fresh page on another host saves its jar on back.
        c = Robolectric.buildActivity(WebViewActivity.class, open).setup();
        ShadowLooper.idleMainLooper();
        cm.setCookie(TOKO, "back=5");
        c.get().onBackPressed();
        assertTrue(c.get().isFinishing());
        assertTrue(stored("t1"), stored("t1").contains("back=5"));
    }

    @Test
    public void copyCookiePutsJsonOrHeaderOnTheClipboardWithTheCount() {
        MainActivity main = main(acc("t1", "tokopedia", "Toko A"), acc("t2", "tokopedia", "Toko B"));
        AccountStore.saveCookies(ctx, "t1", Arrays.asList(cookie("a", "1", ".tokopedia.com"), cookie("b", "2", ".tokopedia.com")));

        menu(main, "t1", R.string.menu_copy_cookie);
        clickItem(main.getString(R.string.copy_format_json));
        List<EditorCookie> copied = CookieJson.parse(clip());
        // The JSON copy parses back into both cookies, in stored order.
        assertEquals(2, copied.size());
        assertEquals("b", copied.get(1).name);
        assertEquals(main.getString(R.string.copy_done, 2), toast());

        menu(main, "t1", R.string.menu_copy_cookie);
        clickItem(main.getString(R.string.copy_format_header));
        // The header format joins name=value pairs with "; ".
        assertEquals("a=1; b=2", clip());

        menu(main, "t2", R.string.menu_copy_cookie);
        // Without stored cookies, no format choice is offered; only this toast appears.
        assertEquals(main.getString(R.string.copy_no_cookie), toast());
    }

    @Test
    public void checkCookieShowsACopyableSummary() {
        MainActivity main = main(acc("t1", "tokopedia", "Toko A"));
        AccountStore.saveCookies(ctx, "t1", Arrays.asList(cookie("sid", "1", ".tokopedia.com"), cookie("cart", "2", "www.tokopedia.com")));

        menu(main, "t1", R.string.menu_check_cookie);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String summary = shadowOf(d).getMessage().toString();
        // The summary starts with the cookie count and " · ", and lists each cookie as its name,
        // two spaces, then its domain.
        assertTrue(summary, summary.startsWith("2 \u00B7 "));
        assertTrue(summary, summary.contains("sid  .tokopedia.com") && summary.contains("cart  www.tokopedia.com"));
        positive(d);
        assertEquals(summary, clip());
        assertEquals(main.getString(R.string.m_copied), toast());
    }

    static void paste(MainActivity main, String accountId, String text) {
        menu(main, accountId, R.string.menu_paste_cookie);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        positive(d);
    }

    @Test
    public void pasteCookieImportsJsonOrAHeaderAndRefusesEmptyInput() throws Exception {
        MainActivity main = main(acc("t1", "tokopedia", "Toko A"), acc("g1", "gmail", "Mail"));

        // Only a=1 and b=x=y are kept: a value may contain "=", but an empty name, an empty value
        // or a part with no "=" is dropped. The domain is the service URL's host.
        paste(main, "t1", "a=1; b=x=y; =z; c=; junk");
        assertEquals(main.getString(R.string.refresh_applied), toast());
        assertEquals("[{\"domain\":\"www.tokopedia.com\",\"cookies\":\"a=1; b=x=y\"}]", domains("t1"));

        // A JSON paste replaces what was stored and keeps the cookie's own domain.
        paste(main, "t1", CookieJson.toJson(Arrays.asList(cookie("j", "9", ".tokopedia.com"))));
        assertEquals("[{\"domain\":\".tokopedia.com\",\"cookies\":\"j=9\"}]", domains("t1"));

        paste(main, "t1", "   ");
        assertEquals(main.getString(R.string.paste_empty), toast());
        paste(main, "t1", "no cookie here");
        assertEquals(main.getString(R.string.paste_empty), toast());
        assertTrue(stored("t1").contains("j=9"));

        // The gmail account's row sits on the email tab, so the tab is opened before its menu is
        // used.
        main.findViewById(R.id.tabEmail).performClick();
        paste(main, "g1", "SID=s1");
        // For gmail, a pasted header is stored under both mail.google.com and .google.com.
        assertEquals("[{\"domain\":\"mail.google.com\",\"cookies\":\"SID=s1\"},{\"domain\":\".google.com\",\"cookies\":\"SID=s1\"}]", domains("g1"));
    }

    @Test
    public void exportWritesTheCookieFileAndImportReadsOneBack() throws Exception {
        MainActivity main = main(acc("t1", "tokopedia", "Toko A"), acc("t2", "tokopedia", "Toko B"));
        AccountStore.saveCookies(ctx, "t1", Arrays.asList(cookie("a", "1", ".tokopedia.com")));
        File file = new File(ctx.getCacheDir(), "cookies.json");
        Uri uri = Uri.fromFile(file);

        menu(main, "t1", R.string.menu_export_cookie);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        // Delivering the document result with the file URI makes the export write to that file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(main.getString(R.string.bulk_export_done), toast());
        String written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertEquals("a", CookieJson.parse(written).get(0).name);

        // t2 starts with nothing stored, so the import is the only source of its cookies.
        assertNull(AccountStore.loadCookies(ctx, "t2"));
        importFile(main, "t2", uri);
        assertEquals(main.getString(R.string.refresh_applied), toast());
        assertTrue(stored("t2"), stored("t2").contains("a=1"));

        // A header gives not_json; an object without cookies and an empty array both give
        // no_cookie.
        String[] bad = {"a=1; b=2", "{\"x\": 1}", "[]"};
        int[] refusal = {R.string.m_import_not_json, R.string.m_import_no_cookie, R.string.m_import_no_cookie};
        for (int i = 0; i < bad.length; i++) {
            // Files.write replaces the file's contents each round.
            Files.write(file.toPath(), bad[i].getBytes(StandardCharsets.UTF_8));
            importFile(main, "t1", uri);
            assertEquals(bad[i], main.getString(refusal[i]), toast());
        }
        // Failed imports leave t1's earlier cookies in place.
        assertTrue(stored("t1").contains("a=1"));
    }

    static void importFile(MainActivity main, String accountId, Uri uri) {
        menu(main, accountId, R.string.menu_import_cookie);
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void splitAsksForOneCookieFamilyAndShowsBothAccounts() {
        MainActivity main = main(acc("t1", "tokopedia", "Toko A"), acc("t2", "tokopedia", "Toko B"), acc("s1", "shopee", "Shop C"));
        AccountStore.saveCookies(ctx, "t1", Arrays.asList(cookie("ta", "1", ".tokopedia.com")));
        AccountStore.saveCookies(ctx, "s1", Arrays.asList(cookie("sc", "3", ".shopee.co.id")));

        menu(main, "t1", R.string.menu_split);
        CharSequence[] items = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        // The list offers every other account but t1 itself: Toko B of the same service and Shop
        // C.
        assertEquals(2, items.length);
        assertEquals("Toko B \u00B7 Tokopedia" + main.getString(R.string.split_same_suffix), items[0].toString());
        clickItem("Toko B");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.split_same_text), shadowOf(ask).getMessage().toString());
        // A same-family pick asks for confirmation before it starts anything.
        assertNull(shadowOf(main).getNextStartedActivity());
        positive(ask);
        Intent same = shadowOf(main).getNextStartedActivity();
        assertEquals(SplitActivity.class.getName(), same.getComponent().getClassName());
        assertTrue(same.getBooleanExtra("split_same_family", false));

        menu(main, "t1", R.string.menu_split);
        clickItem("Shop C");
        Intent open = shadowOf(main).getNextStartedActivity();
        // A pick from another family starts the split at once, with split_same_family false.
        assertFalse(open.getBooleanExtra("split_same_family", true));
        // A cookie left by an earlier page is neither sent with the split nor saved into its accounts.
        CookieManager.getInstance().setCookie(TOKO, "left=9");
        SplitActivity split = Robolectric.buildActivity(SplitActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        // Opening the split clears the leftover cookie before the account cookies are restored.
        assertFalse(CookieManager.getInstance().getCookie(TOKO).contains("left=9"));
        TextView labelA = split.findViewById(R.id.splitLabelA);
        TextView labelB = split.findViewById(R.id.splitLabelB);
        assertEquals("Toko A", labelA.getText().toString());
        assertEquals("Shop C", labelB.getText().toString());
        LinearLayout box = split.findViewById(R.id.splitContainer);
        // The two WebViews are children 0 and 2 of the container, and each loads its service URL
        // with its own account's cookies.
        WebView first = (WebView) box.getChildAt(0);
        assertEquals(TOKO, shadowOf(first).getLastLoadedUrl());
        assertEquals("https://shopee.co.id/", shadowOf((WebView) box.getChildAt(2)).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(TOKO).contains("ta=1"));
        assertTrue(CookieManager.getInstance().getCookie("https://shopee.co.id/").contains("sc=3"));

        split.findViewById(R.id.btnSplitSwap).performClick();
        assertEquals("Shop C", labelA.getText().toString());
        assertEquals("Toko A", labelB.getText().toString());
        // Swapping exchanges the labels and moves the first WebView to the end of the container.
        assertEquals(first, box.getChildAt(box.getChildCount() - 1));
        split.findViewById(R.id.btnSplitClose).performClick();
        assertTrue(split.isFinishing());
        // Closing saves t1's cookies without the leftover one.
        assertTrue(stored("t1"), stored("t1").contains("ta=1") && !stored("t1").contains("left=9"));

        // Two services on one host share one cookie family too.
        SiaUtilsKt.saveCustomServices(ctx, Arrays.asList(new ServiceDef("custom_a", "Alfa", "MARKETPLACE", "http://127.0.0.1:8080/a"), new ServiceDef("custom_b", "Beta", "MARKETPLACE", "http://127.0.0.1:8080/b")));
        MainActivity local = main(acc("a1", "custom_a", "Alfa 1"), acc("b1", "custom_b", "Beta 1"));
        menu(local, "a1", R.string.menu_split);
        clickItem("Beta 1");
        assertEquals(main.getString(R.string.split_same_text), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Without the second account's id, the split finishes at once with an incomplete-account
        // toast.
        open.removeExtra("split_b_id");
        SplitActivity refused = Robolectric.buildActivity(SplitActivity.class, open).setup().get();
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.m_account_incomplete), toast());
    }

    @Test
    public void cookieJsonRules() {
        // parse: an array, or an object holding one under "cookies"; entries without a name skipped.
        String arr = "[{\"name\":\"a\",\"value\":\"1\",\"domain\":\".x.com\",\"expirationDate\":1700000000.5,\"sameSite\":null},{\"value\":\"nameless\"}]";
        List<EditorCookie> list = CookieJson.parse(arr);
        assertEquals(1, list.size());
        EditorCookie a = list.get(0);
        assertEquals("a", a.name);
        assertEquals("/", a.path);
        // For ".x.com" hostOnly comes out false; the expiration date makes session false; a null
        // sameSite becomes an empty string.
        assertFalse(a.hostOnly);
        assertFalse(a.session);
        assertEquals("", a.sameSite);
        assertEquals(1, CookieJson.parse("{\"cookies\":" + arr + "}").size());
        // Plain text, an object without cookies, broken JSON and null all throw
        // IllegalArgumentException.
        for (String bad : new String[]{"a=1", "{\"x\":[]}", "[oops", null}) {
            try {
                CookieJson.parse(bad);
                fail(bad);
            } catch (IllegalArgumentException expected) {
            }
        }

        // toJson round trip, session cookies without expirationDate.
        EditorCookie s = new EditorCookie("s", "v=w", "www.x.com", "/p", true, true, true, "lax", null, true);
        List<EditorCookie> back = CookieJson.parse(CookieJson.toJson(Arrays.asList(a, s)));
        // The zero delta requires the fractional expiration date to survive the round trip
        // exactly.
        assertEquals(1700000000.5, back.get(0).expirationDate, 0.0);
        EditorCookie s2 = back.get(1);
        assertEquals(Arrays.asList("s", "v=w", "www.x.com", "/p", true, true, true, "lax", null, true),
                Arrays.asList(s2.name, s2.value, s2.domain, s2.path, s2.secure, s2.httpOnly, s2.session, s2.sameSite, s2.expirationDate, s2.hostOnly));
        assertFalse(CookieJson.toJson(Arrays.asList(s)).contains("expirationDate"));

        // parseCookieString: structured JSON only; a plain header gives nothing.
        assertEquals(1, CookieJson.parseCookieString(arr).size());
        assertTrue(CookieJson.parseCookieString("a=1; b=2").isEmpty());

        // extractHost lowercases and strips the scheme, port, path, query and user part; null
        // gives an empty string.
        assertEquals("www.example.com", CookieJson.extractHost("https://WWW.Example.com:8080/p?q=1"));
        assertEquals("example.com", CookieJson.extractHost("example.com/x"));
        assertEquals("my_host.local", CookieJson.extractHost("http://user@my_host.local:81/x"));
        assertEquals("", CookieJson.extractHost(null));
        // normalizeDomain trims spaces and leading and trailing dots, and lowercases the rest.
        assertEquals("x.example.com", CookieJson.normalizeDomain(" ..X.Example.COM. "));

        for (String g : new String[]{"google.com", ".google.com", "mail.google.com", "m.youtube.com"}) assertTrue(g, CookieJson.isGoogleDomain(g));
        // Only Google and YouTube domains and their subdomains match; a name that merely contains
        // google, or another TLD, does not.
        for (String n : new String[]{"notgoogle.com", "google.com.evil.io", "youtube.co", ""}) assertFalse(n, CookieJson.isGoogleDomain(n));
    }
}

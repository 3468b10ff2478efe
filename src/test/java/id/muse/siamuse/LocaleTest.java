/*
 * Tests for IP-based locale detection and pricing. A first-start lookup must fall back to the
 * system language and rupiah when no provider is reachable. Detection callbacks must recreate the
 * main screen or refresh lock-screen prices, and a language picked in settings must set prices for
 * its country. Currency, language, price-format and JSON-field helpers are checked directly. setUp
 * resets IpLookup's static state and the locale cache so each test starts as a first run, and
 * routes HTTPS to a closed local port; tearDown removes that proxy. Tests that must not look up
 * set IpLookup.fetched first.
 */
package id.muse.siamuse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.TextView;

import app.locale.ActionLambda;
import app.locale.BackgroundRunnable;
import app.locale.CurrencyUtil;
import app.locale.DetectResult;
import app.locale.IpLookup;
import app.locale.LanguageManager;
import app.locale.MainActivityCallback;
import app.locale.SiaUtilsKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class LocaleTest {
    Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        IpLookup.fetched = false;
        IpLookup.fetching = false;
        IpLookup.cachedInfo = null;
        LanguageManager.LOCALE_CACHE.clear();
        // The providers stay out of reach on any machine: HTTPS goes to a closed local port.
        int closed;
        // Binding port 0 yields a free port. Closing the socket leaves nothing listening there, so
        // connections are refused quickly.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // These are the standard proxy properties that Java's URL connections read.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closed));
    }

    @After
    public void tearDown() {
        // Clearing them lets later tests in the same JVM connect directly.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void firstStartLooksUpOnceAndFallsBackToSystemLanguageAndRupiah() throws Exception {
        List<Object> results = new ArrayList<>();
        // Two lookups start back to back; the later size check shows only one result is delivered.
        IpLookup.INSTANCE.startLookup(ctx, r -> {
            results.add(r);
            return Unit.INSTANCE;
        });
        IpLookup.INSTANCE.startLookup(ctx, r -> {
            results.add(r);
            return Unit.INSTANCE;
        });
        long end = System.currentTimeMillis() + 60000L;
        // Polls for up to 60 s. idle runs callbacks queued on the main looper, and the sleep gives
        // the lookup thread time to fail.
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // An extra wait and idle ensure that a second callback, if any, would be counted before
        // the size check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        DetectResult result = (DetectResult) results.get(0);
        // The lookup fails and finds no country, yet changed is true.
        assertFalse(result.success);
        assertNull(result.country);
        assertTrue(result.changed);
        String system = CurrencyUtil.normalizeLanguage(Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage());
        // The saved language is the system language when normalizeLanguage accepts it, otherwise
        // "id".
        assertEquals(system == null ? "id" : system, LanguageManager.getSavedLanguage(ctx));
        // The currency falls back to IDR, with no stored rate.
        assertEquals("IDR", SiaUtilsKt.loadPriceCurrency(ctx));
        assertNull(SiaUtilsKt.loadPriceRate(ctx));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(settings.getString(R.string.ip_not_detected), ((TextView) settings.findViewById(R.id.settingsIpInfo)).getText().toString());
    }

    @Test
    public void changedLanguageRecreatesTheMainScreen() {
        // Setting fetched keeps MainActivity from starting a lookup.
        IpLookup.fetched = true;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity first = controller.get();
        LanguageManager.saveLanguage(ctx, "en");
        // A result whose third flag is false keeps the same activity. With that flag true, the
        // activity is recreated on the next looper pass and picks up the saved "en".
        new MainActivityCallback(first, 4).transform(new DetectResult(null, null, false, false, false));
        assertSame(first, controller.get());
        new MainActivityCallback(first, 4).transform(new DetectResult(null, null, true, false, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(first, controller.get());
        assertEquals("en", controller.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void lockScreenPricesFollowTheSavedCurrency() {
        IpLookup.fetched = true;
        SiaUtilsKt.savePriceSettings(ctx, "DE", "EUR", 0.9);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        TextView warning = lock.findViewById(R.id.lockWarning);
        // USD 3 and 12 at 0.9 per dollar
        assertEquals(lock.getString(R.string.lock_warning, CurrencyUtil.INSTANCE.formatPrice(2.7, "EUR", "DE"),
                CurrencyUtil.INSTANCE.formatPrice(10.8, "EUR", "DE")), warning.getText().toString());
        SiaUtilsKt.savePriceSettings(ctx, "US", "USD", 1.0);
        // After the new price settings, the lock screen's callback redraws the warning: USD at 1.0
        // gives $3 and $12.
        new ActionLambda(0, lock).transform(new DetectResult(null, "US", false, false, true));
        assertEquals(lock.getString(R.string.lock_warning, "$3", "$12"), warning.getText().toString());
    }

    @Test
    public void languageChosenInSettingsPricesByItsCountry() {
        // run() is called directly on the test thread, so its effects can be checked right after.
        new BackgroundRunnable(ctx, "en", 1).run();
        assertEquals("US", CurrencyUtil.languageCountry.get("en"));
        assertEquals("USD", SiaUtilsKt.loadPriceCurrency(ctx));
        assertEquals(1.0, SiaUtilsKt.loadPriceRate(ctx), 0.0);
        assertEquals("$3", SiaUtilsKt.getAnnualPrice(ctx));
    }

    @Test
    public void currencyRules() {
        CurrencyUtil c = CurrencyUtil.INSTANCE;
        // Country codes are trimmed and matched without regard to case. Empty or unknown codes
        // give USD.
        assertEquals("IDR", CurrencyUtil.currencyForCountry(" id "));
        assertEquals("EUR", CurrencyUtil.currencyForCountry("de"));
        assertEquals("USD", CurrencyUtil.currencyForCountry(""));
        assertEquals("USD", CurrencyUtil.currencyForCountry("ZZ"));

        // "in" and "ms" map to "id", "ur" is kept, and the unsupported "de" and null give null.
        assertEquals("id", CurrencyUtil.normalizeLanguage(" IN"));
        assertEquals("id", CurrencyUtil.normalizeLanguage("ms"));
        assertEquals("ur", CurrencyUtil.normalizeLanguage("UR "));
        assertNull(CurrencyUtil.normalizeLanguage("de"));
        assertNull(CurrencyUtil.normalizeLanguage(null));
        // Brazil gives "pt". Other countries, including an empty code, fall back to "id".
        assertEquals("pt", CurrencyUtil.languageForCountry(" br"));
        assertEquals("id", CurrencyUtil.languageForCountry("DE"));
        assertEquals("id", CurrencyUtil.languageForCountry(""));

        // IDR rounds to whole rupiah and groups thousands with dots: 1234567.6 becomes
        // Rp1.234.568.
        assertEquals("Rp1.234.568", c.formatPrice(1234567.6, "IDR", "US"));
        // Whole dollar amounts drop the cents, 12.5 keeps two places, and an unknown code is used
        // as the prefix.
        assertEquals("$12", c.formatPrice(12.0, "USD", "US"));
        assertEquals("$12.50", c.formatPrice(12.5, "USD", "US"));
        assertEquals("ABC5", c.formatPrice(5.0, "ABC", "US"));
        // At 16000 per dollar, 3 × 16000 = 48,000 shows as Rp50.000 and 12 × 16000 = 192,000 shows
        // as Rp200.000.
        assertEquals(new Pair<>("Rp50.000", "Rp200.000"), c.priceRange("IDR", 16000.0, "ID"));
        // USD ignores the given rate, and an unknown currency without a rate falls back to dollar
        // prices.
        assertEquals(new Pair<>("$3", "$12"), c.priceRange("USD", 0.5, "US"));
        assertEquals(new Pair<>("$3", "$12"), c.priceRange("XYZ", null, "US"));
        // Table rate 88: 264 snaps to 260, the high price is four times that.
        assertEquals(new Pair<>(c.formatPrice(260.0, "INR", "IN"), c.formatPrice(1040.0, "INR", "IN")), c.priceRange("INR", null, "IN"));
        // A given rate wins over the table's 0.86.
        assertEquals(c.formatPrice(2.7, "EUR", "DE"), c.priceRange("EUR", 0.9, "DE").getFirst());

        // Arabic-script digits and their decimal and thousands separators become ASCII. Other
        // characters, like " ab", pass through unchanged.
        assertEquals("345.6", c.toAsciiDigits("\u0663\u0664\u0665\u066B\u0666"));
        assertEquals("1,2 ab", c.toAsciiDigits("\u06F1\u066C\u06F2 ab"));
    }

    @Test
    public void jsonFieldReaders() {
        IpLookup ip = IpLookup.INSTANCE;
        String geo = "{\"zip\":\"1\", \"ip\" : \"203.0.113.7\", \"city\":\"\", \"a.b\":\"dot\", \"latitude\":-6.2,"
                + " \"longitude\":106, \"inner\":{\"ip\":\"198.51.100.1\"}, \"EUR\":\"0.9\"}";
        // String values are found despite spaces around the colon. The top-level ip, which also
        // comes first in the text, wins over the inner one.
        assertEquals("203.0.113.7", ip.extractString(geo, "ip"));
        assertEquals("", ip.extractString(geo, "city"));
        // Keys are matched literally: the dot in "a.b" is no wildcard, so "aXb" does not match.
        assertEquals("dot", ip.extractString(geo, "a.b"));
        assertNull(ip.extractString("{\"aXb\":\"x\"}", "a.b"));
        // A numeric value is not read as a string, and a missing key also gives null.
        assertNull(ip.extractString(geo, "latitude"));
        assertNull(ip.extractString(geo, "region"));
        // Both a negative decimal and a plain integer parse.
        assertEquals(-6.2, ip.extractNumber(geo, "latitude"), 0.0);
        assertEquals(106.0, ip.extractNumber(geo, "longitude"), 0.0);
        // The first "EUR" in the text, inside rates, gives 0.9 rather than the later 1.5.
        assertEquals(0.9, ip.extractNumber("{\"rates\":{\"EUR\":0.9},\"EUR\":1.5}", "EUR"), 0.0);
        // A quoted number is not read as a number.
        assertNull(ip.extractNumber(geo, "EUR"));
        assertNull(ip.extractNumber(geo, "region"));
    }
}

/*
 * Keeps the app's chosen UI language in the private preferences file siamuse_prefs under
 * app_language, limited to the codes in SUPPORTED_LANGUAGES and falling back to id. wrapContext
 * turns the saved code into a Locale and returns a context configured with it.
 * recreateIfLanguageChanged restarts an activity to pick that locale up, throttled per activity
 * class through LOCALE_CACHE. Errors are swallowed and answered with defaults.
 */
package app.locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import app.text.StringUtils;
import app.util.Pair;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public final class LanguageManager {
    public static final LanguageManager INSTANCE = new LanguageManager();

    /**
     * Each Choice holds a code, a display name and a flag. The flag is true only for ar and ur.
     */
    public static final List SUPPORTED_LANGUAGES = SiaUtilsKt.listOfArgs(
        new Choice("id", "Bahasa Indonesia", false),
        new Choice("en", "English", false),
        new Choice("zh", "中文", false),
        new Choice("hi", "हिन्दी", false),
        new Choice("es", "Español", false),
        new Choice("ar", "العربية", true),
        new Choice("fr", "Français", false),
        new Choice("pt", "Português", false),
        new Choice("bn", "বাংলা", false),
        new Choice("ur", "اردو", true)
    );

    /**
     * Maps an activity's simple class name to a Pair of the language code it was last recreated
     * for and the time in milliseconds. It is read and written only inside the synchronized
     * recreateIfLanguageChanged.
     */
    public static final LinkedHashMap LOCALE_CACHE = new LinkedHashMap();

    public static String getSavedLanguage(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            String string = context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE).getString("app_language", "id");
            return isSupportedLanguage(string) ? string : "id";
        } catch (Exception unused) {
            return "id";
        }
    }

    public static boolean isLanguageChanged(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            String saved = getSavedLanguage(context);
            // Compares only the first locale of the current configuration, after normalizing both
            // sides, so a system value of in matches a saved id. On any error it reports no
            // change.
            String currentCode = normalizeLanguageCode(context.getResources().getConfiguration().getLocales().get(0).getLanguage());
            return !SiaUtilsKt.objectsEqual(currentCode, normalizeLanguageCode(saved));
        } catch (Exception unused) {
            return false;
        }
    }

    public static boolean isSupportedLanguage(String code) {
        List list = SUPPORTED_LANGUAGES;
        // Matching is exact and case-sensitive: EN or a padded en is not supported, and null
        // matches nothing.
        if ((list instanceof Collection) && list.isEmpty()) {
            return false;
        }
        for (Object choice : list) {
            if (SiaUtilsKt.objectsEqual(((Choice) choice).code, code)) {
                return true;
            }
        }
        return false;
    }

    public static String normalizeLanguageCode(String code) {
        String lowerCode;
        if (code != null) {
            String trimmed = StringUtils.trim(code).toString();
            Locale locale = Locale.ROOT;
            lowerCode = trimmed.toLowerCase(locale);
            SiaUtilsKt.checkNotNullExpression(lowerCode, "toLowerCase(...)");
        } else {
            lowerCode = null;
        }
        // Android reports Indonesian with the legacy code "in"
        if (SiaUtilsKt.objectsEqual(lowerCode, "in")) {
            return "id";
        }
        // Only null becomes the empty string; otherwise the trimmed, lowercased code is returned,
        // so " EN " gives en.
        if (lowerCode == null) {
            return "";
        }
        String trimmed2 = StringUtils.trim(code).toString();
        Locale locale2 = Locale.ROOT;
        String lowerCase = trimmed2.toLowerCase(locale2);
        SiaUtilsKt.checkNotNullExpression(lowerCase, "toLowerCase(...)");
        return lowerCase;
    }

    public static void saveLanguage(Context context, String code) {
        SiaUtilsKt.checkParameterNotNull(code, "code");
        try {
            // Unsupported codes and storage errors are silently ignored; apply writes
            // asynchronously.
            if (!isSupportedLanguage(code)) {
                return;
            }
            context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE).edit().putString("app_language", code).apply();
        } catch (Throwable unused) {
        }
    }

    public static Context wrapContext(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "base");
        try {
            String savedLanguage = getSavedLanguage(context);
            Locale locale = toLocale(savedLanguage);
            // Also changes the process-wide default Locale, not just the returned context.
            Locale.setDefault(locale);
            Configuration configuration = new Configuration(context.getResources().getConfiguration());
            configuration.setLocale(locale);
            // Layout direction follows the locale, so right-to-left languages get a mirrored
            // layout.
            configuration.setLayoutDirection(locale);
            Context createConfigurationContext = context.createConfigurationContext(configuration);
            SiaUtilsKt.checkNotNull(createConfigurationContext);
            context = createConfigurationContext;
            return context;
        } catch (Exception unused) {
            return context;
        }
    }

    /**
     * Recreates the activity unless it is finishing or was already recreated for the same language
     * less than 5000 ms ago; it does not compare against the activity's current configuration. For
     * example, after a recreate for en at 1000 ms, a call at 4000 ms returns early and a call at
     * 7000 ms recreates again.
     */
    public final synchronized void recreateIfLanguageChanged(Activity activity) {
        SiaUtilsKt.checkParameterNotNull(activity, "activity");
        try {
            if (activity.isFinishing()) {
                return;
            }
            String bestLocale = getSavedLanguage(activity);
            String className = activity.getClass().getSimpleName();
            long currentTimeMillis = System.currentTimeMillis();
            LinkedHashMap cache = LOCALE_CACHE;
            Pair pair = (Pair) cache.get(className);
            // Skip when this activity was already recreated for the same language less than 5 seconds ago
            if (pair != null) {
                String lang = (String) pair.first;
                String cachedCode = normalizeLanguageCode(lang);
                String savedCode = normalizeLanguageCode(bestLocale);
                if (SiaUtilsKt.objectsEqual(cachedCode, savedCode)
                        && currentTimeMillis - ((Number) pair.second).longValue() < 5000) {
                    return;
                }
            }
            // The entry is stored before recreate, so any call for the same class within the next
            // 5000 ms is skipped.
            cache.put(className, new Pair(bestLocale, Long.valueOf(currentTimeMillis)));
            activity.recreate();
        } catch (Throwable unused) {
        }
    }

    /**
     * zh, fr and en return the library's Locale constants. Every hash branch is confirmed with
     * equals, so any other code, including one with a colliding hash, becomes new Locale(code).
     */
    public static Locale toLocale(String code) {
        int hashCode = code.hashCode();
        if (hashCode != 3241) {
            if (hashCode != 3276) {
                if (hashCode != 3886 || !code.equals("zh")) {
                    return new Locale(code);
                }
                Locale locale = Locale.CHINESE;
                SiaUtilsKt.checkNotNullExpression(locale, "CHINESE");
                return locale;
            }
            if (!code.equals("fr")) {
                return new Locale(code);
            }
            Locale locale2 = Locale.FRENCH;
            SiaUtilsKt.checkNotNullExpression(locale2, "FRENCH");
            return locale2;
        }
        if (!code.equals("en")) {
            return new Locale(code);
        }
        Locale locale3 = Locale.ENGLISH;
        SiaUtilsKt.checkNotNullExpression(locale3, "ENGLISH");
        return locale3;
    }
}

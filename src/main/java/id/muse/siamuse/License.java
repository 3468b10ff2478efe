/*
 * Derives, checks and stores license state for one device. generateCode hashes the Android ID, a
 * license type and a fixed salt into eight symbols. matchLicenseCode compares a user's normalized
 * input with the lifetime code and then with the annual code. The grant methods write the result
 * to the siamuse_prefs preferences. isUnlocked, getLicenseType and isTrialExpired read those same
 * keys back, and each returns its negative answer on any exception.
 */
package id.muse.siamuse;

import app.locale.SiaUtilsKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import java.nio.charset.StandardCharsets;
import app.text.StringUtils;

public final class License {
    public static final License INSTANCE = new License();
    /**
     * Holds 32 symbols, so each 5-bit value from 0 to 31 indexes it directly. I, O, 0 and 1 are
     * not included.
     */
    private static final char[] ALPHABET = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".toCharArray();
    private static final String SALT = "LICENSE_SALT_PLACEHOLDER";

    private License() {
        super();
    }

    /**
     * Falls back to UNKNOWN when the Android ID is null, blank or unreadable, so all such devices
     * get the same codes.
     */
    public static String getDeviceId(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        String deviceId = "UNKNOWN";
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            if (androidId != null && !StringUtils.isBlank(androidId)) {
                deviceId = StringUtils.trim(androidId).toString();
            }
        } catch (Exception e) {
        }
        return deviceId;
    }

    public static String generateCode(String deviceId, String licenseType) throws NoSuchAlgorithmException {
        SiaUtilsKt.checkParameterNotNull(deviceId, "deviceId");
        // Both parts are trimmed and the type is lowercased, so " Lifetime " and "lifetime" give
        // the same code.
        String id = StringUtils.trim(deviceId).toString();
        String type = StringUtils.trim(licenseType).toString().toLowerCase(Locale.ROOT);
        SiaUtilsKt.checkNotNullExpression(type, "toLowerCase(...)");
        String payload = id + "|" + type + "|" + SALT;
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        SiaUtilsKt.checkNotNullExpression(bytes, "getBytes(...)");
        byte[] hash = digest.digest(bytes);
        StringBuilder builder = new StringBuilder();
        int bitPos = 0;
        // 8 symbols, each taken from the next 5 bits of the digest (most significant bit first)
        for (int symbol = 0; symbol < 8; symbol++) {
            int value = 0;
            for (int bit = 0; bit < 5; bit++) {
                int pos = bitPos + bit;
                // The & 1 removes the sign extension of the signed byte, leaving one bit per step.
                // All 40 positions fall in the first five digest bytes. Example: a first byte of
                // 10110xxx in binary gives value 22, so the first symbol is Y.
                value = value << 1 | hash[pos / 8] >> (7 - pos % 8) & 1;
            }
            builder.append(ALPHABET[value]);
            bitPos += 5;
        }
        // The result has the form XXXX-XXXX. Callers compare it only after normalizeCode has
        // removed the dash.
        return builder.substring(0, 4) + "-" + builder.substring(4, 8);
    }

    public static String normalizeCode(String input) {
        SiaUtilsKt.checkParameterNotNull(input, "input");
        String upper = input.toUpperCase(Locale.ROOT);
        SiaUtilsKt.checkNotNullExpression(upper, "toUpperCase(...)");
        StringBuilder builder = new StringBuilder();
        int i = 0;
        int length = upper.length();
        while (i < length) {
            char ch = upper.charAt(i++);
            // Keeps only A to Z and 0 to 9 after uppercasing, since [ follows Z and : follows 9.
            // Example: " abcd-efgh " becomes ABCDEFGH.
            if (('A' <= ch && ch < '[') || ('0' <= ch && ch < ':')) builder.append(ch);
        }
        String result = builder.toString();
        SiaUtilsKt.checkNotNullExpression(result, "toString(...)");
        return result;
    }

    public static String matchLicenseCode(Context context, String input) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        String code = normalizeCode(input);
        // A wrong length returns null before any hashing is done.
        if (code.length() != 8) {
            return null;
        }
        try {
            String deviceId = getDeviceId(context);
            // Lifetime is checked before annual, so it wins if both codes were to match the input.
            boolean isLifetime = SiaUtilsKt.objectsEqual(code, normalizeCode(generateCode(deviceId, "lifetime")));
            if (isLifetime) {
                return "lifetime";
            }
            boolean isAnnual = SiaUtilsKt.objectsEqual(code, normalizeCode(generateCode(deviceId, "annual")));
            if (isAnnual) {
                return "annual";
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void grantLifetimeLicense(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            // Sets the unlocked flag and a zero expiry. apply writes asynchronously, and failures
            // are ignored.
            context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE).edit().putBoolean("unlocked", true).putString("license_type", "lifetime").putLong("license_expiry_millis", 0L).apply();
        } catch (Exception ignored) {
        }
    }

    public static void grantAnnualLicense(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            // The expiry is now plus 31,536,000,000 ms, which is 365 days. This grant does not set
            // unlocked, so it lapses once isUnlocked finds the time has passed.
            long expiry = System.currentTimeMillis() + 31536000000L;
            context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE).edit().putString("license_type", "annual").putLong("license_expiry_millis", expiry).apply();
        } catch (Exception ignored) {
        }
    }

    public static boolean isUnlocked(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            SharedPreferences prefs = context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE);
            // The unlocked flag is checked first. An annual license counts only while its expiry
            // is positive and still in the future.
            if (prefs.getBoolean("unlocked", false)) {
                return true;
            }
            String type = getLicenseType(context);
            if (SiaUtilsKt.objectsEqual(type, "lifetime")) {
                return true;
            }
            if (SiaUtilsKt.objectsEqual(type, "annual")) {
                long expiry = prefs.getLong("license_expiry_millis", 0L);
                return expiry > 0 && System.currentTimeMillis() < expiry;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getLicenseType(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            SharedPreferences prefs = context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE);
            String type = prefs.getString("license_type", "");
            if (type == null) type = "";
            // Only annual and lifetime pass through. Any other stored value becomes empty text, or
            // lifetime when the unlocked flag is set.
            if (SiaUtilsKt.objectsEqual(type, "annual") || SiaUtilsKt.objectsEqual(type, "lifetime")) {
                return type;
            }
            if (prefs.getBoolean("unlocked", false)) return "lifetime";
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isTrialExpired(Context context) {
        SiaUtilsKt.checkParameterNotNull(context, "context");
        try {
            boolean unlocked = isUnlocked(context);
            if (unlocked) return false;

            SharedPreferences prefs = context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE);
            long first = prefs.getLong("first_run_millis", 0L);
            // With no recorded first run the trial has not started, so it is not expired.
            if (first <= 0) return false;

            long elapsed = System.currentTimeMillis() - first;
            if (elapsed > 259200000L) return true; // 3 hari

            // Even within 259,200,000 ms of wall-clock time, the trial ends once the consumed
            // usage reaches the same limit.
            long trialUsage = SiaUtilsKt.getTrialConsumedMs(context);
            return trialUsage >= 259200000L;
        } catch (Exception e) {
            return false;
        }
    }
}

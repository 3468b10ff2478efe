package app.locale

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.functions.Transformer
import id.muse.siamuse.R
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.regex.Pattern

/**
 * IP + country geolocation over public JSON APIs, done once per app process, and USD exchange
 * rates for the detected currency.
 */
object IpLookup
{
    // Cached once per app process.
    @JvmField @Volatile var fetched = false
    @JvmField @Volatile var fetching = false
    @JvmField @Volatile var cachedInfo: DetectResult? = null
    @JvmField val mainHandler = lazy { Handler(Looper.getMainLooper()) }

    /** "IP <ip> · <country name>" once a lookup succeeded; the "IP not detected" text once a lookup
     *  finished without a usable result; otherwise "IP ..." (lookup still running). The country name
     *  is shown in the saved app language. */
    @JvmStatic
    fun getIpLabel(context: Context): String
    {
        // Read the volatile once so the checks and the label use the same result.
        val info = cachedInfo
        if (info != null && info.success)
        {
            val ip = info.ip
            if (ip != null && !ip.isBlank())
            {
                val rawCountry = info.country ?: ""
                val language = LanguageManager.getSavedLanguage(context)
                var country = rawCountry.trim().uppercase()
                if (country.length != 0)
                {
                    try {
                        val locale = LanguageManager.toLocale(language)
                        // An invalid region code throws and is caught, leaving the uppercase code
                        // in the label.
                        val displayCountry = Locale.Builder().setRegion(country).build().getDisplayCountry(locale)
                        if (!displayCountry.isBlank()) country = displayCountry
                    } catch (_: Exception) {}
                }
                return "IP $ip \u00b7 $country"
            }
        }
        // A result that exists but failed, or has no IP, counts as finished without detection.
        if (info != null)
        {
            return try {
                // If the string resource cannot be loaded, the literal text is used.
                context.getString(R.string.ip_not_detected)
            } catch (_: Exception) {
                "IP tidak terdeteksi"
            }
        }
        return "IP ..."
    }

    /** Starts the IP + country lookup on a background thread; does nothing while a lookup is
     *  running or once one has finished. */
    fun startLookup(context: Context, onResult: Transformer)
    {
        // Check and set happen under one lock, so concurrent callers start at most one lookup
        // thread.
        synchronized(this) {
            if (fetched || fetching) return
            fetching = true
        }
        Thread(MultiTaskRunnable(context, this, onResult, 2)).start()
    }

    @JvmStatic
    fun lookupLocation(): GeoResult
    {
        var result = GeoResult()
        try {
            // A failed fetch becomes an empty body and falls through to the second provider, as do
            // error bodies and bodies missing country or IP.
            val json = fetchUrl("https://ipapi.co/json/") ?: ""
            if (!json.contains("\"error\"")) {
                val cc = extractString(json, "country_code")
                val ip = extractString(json, "ip")
                if (cc != null && ip != null) {
                    return GeoResult(cc.uppercase(), ip,
                        extractString(json, "city"), extractString(json, "region"),
                        extractNumber(json, "latitude"), extractNumber(json, "longitude"))
                }
            }
        } catch (_: Throwable) {}
        try {
            val json = fetchUrl("https://ipwho.is/") ?: ""
            // This provider reports success in the body; both common spacings are accepted.
            if (json.contains("\"success\":true") || json.contains("\"success\" : true")) {
                val cc = extractString(json, "country_code")
                val ip = extractString(json, "ip")
                if (cc != null && ip != null) {
                    return GeoResult(cc.uppercase(), ip,
                        extractString(json, "city"), extractString(json, "region"),
                        extractNumber(json, "latitude"), extractNumber(json, "longitude"))
                }
            }
        } catch (_: Throwable) {}
        // Both providers failing yields an empty GeoResult.
        return result
    }

    /** Rate per USD for an ISO currency: open.er-api.com first, then frankfurter; then the static
     *  USD snapshot. IDR gets no rate. */
    @JvmStatic
    fun rateFor(isoCode: String): Pair<String, Double?>
    {
        if (isoCode == "IDR") return "IDR" to null
        if (isoCode == "USD") return "USD" to 1.0
        if (isoCode != "IDR" && isoCode != "USD") {
            for (url in listOf("https://open.er-api.com/v6/latest/USD", "https://api.frankfurter.dev/v1/latest?base=USD")) {
                try {
                    // The first provider whose body holds a positive number under the currency
                    // code wins. A failed fetch moves on to the next one.
                    val json = fetchUrl(url) ?: continue
                    val v = extractNumber(json, isoCode)
                    if (v != null && v > 0.0) return isoCode to v
                } catch (_: Throwable) {}
            }
        }
        CurrencyUtil.usdRates[isoCode]?.let { rate -> return isoCode to rate }
        // With no rate anywhere, the returned code switches to USD rather than the requested one.
        return "USD" to 1.0
    }

    fun fetchUrl(url: String): String?
    {
        var conn: HttpURLConnection? = null
        return try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = "GET"
            // Connect and read each wait at most 4.5 s per step, so a dead provider cannot stall
            // the chain indefinitely.
            conn.connectTimeout = 4500
            conn.readTimeout = 4500
            conn.setRequestProperty("Accept", "application/json")
            conn.setRequestProperty("User-Agent", "SIA-Muse-Android")
            val code = conn.responseCode
            if (code != HttpURLConnection.HTTP_OK) return null
            val data = conn.inputStream.readBytes()
            // The whole body is read before the size check. Anything over 64 KiB is dropped as
            // null.
            if (data.size > 64 * 1024) return null
            String(data, Charsets.UTF_8)
        } catch (_: Exception) {
            null
        } finally {
            // Runs on every path, including the early null returns.
            try { conn?.disconnect() } catch (_: Throwable) {}
        }
    }

    /** Reads a JSON string field by regex (first match). */
    fun extractString(json: String, key: String): String?
    {
        return try {
            // Pattern.quote makes the key literal. The captured value stops at the first quote
            // character.
            val m = Pattern.compile("\"${Pattern.quote(key)}\"\\s*:\\s*\"([^\"]*)\"").matcher(json)
            if (m.find()) m.group(1) else null
        } catch (_: Exception) {
            null
        }
    }

    /** Reads a JSON number field by regex (first match) as a Double. */
    fun extractNumber(json: String, key: String): Double?
    {
        return try {
            // Accepts an optional minus and decimal part. The first match anywhere in the body
            // wins, whatever its nesting.
            val m = Pattern.compile("\"${Pattern.quote(key)}\"\\s*:\\s*(-?[0-9]+(?:\\.[0-9]+)?)").matcher(json)
            if (m.find()) m.group(1)?.toDoubleOrNull() else null
        } catch (_: Exception) {
            null
        }
    }

    /** True once the user manually picked a language. */
    @Synchronized
    fun isLanguageManual(context: Context): Boolean
    {
        return try {
            val p = context.getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE)
            // First check after the v2 marker was introduced: reset the manual flag and set the marker.
            if (!p.contains("language_manual_v2")) {
                // apply updates the in-memory values at once, so a following call already sees the
                // marker.
                p.edit().putBoolean("language_manual", false).putBoolean("language_manual_v2", true).apply()
                return false
            }
            p.getBoolean("language_manual", false)
        }
        catch (_: Exception) { false }
    }

}

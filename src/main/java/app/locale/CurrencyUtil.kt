/*
 * Maps two-letter country codes to a language and a currency code, and turns amounts into display
 * price strings. The lookup tables are built once, when the object is first used. formatPrice
 * treats its language argument as a country code: it picks the language through languageForCountry
 * and uses the same code as the locale region. priceRange scales a fixed USD 3–12 band by an
 * exchange rate, rounds it, and passes both ends through formatPrice. toAsciiDigits turns any
 * Arabic-Indic digits in the formatted text back into Latin digits.
 */
package app.locale

import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.min
import kotlin.math.roundToLong

object CurrencyUtil
{
    // Inverts the language-to-countries table so that each country code points to its language. If
    // a country were listed under two languages, put would keep the later one.
    val countryLanguage: Map<String, String> = run {
            val mapped = mapOf(
                "id" to "ID MY BN",
                "en" to "US GB CA AU NZ IE ZA SG PH NG KE GH UG TZ ZW ZM BW NA JM TT BS BB GY BZ MT MU",
                "zh" to "CN TW HK MO",
                "hi" to "IN NP",
                "es" to "ES MX AR CO PE VE CL EC GT CU BO DO HN PY SV NI CR PA UY PR GQ",
                "ar" to "SA AE EG QA KW OM BH JO LB IQ SY YE LY DZ MA TN SD PS MR",
                "fr" to "FR BE LU MC SN CI CM ML BF NE TD TG BJ GA CG CD MG HT",
                "bn" to "BD",
                "pt" to "BR PT AO MZ CV GW ST",
                "ur" to "PK",
            )
            buildMap {
                for ((lang, countries) in mapped)
                {
                    for (tok in countries.split(" ")) put(tok, lang)
                }
            }
        }

    // Entries are separated by spaces and written as CODE:CURRENCY, so "US:USD" becomes US → USD.
    // Any entry that does not split into exactly two parts is skipped.
    val countryCurrency: Map<String, String> = run {
        val data = "US:USD CA:CAD MX:MXN GT:GTQ BZ:BZD HN:HNL SV:USD NI:NIO CR:CRC PA:USD CU:CUP DO:DOP " +
                   "HT:HTG JM:JMD TT:TTD BS:BSD BB:BBD PR:USD GL:DKK BM:BMD KY:KYD AW:AWG CW:ANG SX:ANG " +
                   "BQ:USD VI:USD GU:USD AS:USD MP:USD BR:BRL AR:ARS CL:CLP CO:COP PE:PEN VE:VES UY:UYU " +
                   "PY:PYG BO:BOB EC:USD GY:GYD SR:SRD FK:FKP GF:EUR GB:GBP IE:EUR FR:EUR ES:EUR PT:EUR " +
                   "DE:EUR IT:EUR NL:EUR BE:EUR LU:EUR AT:EUR CH:CHF LI:CHF MC:EUR AD:EUR SM:EUR VA:EUR " +
                   "MT:EUR CY:EUR GR:EUR FI:EUR EE:EUR LV:EUR LT:EUR SK:EUR SI:EUR HR:EUR PL:PLN CZ:CZK " +
                   "HU:HUF RO:RON BG:BGN DK:DKK SE:SEK NO:NOK IS:ISK AL:ALL BA:BAM RS:RSD ME:EUR " +
                   "MK:MKD MD:MDL UA:UAH BY:BYN RU:RUB GI:GIP IM:IMP JE:JEP GG:GGP FO:DKK SJ:NOK " +
                   "AX:EUR XK:EUR TR:TRY SA:SAR AE:AED QA:QAR KW:KWD OM:OMR BH:BHD YE:YER JO:JOD " +
                   "LB:LBP SY:SYP IQ:IQD IR:IRR IL:ILS PS:ILS EG:EGP LY:LYD DZ:DZD MA:MAD TN:TND " +
                   "SD:SDG MR:MRU AF:AFN PK:PKR KZ:KZT UZ:UZS TM:TMT KG:KGS TJ:TJS AZ:AZN GE:GEL " +
                   "AM:AMD ZA:ZAR NG:NGN KE:KES GH:GHS UG:UGX TZ:TZS ET:ETB AO:AOA MZ:MZN ZM:ZMW " +
                   "ZW:ZWG BW:BWP NA:NAD MU:MUR SN:XOF CI:XOF ML:XOF BF:XOF NE:XOF TG:XOF BJ:XOF " +
                   "GW:XOF GA:XAF CG:XAF CM:XAF TD:XAF GQ:XAF CF:XAF CD:CDF MG:MGA RW:RWF BI:BIF " +
                   "SO:SOS DJ:DJF ER:ERN SS:SSP KM:KMF SC:SCR ST:STN CV:CVE GM:GMD GN:GNF LR:LRD " +
                   "SL:SLL LS:LSL SZ:SZL MW:MWK CN:CNY TW:TWD HK:HKD MO:MOP JP:JPY KR:KRW KP:KPW " +
                   "MN:MNT IN:INR BD:BDT LK:LKR NP:NPR BT:BTN MV:MVR TH:THB VN:VND MY:MYR SG:SGD " +
                   "ID:IDR PH:PHP MM:MMK KH:KHR LA:LAK BN:BND TL:USD AU:AUD NZ:NZD FJ:FJD PG:PGK " +
                   "SB:SBD VU:VUV WS:WST TO:TOP KI:AUD NR:AUD TV:AUD FM:USD MH:USD PW:USD CK:NZD " +
                   "NU:NZD PF:XPF NC:XPF WF:XPF"

            buildMap {
                for (entry in data.split(" "))
                {
                    val parts = entry.split(":")
                    if (parts.size == 2) put(parts[0], parts[1])
                }
            }
        }

    // Gives one representative country code for each supported language code.
    @JvmField val languageCountry = mapOf(
        "id" to "ID",
        "en" to "US",
        "zh" to "CN",
        "hi" to "IN",
        "es" to "ES",
        "ar" to "SA",
        "fr" to "FR",
        "bn" to "BD",
        "pt" to "BR",
        "ur" to "PK",
    )

    // The input is trimmed and uppercased, so " de " gives "EUR". Unknown codes fall back to
    // "USD".
    @JvmStatic fun currencyForCountry(country: String): String
    {
        val upper = country.trim().uppercase()
        return countryCurrency[upper] ?: "USD"
    }

    // "in" and "ms" collapse into "id". A null input, or any language outside the ten listed,
    // returns null.
    @JvmStatic fun normalizeLanguage(language: String?): String?
    {
        val lang = language?.trim()?.lowercase() ?: return null
        return when (lang)
        {
            "id", "in", "ms" -> "id"
            "en", "es", "fr", "ar", "zh", "hi", "bn", "pt", "ur" -> lang
            else -> null
        }
    }

    fun formatPrice(amount: Double, currencyCode: String, language: String): String
    {
        // IDR skips locale formatting. The amount is rounded to whole rupiah and the US grouping
        // commas become dots: 1234567.6 → 1234568 → "1,234,568" → "Rp1.234.568".
        if (currencyCode == "IDR")
        {
            val value = amount.roundToLong()
            val number = NumberFormat.getIntegerInstance(Locale.US).format(value).replace(',', '.')
            return "Rp$number"
        }
        return try
        {
            // For input "BR", this gives language "pt", region "BR" and the tag "pt-BR-u-nu-latn".
            // The nu-latn extension asks for Latin digits.
            val lang = languageForCountry(language)
            val country = language.trim().uppercase().ifEmpty { "US" }
            val locale = Locale.Builder()
                .setLanguageTag("$lang-$country-u-nu-latn")
                .build()
            val fmt = NumberFormat.getCurrencyInstance(locale)
            fmt.currency = java.util.Currency.getInstance(currencyCode)
            val def = fmt.maximumFractionDigits
            // Whole amounts show no decimals. Other amounts show two decimals, unless the
            // currency's default is zero, as with JPY, and then they show none.
            val fix = if (amount == floor(amount) || def == 0) 0 else min(2, def)
            fmt.minimumFractionDigits = fix
            fmt.maximumFractionDigits = fix
            // Covers locale data that still returns Arabic-Indic digits despite the nu-latn
            // request.
            toAsciiDigits(fmt.format(amount))
        }
        catch (_: Exception)
        {
            // Used when the tag or the currency code is rejected. It prefixes the currency symbol,
            // or the raw code if no symbol is found, to a whole number or a two-decimal number.
            val sym = try { Currency.getInstance(currencyCode).symbol } catch (_: Exception) { currencyCode }
            val body = if (amount == floor(amount)) amount.roundToLong().toString() else "%.2f".format(amount)
            "$sym$body"
        }
    }

    @JvmStatic fun languageForCountry(country: String): String
    {
        val upper = country.trim().uppercase()
        // Unknown country codes fall back to "id".
        return countryLanguage[upper] ?: "id"
    }

    fun toAsciiDigits(text: String): String
    {
        // Each digit is shifted by its range start, so 0x0663 becomes '3'. 0x066B and 0x066C are
        // the Arabic decimal and thousands separators.
        return text.map { ch ->
            when (ch.code)
            {
                in 0x0660..0x0669 -> (ch.code - 0x0660 + '0'.code).toChar()
                in 0x06F0..0x06F9 -> (ch.code - 0x06F0 + '0'.code).toChar()
                0x066B -> '.'
                0x066C -> ','
                else -> ch
            }
        }.joinToString("")
    }

    // Local units per USD, used when the caller passes no rate.
    val usdRates = mapOf(
        "USD" to 1.0, "CNY" to 7.1, "INR" to 88.0, "EUR" to 0.86,
        "SAR" to 3.75, "BRL" to 5.4, "BDT" to 122.0, "PKR" to 280.0,
    )

    fun priceRange(currencyCode: String, rate: Double?, language: String): Pair<String, String>
    {
        if (currencyCode == "IDR") return "Rp50.000" to "Rp200.000"  // IDR fallback (no USD rate table)
        if (currencyCode == "USD") return "$3" to "$12"   // native fast path — skip rate lookup
        // A rate passed by the caller takes precedence over the table. A currency with neither
        // gives the USD strings.
        val r = rate ?: usdRates[currencyCode] ?: return "$3" to "$12"
        // Snap USD 3..12 to a "nice" local amount, ratio held at 1:4.
        var low = r * 3.0
        // Rounds to two significant digits. For INR at rate 88, low = 264, log10 = 2.42, mag = 10,
        // 26.4 → 26, so low = 260 and high = 1040. The negated test also skips NaN, and a zero or
        // negative low is left unrounded.
        if (!(low <= 0.0)) { val mag = Math.pow(10.0, floor(log10(low)) - 1); low = (low / mag).roundToLong() * mag }
        val high = 4 * low
        return formatPrice(low, currencyCode, language) to formatPrice(high, currencyCode, language)
    }

}

package app.locale

import android.app.Activity
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import app.functions.Transformer
import id.muse.siamuse.MainActivity
import id.muse.siamuse.NotifCheckReceiver
import id.muse.siamuse.R
import kotlin.jvm.internal.Intrinsics
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

// ---- Kotlin intrinsics, for the Java code ----

/** Throws NullPointerException naming the calling method and the parameter when value is null. */
fun checkParameterNotNull(value: Any?, name: String) {
    if (value != null) return
    val error = NullPointerException()
    val trace = error.stackTrace
    // trace[0] is this function; trace[1] the method whose parameter is null.
    val caller = trace.getOrNull(1)
    val where = if (caller != null) caller.className + "." + caller.methodName else "?"
    val thrown = NullPointerException("Parameter specified as non-null is null: method $where, parameter $name")
    thrown.stackTrace = trace.copyOfRange(minOf(1, trace.size), trace.size)
    throw thrown
}

fun checkNotNull(value: Any?) = Intrinsics.checkNotNull(value)

fun checkNotNullExpression(value: Any?, expression: String) = Intrinsics.checkNotNullExpressionValue(value, expression)

fun objectsEqual(a: Any?, b: Any?): Boolean = Intrinsics.areEqual(a, b)

/** Compares two values of the same type; null sorts first. */
fun compareNullable(a: Comparable<*>?, b: Comparable<*>?): Int = compareValues(a, b)

fun throwCountOverflow(): Nothing = throw ArithmeticException("Count overflow has happened.")

fun throwLateinitError(): Nothing =
    throw UninitializedPropertyAccessException("lateinit property webView has not been initialized")

/** Returns radix when it is a valid digit radix (2..36), as Long.toString(value, radix) needs. */
fun checkRadix(radix: Int): Int {
    if (radix !in Character.MIN_RADIX..Character.MAX_RADIX) {
        throw IllegalArgumentException("radix $radix was not in valid range ${Character.MIN_RADIX..Character.MAX_RADIX}")
    }
    return radix
}

fun setOfArgs(vararg items: Any?): Set<Any?> = setOf(*items)

fun listOfArgs(vararg items: Any?): List<Any?> = listOf(*items)

/** HashMap capacity that holds expectedSize entries without rehashing. */
fun mapCapacity(expectedSize: Int): Int = when {
    expectedSize < 0 -> expectedSize
    expectedSize < 3 -> expectedSize + 1
    expectedSize < (1 shl (Int.SIZE_BITS - 2)) -> ((expectedSize / 0.75f) + 1.0f).toInt()
    else -> Int.MAX_VALUE
}

/** Drops the stack frames up to and including the last one of className. */
fun trimStackTrace(throwable: Throwable, className: String): Throwable {
    val trace = throwable.stackTrace
    val last = trace.indexOfLast { it.className == className }
    throwable.stackTrace = trace.copyOfRange(last + 1, trace.size)
    return throwable
}

// ---- Stored accounts and services (files/accounts.json, files/custom_services.json) ----

private const val PREFS = "siamuse_prefs"
private const val ACCOUNTS_FILE = "accounts.json"
private const val CUSTOM_SERVICES_FILE = "custom_services.json"

private fun prefs(context: Context): SharedPreferences =
    context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

// The JSON array stored in files/<name>; null when the file does not exist yet.
private fun readArray(context: Context, name: String): JSONArray? {
    val file = File(context.filesDir, name)
    if (!file.isFile) return null
    return JSONArray(file.readText())
}

private fun writeArray(context: Context, name: String, array: JSONArray) =
    AccountStore.writeText(File(context.filesDir, name), array.toString())

fun loadAccounts(context: Context): ArrayList<Account> =
    accountsFromJson(readArray(context, ACCOUNTS_FILE) ?: JSONArray())

fun saveAccounts(context: Context, accounts: List<Account>) {
    writeArray(context, ACCOUNTS_FILE, accountsToJson(accounts))
}

/** Accounts as stored (and backed up); entries without an id or service are skipped. */
fun accountsFromJson(array: JSONArray): ArrayList<Account> {
    val accounts = ArrayList<Account>()
    for (i in 0 until array.length()) {
        val o = array.optJSONObject(i) ?: continue
        val id = o.optString("id", "")
        val serviceId = o.optString("serviceId", "")
        if (id.isEmpty() || serviceId.isEmpty()) continue
        accounts += Account(
            id, serviceId, o.optString("name", ""), o.optString("note", ""),
            o.optBoolean("favorite", false), o.optLong("createdAt", 0L),
            o.optBoolean("notifyEnabled", true), o.optBoolean("online24h", false),
            o.optBoolean("silent", false),
        )
    }
    return accounts
}

fun accountsToJson(accounts: List<Account>): JSONArray {
    val array = JSONArray()
    for (a in accounts) {
        array.put(
            JSONObject()
                .put("id", a.id).put("serviceId", a.serviceId).put("name", a.name).put("note", a.note)
                .put("favorite", a.favorite).put("createdAt", a.createdAt)
                .put("notifyEnabled", a.notifyEnabled).put("online24h", a.online24h).put("silent", a.silent)
        )
    }
    return array
}

/** The services the user added; built-in services are not stored. */
fun loadCustomServices(context: Context): List<ServiceDef> =
    servicesFromJson(readArray(context, CUSTOM_SERVICES_FILE) ?: JSONArray())

fun saveCustomServices(context: Context, services: List<ServiceDef>) {
    writeArray(context, CUSTOM_SERVICES_FILE, servicesToJson(services))
}

/** Custom services as stored (and backed up); entries without an id are skipped. */
fun servicesFromJson(array: JSONArray): ArrayList<ServiceDef> {
    val services = ArrayList<ServiceDef>()
    for (i in 0 until array.length()) {
        val o = array.optJSONObject(i) ?: continue
        val id = o.optString("id", "")
        if (id.isEmpty()) continue
        services += ServiceDef(id, o.optString("name", ""), o.optString("category", ""), o.optString("url", ""))
    }
    return services
}

fun servicesToJson(services: List<ServiceDef>): JSONArray {
    val array = JSONArray()
    for (s in services) {
        array.put(JSONObject().put("id", s.id).put("name", s.name).put("category", s.category).put("url", s.url))
    }
    return array
}

// ---- Built-in services ----

private class BuiltIn(val def: ServiceDef, val sound: Int)

private fun builtIn(id: String, name: String, category: String, url: String, icon: Int, sound: Int) =
    BuiltIn(ServiceDef(id, name, category, url, icon), sound)

// Tab order: marketplace, AI, social, e-mail.
private val BUILT_IN: List<BuiltIn> by lazy {
    listOf(
        builtIn("tokopedia", "Tokopedia", "MARKETPLACE", "https://www.tokopedia.com/", R.drawable.icon_tokopedia, R.raw.notif_tokopedia),
        builtIn("blibli", "Blibli", "MARKETPLACE", "https://www.blibli.com/", R.drawable.icon_blibli, R.raw.notif_blibli),
        builtIn("lazada", "Lazada", "MARKETPLACE", "https://www.lazada.co.id/", R.drawable.icon_lazada, R.raw.notif_lazada),
        builtIn("shopee", "Shopee", "MARKETPLACE", "https://shopee.co.id/", R.drawable.icon_shopee, R.raw.notif_shopee),
        builtIn("gemini", "Gemini", "AI", "https://gemini.google.com/", R.drawable.icon_gemini, R.raw.notif_gemini),
        builtIn("chatgpt", "ChatGPT", "AI", "https://chatgpt.com/", R.drawable.icon_chatgpt, R.raw.notif_chatgpt),
        builtIn("claude", "Claude", "AI", "https://claude.ai/", R.drawable.icon_claude, R.raw.notif_claude),
        builtIn("dola", "Dola", "AI", "https://www.dola.com/", R.drawable.icon_dola, R.raw.notif_dola),
        builtIn("suno", "Suno", "AI", "https://suno.com/", R.drawable.icon_suno, R.raw.notif_suno),
        builtIn("cue", "Cue", "AI", "https://www.meetcue.ai/", R.drawable.icon_cue, R.raw.notif_cue),
        builtIn("flow", "Flow", "AI", "https://labs.google/fx/tools/flow", R.drawable.icon_flow, R.raw.notif_flow),
        builtIn("elevenlabs", "ElevenLabs", "AI", "https://elevenlabs.io/", R.drawable.icon_elevenlabs, R.raw.notif_elevenlabs),
        builtIn("museai", "Muse AI", "AI", "https://muse.ai/", R.drawable.icon_museai, R.raw.notif_museai),
        builtIn("youtube", "YouTube", "SOCIAL", "https://m.youtube.com/", R.drawable.icon_youtube, R.raw.notif_youtube),
        builtIn("tiktok", "TikTok", "SOCIAL", "https://www.tiktok.com/", R.drawable.icon_tiktok, R.raw.notif_tiktok),
        builtIn("instagram", "Instagram", "SOCIAL", "https://www.instagram.com/", R.drawable.icon_instagram, R.raw.notif_instagram),
        builtIn("facebook", "Facebook", "SOCIAL", "https://m.facebook.com/", R.drawable.icon_facebook, R.raw.notif_facebook),
        builtIn("x", "X", "SOCIAL", "https://x.com/", R.drawable.icon_x, R.raw.notif_x),
        builtIn("threads", "Threads", "SOCIAL", "https://www.threads.net/", R.drawable.icon_threads, R.raw.notif_threads),
        builtIn("gmail", "Gmail", "EMAIL", "https://mail.google.com/", R.drawable.icon_gmail, R.raw.notif_gmail),
        builtIn("outlook", "Outlook", "EMAIL", "https://outlook.live.com/mail/", R.drawable.icon_outlook, R.raw.notif_outlook),
        builtIn("yahoo", "Yahoo Mail", "EMAIL", "https://mail.yahoo.com/", R.drawable.icon_yahoo, R.raw.notif_yahoo),
        builtIn("proton", "Proton Mail", "EMAIL", "https://mail.proton.me/", R.drawable.icon_proton, R.raw.notif_proton),
        builtIn("zoho", "Zoho Mail", "EMAIL", "https://mail.zoho.com/", R.drawable.icon_zoho, R.raw.notif_zoho),
    )
}

fun builtInServices(): List<ServiceDef> = BUILT_IN.map { it.def }

private fun builtIn(id: String): BuiltIn? = BUILT_IN.firstOrNull { it.def.id == id }

/** A built-in or custom service by id; null when unknown. */
fun findServiceById(context: Context, id: String): ServiceDef? =
    builtIn(id)?.def ?: loadCustomServices(context).firstOrNull { it.id == id }

/** The icon of a built-in service as a bitmap; null for custom services. */
fun loadServiceIcon(context: Context, serviceId: String): Bitmap? {
    val icon = builtIn(serviceId)?.def?.icon ?: return null
    return BitmapFactory.decodeResource(context.resources, icon)
}

// ---- Notifications ----

private const val CHANNEL_APP_UPDATE = "siamuse_app_update"
private const val CHANNEL_SILENT = "siamuse_silent"
private const val CHANNEL_MUSE = "siamuse_muse"
private const val CHANNEL_SECURITY = "siamuse_security"
private const val CHANNEL_SERVICE = "siamuse_service"
private const val CHANNEL_SERVICE_PREFIX = "siamuse_updates_"
private const val GROUP_UPDATES = "siamuse_updates"
private const val ACTION_CHECK_NOTIF = "id.muse.siamuse.ACTION_CHECK_NOTIF"
private const val REQUEST_NOTIF_CHECK = 1001
private const val NOTIF_CHECK_INTERVAL_MS = AlarmManager.INTERVAL_HALF_HOUR

/** Opens MainActivity, for a notification's content intent. */
fun createMainPendingIntent(context: Context): PendingIntent {
    val intent = Intent(context, MainActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
    return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}

private fun soundUri(context: Context, rawRes: Int): Uri =
    Uri.parse("android.resource://" + context.packageName + "/" + rawRes)

private fun soundAttributes(): AudioAttributes = AudioAttributes.Builder()
    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
    .build()

/**
 * The fixed channels (API 26+): app update (its own sound), silent, Muse online, security and
 * background service; plus the group that holds the per-service update channels.
 */
fun createNotificationChannels(context: Context) {
    if (Build.VERSION.SDK_INT < 26) return
    val nm = context.getSystemService(NotificationManager::class.java) ?: return
    nm.createNotificationChannelGroup(NotificationChannelGroup(GROUP_UPDATES, context.getString(R.string.notif_channel_updates)))
    val appUpdate = NotificationChannel(CHANNEL_APP_UPDATE, context.getString(R.string.notif_channel_app_update), NotificationManager.IMPORTANCE_DEFAULT)
    appUpdate.description = context.getString(R.string.notif_desc_app_update)
    appUpdate.setSound(soundUri(context, R.raw.notif_app_update), soundAttributes())
    val silent = NotificationChannel(CHANNEL_SILENT, context.getString(R.string.notif_channel_silent), NotificationManager.IMPORTANCE_LOW)
    silent.description = context.getString(R.string.notif_desc_silent)
    silent.setSound(null, null)
    silent.enableVibration(false)
    val muse = NotificationChannel(CHANNEL_MUSE, context.getString(R.string.notif_channel_muse), NotificationManager.IMPORTANCE_LOW)
    muse.description = context.getString(R.string.notif_desc_muse)
    val security = NotificationChannel(CHANNEL_SECURITY, context.getString(R.string.notif_channel_security), NotificationManager.IMPORTANCE_HIGH)
    security.description = context.getString(R.string.notif_desc_security)
    val service = NotificationChannel(CHANNEL_SERVICE, context.getString(R.string.notif_channel_service), NotificationManager.IMPORTANCE_LOW)
    service.description = context.getString(R.string.notif_desc_service)
    nm.createNotificationChannels(listOf(appUpdate, silent, muse, security, service))
}

/** Channel "siamuse_updates_<id>" named after the service; built-ins ring with their own sound. */
fun createServiceChannel(context: Context, service: ServiceDef) {
    if (Build.VERSION.SDK_INT < 26) return
    val nm = context.getSystemService(NotificationManager::class.java) ?: return
    // Its group comes from createNotificationChannels, which the caller runs first.
    val channel = NotificationChannel(CHANNEL_SERVICE_PREFIX + service.id, service.name, NotificationManager.IMPORTANCE_DEFAULT)
    channel.group = GROUP_UPDATES
    val sound = builtIn(service.id)?.sound
    if (sound != null) channel.setSound(soundUri(context, sound), soundAttributes())
    nm.createNotificationChannel(channel)
}

/**
 * Repeats the page check (NotifCheckReceiver → NotifCheckService) every 30 minutes while some
 * account has notifications on, and cancels it otherwise.
 */
fun scheduleNotifCheck(context: Context) {
    val am = context.getSystemService(Context.ALARM_SERVICE) as? AlarmManager ?: return
    val intent = Intent(ACTION_CHECK_NOTIF).setClass(context, NotifCheckReceiver::class.java)
    val pending = PendingIntent.getBroadcast(context, REQUEST_NOTIF_CHECK, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    if (loadAccounts(context).none { it.notifyEnabled }) {
        am.cancel(pending)
        return
    }
    am.setInexactRepeating(
        AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime() + NOTIF_CHECK_INTERVAL_MS,
        NOTIF_CHECK_INTERVAL_MS,
        pending,
    )
}

// ---- Cookie export ----


/**
 * The Cookie header of an account's stored cookies, as the page-change check and the online
 * service send it.
 */
fun storedCookieHeader(context: Context, accountId: String): String {
    var cookieHeader = ""
    val root = AccountStore.loadCookies(context, accountId)
    if (root != null) {
        val parts = mutableListOf<String>()
        val rt = root.optString("cookies", "")
        if (rt.isNotEmpty()) parts += rt
        val arr = root.optJSONArray("domains")
        if (arr != null) {
            for (i in 0 until arr.length()) {
                val ck = arr.optJSONObject(i)?.optString("cookies", "") ?: ""
                if (ck.isNotEmpty()) parts += ck
            }
        }
        // Gabung semua cookie, buang duplikat berdasarkan nama (yang pertama menang).
        val seen = LinkedHashSet<String>()
        // Cookies from "cookies" come before the per-domain ones, so the top-level value
        // wins. For example, "a=1; b=2" plus "a=3" gives "a=1; b=2".
        cookieHeader = parts.joinToString("; ")
            .split(";")
            .mapNotNull {
                val p = it.trim()
                if (p.isEmpty()) return@mapNotNull null
                val n = p.substringBefore("=").trim()
                // A part without "=" uses its whole trimmed text as the name.
                if (n.isNotEmpty() && seen.add(n)) p else null
            }
            .joinToString("; ")
    }
    return cookieHeader
}

/**
 * The account's stored cookies as a Cookie-Editor JSON array; null when none are stored.
 * Cookies of the saved page are host-only on its host; a stored domain with a leading dot gives
 * domain cookies.
 */
fun exportCookies(context: Context, account: Account): String? {
    val root = AccountStore.loadCookies(context, account.id) ?: return null
    val pageUrl = root.optString("url", "").ifEmpty { findServiceById(context, account.serviceId)?.url ?: "" }
    val secure = pageUrl.startsWith("https://", ignoreCase = true)
    val cookies = LinkedHashMap<String, EditorCookie>()
    fun addAll(jar: String, domain: String, hostOnly: Boolean) {
        if (domain.isEmpty()) return
        for (part in jar.split(";")) {
            val pair = part.trim()
            val eq = pair.indexOf('=')
            val name = (if (eq >= 0) pair.substring(0, eq) else pair).trim()
            if (name.isEmpty()) continue
            val value = if (eq >= 0) pair.substring(eq + 1).trim() else ""
            cookies.getOrPut("$name|$domain") {
                EditorCookie(name, value, domain, "/", secure, false, true, "", null, hostOnly)
            }
        }
    }
    addAll(root.optString("cookies", ""), CookieJson.extractHost(pageUrl), true)
    val domains = root.optJSONArray("domains")
    for (i in 0 until (domains?.length() ?: 0)) {
        val entry = domains!!.optJSONObject(i) ?: continue
        val stored = entry.optString("domain", "")
        val host = CookieJson.normalizeDomain(stored)
        val hostOnly = !stored.startsWith(".")
        addAll(entry.optString("cookies", ""), if (hostOnly || host.isEmpty()) host else ".$host", hostOnly)
    }
    if (cookies.isEmpty()) return null
    return CookieJson.toJson(ArrayList(cookies.values))
}

/**
 * Bulk export file of one service: {"format": "siamuse-cookies", "version": 1, "serviceId",
 * "serviceName", "exportedAt", "accounts": [{"name", "cookies": [Cookie-Editor objects]}]}.
 */
fun buildExportJson(serviceId: String, serviceName: String, nowMs: Long, entries: List<AccountCookies>): String {
    val accounts = JSONArray()
    for (entry in entries) {
        accounts.put(JSONObject().put("name", entry.accountName).put("cookies", JSONArray(CookieJson.toJson(entry.cookies))))
    }
    return JSONObject()
        .put("format", "siamuse-cookies")
        .put("version", 1)
        .put("serviceId", serviceId)
        .put("serviceName", serviceName)
        .put("exportedAt", nowMs)
        .put("accounts", accounts)
        .toString(2)
}

/** File name offered for a cookie export, e.g. "SIA-Muse-cookies-Gmail-20250101.json". */
fun exportFileName(serviceName: String): String {
    val safe = serviceName.replace(Regex("[^A-Za-z0-9]+"), "-").trim('-').ifEmpty { "service" }
    val date = SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    return "SIA-Muse-cookies-$safe-$date.json"
}

// ---- Prices (prefs "siamuse_prefs") ----

private const val KEY_PRICE_COUNTRY = "price_country"
private const val KEY_PRICE_CURRENCY = "price_currency"
private const val KEY_PRICE_RATE = "price_rate"

/** Stores the price country, currency and its units per USD (null: no rate, as for IDR). */
fun savePriceSettings(context: Context, country: String, currency: String, rate: Double?) {
    val editor = prefs(context).edit()
        .putString(KEY_PRICE_COUNTRY, country)
        .putString(KEY_PRICE_CURRENCY, currency)
    if (rate == null) editor.remove(KEY_PRICE_RATE) else editor.putString(KEY_PRICE_RATE, rate.toString())
    editor.apply()
}

fun loadPriceCurrency(context: Context): String? = prefs(context).getString(KEY_PRICE_CURRENCY, null)

fun loadPriceRate(context: Context): Double? = prefs(context).getString(KEY_PRICE_RATE, null)?.toDoubleOrNull()

// (annual, lifetime) in the saved currency; IDR until a price setting is saved.
private fun prices(context: Context): Pair<String, String> {
    val country = prefs(context).getString(KEY_PRICE_COUNTRY, null) ?: ""
    return CurrencyUtil.priceRange(loadPriceCurrency(context) ?: "IDR", loadPriceRate(context), country)
}

fun getAnnualPrice(context: Context): String = prices(context).first

/** The lifetime price (the second lock-screen offer). */
fun getMonthlyPrice(context: Context): String = prices(context).second

fun getAnnualTitle(context: Context): String = context.getString(R.string.pay_btn_annual)

/** Title of the lifetime button. */
fun getMonthlyTitle(context: Context): String = context.getString(R.string.pay_btn_lifetime)

// ---- Service order ----

/**
 * Moves draggedId behind the last other service of its own category (categoryOf maps an id to its
 * category); to the end when it is alone in its category.
 */
fun reorderDragged(ids: List<String>, draggedId: String, categoryOf: Transformer): List<String> {
    val result = ArrayList(ids)
    if (!result.remove(draggedId)) return result
    val category = categoryOf.transform(draggedId)
    val last = result.indexOfLast { categoryOf.transform(it) == category }
    if (last < 0) result.add(draggedId) else result.add(last + 1, draggedId)
    return result
}

/** The ids for which isPinned gives true first, each part in its previous order. */
fun movePinnedFirst(ids: List<String>, isPinned: Transformer): List<String> {
    val (pinned, rest) = ids.partition { isPinned.transform(it) == true }
    return pinned + rest
}

// ---- Ban and trial clock ----

private const val KEY_BANNED = "tamper_banned"
private const val KEY_BANNED_KIND = "tamper_banned_kind"
private const val KEY_BANNED_AT = "tamper_banned_at_millis"
private const val BAN_FILE = "tamper_banned.json"
private const val KEY_FIRST_RUN = "first_run_millis"
private const val KEY_LAST_SEEN = "clock_last_seen_millis"
private const val CLOCK_TOLERANCE_MS = 30 * 60 * 1000L

/**
 * Bans this install: kind is "modifikasi", "remote" or "trial" (BannedActivity names the reason by
 * it). A ban already in place keeps its kind and time.
 */
fun banDevice(context: Context, kind: String, detail: String?) {
    val prefs = prefs(context)
    val now = System.currentTimeMillis()
    val already = prefs.getBoolean(KEY_BANNED, false)
    val banKind = if (already) prefs.getString(KEY_BANNED_KIND, null) ?: kind else kind
    val bannedAt = if (already) prefs.getLong(KEY_BANNED_AT, 0L).takeIf { it > 0L } ?: now else now
    prefs.edit()
        .putBoolean(KEY_BANNED, true)
        .putString(KEY_BANNED_KIND, banKind)
        .putLong(KEY_BANNED_AT, bannedAt)
        .commit()
    val file = File(context.filesDir, BAN_FILE)
    if (!already || !file.exists()) {
        val json = JSONObject().put("kind", banKind).put("bannedAtMillis", bannedAt)
        if (detail != null) json.put("detail", detail)
        file.writeText(json.toString())
    }
}

fun clearBan(context: Context) {
    prefs(context).edit().remove(KEY_BANNED).remove(KEY_BANNED_KIND).remove(KEY_BANNED_AT).commit()
    File(context.filesDir, BAN_FILE).delete()
}

/** The test BannedActivity makes: the prefs flag or the ban file. */
fun isBanned(context: Context): Boolean =
    prefs(context).getBoolean(KEY_BANNED, false) || File(context.filesDir, BAN_FILE).exists()

/**
 * A clock set back before the latest time seen (first run or any later check, less 30 minutes)
 * bans the install as "trial" and returns true (the caller opens BannedActivity). Otherwise records now.
 */
fun checkClockRollback(context: Context, activity: Activity): Boolean {
    val prefs = prefs(context)
    val now = System.currentTimeMillis()
    val lastSeen = prefs.getLong(KEY_LAST_SEEN, 0L)
    val latest = maxOf(lastSeen, prefs.getLong(KEY_FIRST_RUN, 0L))
    if (latest > 0L && now < latest - CLOCK_TOLERANCE_MS) {
        // The caller opens BannedActivity on true.
        banDevice(context, "trial", "clock $now before $latest")
        return true
    }
    recordSeen(prefs, now, lastSeen)
    return false
}

private fun recordSeen(prefs: SharedPreferences, now: Long, lastSeen: Long) {
    if (now > lastSeen) prefs.edit().putLong(KEY_LAST_SEEN, now).apply()
}

/**
 * Trial time used since first_run_millis, measured to the latest time ever seen, so a clock set
 * back gives no time back. 0 before the first run is recorded.
 */
fun getTrialConsumedMs(context: Context): Long {
    val prefs = prefs(context)
    val first = prefs.getLong(KEY_FIRST_RUN, 0L)
    if (first <= 0L) return 0L
    val now = System.currentTimeMillis()
    val lastSeen = prefs.getLong(KEY_LAST_SEEN, 0L)
    recordSeen(prefs, now, lastSeen)
    return (maxOf(now, lastSeen) - first).coerceAtLeast(0L)
}

/*
 * Runs as a started service whose worker thread first checks for an app update at most once per 24
 * hours and announces each new version code once. It then fetches pages for up to 25
 * notification-enabled accounts, rotating through the list across runs. The first 16 KiB of each
 * page is hashed and stored per account in shared preferences. A notification is posted only when
 * a previously stored hash differs from the new one. Nearly every step catches its own exceptions,
 * so one failure skips only that step or account.
 */
package id.muse.siamuse

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import app.locale.Account
import app.locale.LanguageManager
import app.locale.NotificationHelper
import app.locale.UpdateChecker
import app.locale.UpdateInfo
import app.locale.createMainPendingIntent
import app.locale.createNotificationChannels
import app.locale.createServiceChannel
import app.locale.findServiceById
import app.locale.loadAccounts
import app.locale.loadServiceIcon
import app.locale.storedCookieHeader
import java.net.HttpURLConnection
import java.net.URL

class NotifCheckService : Service() {

    private fun updatePrefs(): SharedPreferences =
        getSharedPreferences(PREFS_NAME_UPDATE, Context.MODE_PRIVATE)

    /** Cek update aplikasi (max 1x/24 jam). Aman: exception apa pun tidak merusak. */
    fun checkForUpdate() {
        // Holds the update to announce; ends up null when none is newer, it was already announced,
        // or anything threw.
        var pendingManifest: UpdateInfo? = null
        try {
            val now = System.currentTimeMillis()
            val last = try {
                updatePrefs().getLong(KEY_LAST_CHECK_UPDATE, 0L)
            } catch (_: Throwable) { 0L }
            // Example: last=0 (never recorded) makes the difference huge, so a fresh fetch runs;
            // within 86,400,000 ms of the last check the cached update is reused instead.
            if (now - last >= 24 * 60 * 60 * 1000L) {
                val info = UpdateChecker.fetchRemoteVersion()
                // Called even when fetchRemoteVersion returned null.
                UpdateChecker.recordCheckTime(this)
                // Only a versionCode strictly higher than the installed one counts as an update.
                pendingManifest = info?.takeIf { it.versionCode > UpdateChecker.getVersionCode(this) }
                if (pendingManifest != null) {
                    UpdateChecker.saveAvailableUpdate(this, pendingManifest)
                } else if (info != null) {
                    UpdateChecker.clearCachedUpdate(this) // sudah terbaca & tak lebih baru
                }
            } else {
                pendingManifest = UpdateChecker.loadAvailableUpdate(this)
            }

            // Drops the update if its versionCode equals the last one announced, so each version
            // notifies at most once.
            pendingManifest = pendingManifest?.takeIf {
                val notified = try {
                    updatePrefs().getLong(KEY_NOTIFIED_CODE_UPDATE, 0L)
                } catch (_: Throwable) { 0L }
                notified != it.versionCode
            }
        } catch (_: Throwable) { pendingManifest = null }

        // With nothing to announce the method returns here and skips the notified-code write.
        val toNotify: UpdateInfo = pendingManifest ?: return

        try {
            // Below API 33 no runtime permission is checked; from 33 on, the notification is
            // skipped unless POST_NOTIFICATIONS is granted.
            if (Build.VERSION.SDK_INT < 33 ||
                checkSelfPermission("android.permission.POST_NOTIFICATIONS") ==
                PackageManager.PERMISSION_GRANTED
            ) {
                createNotificationChannels(this)
                val nm = getSystemService(Context.NOTIFICATION_SERVICE)
                    as? android.app.NotificationManager
                if (nm != null) {
                    val silent = try {
                        getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE)
                            .getBoolean("global_silent", false)
                    } catch (_: Throwable) { false }
                    val channelId = if (silent) CHANNEL_SILENT else "siamuse_app_update"
                    val notif = NotificationHelper.createBuilder(this, channelId)
                        .setSmallIcon(2131034112)
                        .setContentTitle(getString(R.string.notif_app_update_title))
                        .setContentText(getString(R.string.notif_app_update_text, toNotify.versionName))
                        .setContentIntent(createMainPendingIntent(this))
                        .setAutoCancel(true).build()
                    nm.notify(NOTIF_ID_UPDATE, notif)
                }
            }
        } catch (_: Throwable) { }

        // Written even if posting was skipped or failed, so the same version is not offered again.
        try {
            updatePrefs().edit().putLong(KEY_NOTIFIED_CODE_UPDATE, toNotify.versionCode).apply()
        } catch (_: Throwable) { }
    }

    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LanguageManager.wrapContext(newBase))
    }

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * Work runs off the main thread; stopSelf(startId) in finally ends this start request even on
     * an exception, and START_NOT_STICKY asks the system not to recreate the service after it is
     * killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Thread {
            try {
                checkAllEntries()
            } finally {
                stopSelf(startId)
            }
        }.apply { isDaemon = true }.start()
        return START_NOT_STICKY
    }

    fun checkAllEntries() {
        // The update check runs first and cannot stop the account checks.
        try { checkForUpdate() } catch (_: Throwable) { }

        val enabled = try {
            loadAccounts(this).filter { it.notifyEnabled }
        } catch (_: Throwable) {
            return
        }
        if (enabled.isEmpty()) return

        val prefs = try {
            getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        } catch (_: Throwable) {
            return
        }

        // Entri diperiksa bergiliran, maksimal MAX_PER_RUN per jalan.
        val total = enabled.size
        // Example: 30 enabled, stored rotation 20: perRun is 25, the batch takes indexes 20..29
        // then 0..14, and 15 is stored for the next run.
        val rotation = try { prefs.getInt(KEY_ROTATION, 0) } catch (_: Throwable) { 0 }
        val perRun = minOf(MAX_PER_RUN, total)

        val batch = (0 until perRun).map { i ->
            enabled[(rotation + i) % total]
        }

        try {
            // Saved before any fetch, so the next run moves on even if this one stops partway.
            prefs.edit().putInt(KEY_ROTATION, (rotation + batch.size) % total).apply()
        } catch (_: Throwable) { }

        // Each account is isolated; an exception skips only that account.
        batch.forEach { acc ->
            try {
                refreshEntry(acc, prefs)
            } catch (_: Throwable) { }
        }
    }

    fun refreshEntry(acc: Account, prefs: SharedPreferences) {
        val svcId = acc.serviceId
        val accId = acc.id
        val accName = acc.name

        // An account whose service id is not found is skipped without touching its stored hash.
        val svc = findServiceById(this, svcId) ?: return

        // Stays empty when no cookies are stored or reading them throws, and then no Cookie header
        // is sent.
        var cookieHeader = ""
        try {
            cookieHeader = storedCookieHeader(this, accId)
        } catch (_: Throwable) { }

        // Null on a non-2xx status or any exception; otherwise the page's hex hash.
        val hash = try {
            var conn: HttpURLConnection? = null
            try {
                conn = (URL(svc.url).openConnection() as HttpURLConnection).apply {
                    requestMethod = "GET"
                    connectTimeout = TIMEOUT_MS
                    readTimeout = TIMEOUT_MS
                    instanceFollowRedirects = true
                    setRequestProperty("User-Agent", WEB_UA)
                    setRequestProperty("Accept", "text/html,*/*")
                    setRequestProperty("Accept-Language", "id-ID,id;q=0.9,en;q=0.8")
                    if (cookieHeader.isNotEmpty()) setRequestProperty("Cookie", cookieHeader)
                }

                val code = conn.responseCode
                if (code !in 200..299) {
                    null
                } else {
                    // Reads until end of stream or MAX_BYTES, so content past 16 KiB never affects
                    // the hash.
                    val buf = ByteArray(MAX_BYTES)
                    var len = 0
                    conn.inputStream.use { input ->
                        var read: Int
                        while (len < MAX_BYTES) {
                            read = input.read(buf, len, MAX_BYTES - len)
                            if (read < 0) break
                            len += read
                        }
                    }

                    // Hash FNV-1a 64-bit atas isi halaman; whitespace beruntun dihitung sekali.
                    var h = -0x340d631b7bdddcdbL
                    var prevWs = false
                    for (i in 0 until len) {
                        val c = buf[i].toInt() and 0xFF
                        // Only space, tab, LF and CR count; a run such as CR LF space hashes as
                        // its first byte only, so lengthening or shortening a run leaves the hash
                        // unchanged.
                        val isWs = c == 0x20 || c == 0x09 || c == 0x0A || c == 0x0D
                        if (isWs) {
                            if (prevWs) continue
                            prevWs = true
                        } else {
                            prevWs = false
                        }
                        h = (h xor c.toLong()) * 0x100000001b3L
                    }
                    // Signed Long in hex, so some hashes carry a leading minus; only equality with
                    // the stored string matters.
                    h.toString(16)
                }
            } catch (_: Throwable) {
                null
            } finally {
                try { conn?.disconnect() } catch (_: Throwable) { }
            }
        } catch (_: Throwable) {
            null
        }

        // A failed fetch leaves the previous hash in place for the next comparison.
        if (hash == null) return

        val key = KEY_HASH_PREFIX + accId
        val prev = try {
            prefs.getString(key, null)
        } catch (_: Throwable) {
            null
        }

        try {
            // Stored before comparing, so the next run compares against this fetch.
            prefs.edit().putString(key, hash).apply()
        } catch (_: Throwable) { }

        // The first hash for an account only sets a baseline; an unchanged page posts nothing.
        if (prev == null || prev == hash) return

        try {
            if (!acc.notifyEnabled) return

            val currentSvc = findServiceById(this, svcId) ?: return

            createNotificationChannels(this)

            // Silent per-entri ATAU silent global → kirim ke CHANNEL_SILENT.
            val globalSilent = !acc.silent && try {
                getSharedPreferences("siamuse_prefs", Context.MODE_PRIVATE)
                    .getBoolean("global_silent", false)
            } catch (_: Throwable) { false }
            val channelId = if (acc.silent || globalSilent) {
                CHANNEL_SILENT
            } else {
                // Non-silent notices go to a channel per service id, which createServiceChannel
                // sets up first.
                createServiceChannel(this, currentSvc)
                "siamuse_updates_${currentSvc.id}"
            }

            val nm = getSystemService(Context.NOTIFICATION_SERVICE)
                as? android.app.NotificationManager ?: return

            val notif = NotificationHelper.createBuilder(this, channelId)
                .setSmallIcon(2131034112)
                .setContentTitle(getString(R.string.notif_new_title, accName))
                .setContentText(getString(R.string.notif_new_text, currentSvc.name))
                .setContentIntent(createMainPendingIntent(this))
                .setAutoCancel(true)

            try {
                // The large icon is optional; if loading fails the notification is still posted.
                loadServiceIcon(this, svcId)?.let { notif.setLargeIcon(it) }
            } catch (_: Throwable) { }

            // The id comes from accId.hashCode(), so a newer change for the same account replaces
            // its earlier notification.
            nm.notify(accId.hashCode(), notif.build())
        } catch (_: Throwable) { }
    }

    companion object {
        const val DEFAULT_FLAG = 0

        private const val PREFS_NAME = "siamuse_notif_hash"
        private const val KEY_HASH_PREFIX = "hash_"
        private const val KEY_ROTATION = "siamuse_notif_rotate"
        /**
         * Byte cap per page read, and the size of the read buffer.
         */
        private const val MAX_BYTES = 16 * 1024
        private const val TIMEOUT_MS = 5_000
        /**
         * Caps accounts fetched per run; the rest wait for later runs via the rotation index.
         */
        private const val MAX_PER_RUN = 25
        private const val CHANNEL_SILENT = "siamuse_silent"
        private const val NOTIF_ID_UPDATE = 3001
        private const val PREFS_NAME_UPDATE = "siamuse_app_update"
        private const val KEY_LAST_CHECK_UPDATE = "last_check_ms"
        private const val KEY_NOTIFIED_CODE_UPDATE = "notified_code"

        private const val WEB_UA =
            "Mozilla/5.0 (Linux; Android 13; SM-S918U) " +
            "AppleWebKit/537.36 (KHTML, like Gecko) " +
            "Chrome/126.0.0.0 Mobile Safari/537.36"
    }
}

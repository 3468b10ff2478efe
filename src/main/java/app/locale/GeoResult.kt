package app.locale

/** Location reported by an IP lookup; every field is null when the lookup failed. */
data class GeoResult(
    @JvmField val countryCode: String? = null,
    @JvmField val ip: String? = null,
    @JvmField val city: String? = null,
    @JvmField val region: String? = null,
    @JvmField val latitude: Double? = null,
    @JvmField val longitude: Double? = null,
)

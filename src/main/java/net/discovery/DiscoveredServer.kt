package net.discovery

/** A restaurant server that answered the LAN discovery probe. Java reads the fields directly. */
data class DiscoveredServer(
    @JvmField val host: String,
    @JvmField val port: Int,
    @JvmField val baseUrl: String,
)

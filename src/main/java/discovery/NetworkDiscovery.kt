package discovery

import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import net.discovery.DiscoveredServer

/**
 * Finds restaurant servers on the LAN: one UDP probe "RESTAURANT_DISCOVER" goes to the address in the
 * system properties discovery.host / discovery.port (default: the LAN broadcast, port 5001), and each
 * server answers "RESTAURANT_SERVER:<httpPort>".
 */
object NetworkDiscovery {
    private const val PROBE = "RESTAURANT_DISCOVER"
    private const val ANSWER = "RESTAURANT_SERVER:"

    /** Collects the answers until timeoutSeconds have passed; on any error, what was collected so far. */
    fun discoverServers(timeoutSeconds: Int): List<DiscoveredServer> {
        val found = LinkedHashSet<DiscoveredServer>()
        try {
            DatagramSocket().use { socket ->
                socket.broadcast = true
                val target = InetAddress.getByName(System.getProperty("discovery.host", "255.255.255.255"))
                val port = System.getProperty("discovery.port", "5001").toInt()
                val probe = PROBE.toByteArray(Charsets.UTF_8)
                socket.send(DatagramPacket(probe, probe.size, target, port))
                val deadline = System.currentTimeMillis() + timeoutSeconds * 1000L
                val buffer = ByteArray(512)
                while (true) {
                    val left = deadline - System.currentTimeMillis()
                    if (left <= 0) break
                    socket.soTimeout = left.toInt()
                    val packet = DatagramPacket(buffer, buffer.size)
                    socket.receive(packet) // throws SocketTimeoutException once the time is up
                    val text = String(packet.data, 0, packet.length, Charsets.UTF_8).trim()
                    if (!text.startsWith(ANSWER)) continue
                    val httpPort = text.removePrefix(ANSWER).toIntOrNull() ?: continue
                    val host = packet.address.hostAddress
                    found.add(DiscoveredServer(host, httpPort, "http://$host:$httpPort"))
                }
            }
        } catch (_: Exception) {
        }
        return found.toList()
    }
}

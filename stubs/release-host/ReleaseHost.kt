// Stand-in for the release host that the update check asks for version.json, which can't be
// reached here: it serves the files of one folder over HTTP on 127.0.0.1, and sends every https
// request of this JVM to itself.
package release

import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler

object ReleaseHost {
    private const val BASE = "release.host.base"
    private var server: HttpServer? = null

    /** Serves [folder]: a request's last path segment names the file; a missing one is a 404. */
    fun serve(folder: File) {
        server?.stop(0)
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                val file = File(folder, exchange.requestURI.path.substringAfterLast('/'))
                val body = if (file.isFile) file.readBytes() else null
                exchange.sendResponseHeaders(if (body != null) 200 else 404, body?.size?.toLong() ?: -1)
                body?.let { exchange.responseBody.write(it) }
                exchange.close()
            }
            start()
        }
        System.setProperty(BASE, "http://127.0.0.1:${server!!.address.port}")
        try {
            URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") ToReleaseHost() else null }
        } catch (alreadySet: Error) {
            // set by an earlier call of this JVM; it reads the address from BASE each time
        }
    }

    private class ToReleaseHost : URLStreamHandler() {
        override fun openConnection(url: URL): URLConnection =
            URL(System.getProperty(BASE) + url.file).openConnection()
    }
}

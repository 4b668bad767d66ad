package app.update

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

/**
 * Has no suspension point and blocks its thread for up to 16 seconds, so the caller runs it on
 * Dispatchers.IO.
 */
internal suspend fun fetch(url: String): String = run {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            // Connect and read each allow up to 8 seconds.
            connectTimeout = 8_000
            readTimeout = 8_000
            doInput = true
        }
        // Reads the whole body with the platform default charset; a failing response throws, which
        // the caller catches and logs. The connection is closed either way.
        try {
            conn.inputStream.use { ins ->
                BufferedReader(InputStreamReader(ins)).use { br ->
                    br.readText()
                }
            }
        } finally { conn.disconnect() }
    }

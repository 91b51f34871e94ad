/*
 * Sends real HTTP requests to a local HttpServer through an OkHttpClient that carries
 * LoggingInterceptor, then checks the headers and body that arrive. Each test gets its own server
 * on a free port. The server's handler records what it saw in a queue and sends back a fixed JSON
 * reply. post blocks on that queue, so every request is paired with what the server received. The
 * expected signature is recomputed independently from the received headers and compared.
 */
package com.gartenix.moreschool.network

import com.gartenix.moreschool.network.interfaces.LoggingInterceptor
import com.gartenix.moreschool.utils.data.SharedPreferencesUtil
import com.sun.net.httpserver.HttpServer
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.LinkedBlockingQueue

/** Every request leaves signed: the headers the backend checks, and an md5 over the sorted timestamp, nonce, token and secret. */
@RunWith(RobolectricTestRunner::class)
class LoggingInterceptorTest {

    /**
     * Only the listed header names are kept, each with its first value, or null when the header is
     * absent.
     */
    private class Seen(val headers: Map<String, String?>, val pragma: String?, val body: String)

    /**
     * The handler runs on the server's own thread, so a blocking queue hands its records to the
     * test thread.
     */
    private val seen = LinkedBlockingQueue<Seen>()
    private lateinit var server: HttpServer
    private val client = OkHttpClient.Builder().addInterceptor(LoggingInterceptor()).build()

    @Before
    fun startServer() {
        // Port 0 lets the system pick a free port, which is read back through server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val names = listOf("timestamp", "noncestr", "signature", "token", "device", "version", "tpnsToken", "Connection")
            seen.add(Seen(names.associateWith { exchange.requestHeaders.getFirst(it) },
                exchange.requestHeaders.getFirst("Pragma"),
                exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            val reply = """{"code":0,"msg":"ok"}""".toByteArray()
            // The reply length is given exactly, so the client can read the whole body.
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    private fun post(body: String): Seen {
        val request = Request.Builder()
            .url("http://127.0.0.1:${server.address.port}/v2/users/login")
            .header("Pragma", "no-cache")
            .post(body.toRequestBody("application/json".toMediaType()))
            .build()
        client.newCall(request).execute().use { assertEquals("""{"code":0,"msg":"ok"}""", it.body!!.string()) }
        // take blocks until the handler has recorded the request; the handler records before it
        // replies, so the record exists once the reply has been read.
        return seen.take()
    }

    private fun md5Hex(s: String) =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun expectedSignature(h: Map<String, String?>) =
        md5Hex(listOf(h["timestamp"]!!, h["noncestr"]!!, h["token"]!!, "YOUR_SIGNATURE_SECRET").sorted().joinToString(""))

    @Test
    fun addsTheSignedHeadersAndDropsPragma() {
        SharedPreferencesUtil.setParam("token", "tok-123")
        SharedPreferencesUtil.setParam("tpnsToken", "push-9")
        // Seconds, like the timestamp header; the five-second window allows for the round trip.
        val before = System.currentTimeMillis() / 1000
        val got = post("""{"mobile":"13800000000"}""")
        val h = got.headers

        assertEquals("tok-123", h["token"])
        assertEquals("push-9", h["tpnsToken"])
        assertEquals("ANDROID", h["device"])
        assertEquals("3.05.0", h["version"])
        assertEquals("close", h["Connection"])
        assertNull(got.pragma)
        assertEquals("""{"mobile":"13800000000"}""", got.body)
        assertTrue(h["timestamp"]!!.toLong() in before..before + 5)
        assertTrue(h["noncestr"]!!.matches(Regex("[A-Za-z0-9]{1,31}")))
        assertEquals(expectedSignature(h), h["signature"])
    }

    @Test
    fun signatureFollowsNonceAndTokenButNotTheBody() {
        SharedPreferencesUtil.setParam("token", "")
        val loggedOut = post("a")
        SharedPreferencesUtil.setParam("token", "tok-123")
        val first = post("a")
        val second = post("b")

        assertEquals("", loggedOut.headers["token"])
        // Even when logged out, the token header arrives, and every signature matches the one
        // recomputed from its own headers.
        for (s in listOf(loggedOut, first, second)) assertEquals(expectedSignature(s.headers), s.headers["signature"])
        // A fresh nonce per request: the same body twice is signed differently.
        assertNotEquals(first.headers["noncestr"], second.headers["noncestr"])
        assertNotEquals(first.headers["signature"], second.headers["signature"])
        // The body is not part of what is signed.
        val sameHeaders = first.headers + mapOf("noncestr" to second.headers["noncestr"], "timestamp" to second.headers["timestamp"])
        assertEquals(second.headers["signature"], expectedSignature(sameHeaders))
    }
}

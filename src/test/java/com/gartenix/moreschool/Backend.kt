/*
 * Runs one server for the whole Robolectric sandbox and gives the tests two ways to reach it. The
 * app reaches it through its own HTTP client, and the tests reach it directly with call. The lazy
 * server starts on the first touch of start, server or call, and only then writes its address to
 * the system property. So start has to run before the app is built, or the app finds no address.
 * The client set lives as long as the object, so each settle also waits on requests from apps
 * built by earlier tests.
 */
package com.gartenix.moreschool

import com.gartenix.moreschool.basics.App
import com.gartenix.moreschool.server.MoreSchoolServer
import okhttp3.OkHttpClient
import org.robolectric.shadows.ShadowLooper
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * The backend stand-in for the tests, started once per Robolectric sandbox before the app is
 * created, and the app pointed at it through the `moreschool.api` setting that ApiConfig reads.
 * Test classes call [start] from a @BeforeClass method.
 */
object Backend {
    /**
     * The server is started and the property set exactly once; every later access gets the same
     * running instance.
     */
    val server: MoreSchoolServer by lazy {
        MoreSchoolServer().start().also { System.setProperty("moreschool.api", it.url()) }
    }

    @JvmStatic
    fun start() = server

    /** The HTTP clients of this and earlier tests' apps: an earlier test's late answer must not land in a later test's checks. */
    private val clients = mutableSetOf<OkHttpClient>()

    /**
     * Lets the app's network answers and posted work run: at least [rounds] steps of 100 ms on the
     * main looper, then until no call of this or an earlier test's app has been running for 4 steps.
     * [each] runs at every step (e.g. to start the services the app started).
     */
    fun settle(rounds: Int = 15, each: () -> Unit = {}) {
        // Retrofit's call factory is cast to OkHttpClient so its dispatcher can be watched, and
        // settling the same app again adds nothing new to the set.
        clients += App.getInstance().retrofit.callFactory() as OkHttpClient
        var quiet = 0
        // The loop is capped at 200 steps. For example, with rounds = 4 and no traffic, quiet
        // reaches 4 after steps 0 to 3, and the check at i = 4 returns.
        for (i in 0 until 200) {
            if (i >= rounds && quiet >= 4) return
            Thread.sleep(25)
            each()
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // quiet counts the steps in a row that end with no running or queued call in any
            // recorded client. One busy step resets it to 0.
            quiet = if (clients.all { it.dispatcher.runningCallsCount() + it.dispatcher.queuedCallsCount() == 0 }) quiet + 1 else 0
        }
    }

    /** One request to the server as a client would send it; the answer's text. */
    fun call(verb: String, path: String, json: String? = null, token: String? = null): String {
        val c = URL(server.url() + path).openConnection() as HttpURLConnection
        c.requestMethod = verb
        if (token != null) c.setRequestProperty("token", token)
        if (json != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(json.toByteArray()) }
        }
        // HttpURLConnection throws when asked for the body of an error status, so a failed request
        // ends the test with an IOException instead of returning text.
        return c.inputStream.use { String(it.readAllBytes()) }
    }
}

package com.gartenix.moreschool

import com.gartenix.moreschool.server.MoreSchoolServer

/**
 * The backend stand-in for the tests, started once per Robolectric sandbox before the app is
 * created, and the app pointed at it through the `moreschool.api` setting that ApiConfig reads.
 * Test classes call [start] from a @BeforeClass method.
 */
object Backend {
    val server: MoreSchoolServer by lazy {
        MoreSchoolServer().start().also { System.setProperty("moreschool.api", it.url()) }
    }

    @JvmStatic
    fun start() = server
}

package com.welvovio.uvpn

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startsAndAnswersNoProcessBeforeAnySelection() {
        val host = Host()
        host.send("syncState")
        assertEquals(listOf("NOPROCESS"), host.updates)
    }
}

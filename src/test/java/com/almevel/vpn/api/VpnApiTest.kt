/*
 * Checks how IKEv2Api counts a status listener that is added more than once. The API is bound to
 * the strongSwan state service that Host registers, and the looper is run so the binding lands.
 * The same listener is then added twice and removed once, and the states delivered by a sync
 * before and after the removal are counted.
 */
package com.almevel.vpn.api

import com.almevel.vpn.VpnStatusListener
import com.welvovio.uvpn.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VpnApiTest {
    @Test
    fun listenerAddedTwiceIsToldTwiceAndRemovedOnceIsToldOnceMore() {
        val host = Host()
        val api = IKEv2Api().apply { bindService(host.app) }
        host.idle()
        val states = mutableListOf<String>()
        val listener = object : VpnStatusListener {
            override fun onStatusUpdated(state: String) { states.add(state) }
        }
        api.addStatusListener(listener)
        api.addStatusListener(listener)
        api.syncVpnState()
        api.removeStatusListener(listener)
        api.syncVpnState()
        // The two registrations answer the first sync twice, and the one left after a single
        // removal answers the second. Every answer is DISABLED because the state service starts in
        // that state.
        assertEquals(listOf("DISABLED", "DISABLED", "DISABLED"), states)
    }
}

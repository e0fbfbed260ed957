/*
 * Drives MainActivity as Dart would, through Host's native_vpn_channel, and checks the status
 * strings the app sends back. The tests also read the profiles the app stored in the stub
 * strongSwan database, replay the VPN consent dialog through Robolectric's shadows and read the
 * protocol kept in Preferences. Each test builds a fresh Host, and consent is reset to given
 * before each one. Connect and disconnect outcomes come from the stub VpnStateService: connect
 * reaches CONNECTED when the profile is stored, and disconnect passes through DISCONNECTING to
 * DISABLED.
 */
package com.welvovio.uvpn

import android.app.Activity
import android.content.Intent
import com.almevel.vpn.VpnStatusListener
import com.welvovio.uvpn.constants.PermissionCode
import com.welvovio.uvpn.model.VpnProtocol
import com.welvovio.uvpn.storage.Preferences
import com.welvovio.uvpn.vpn.VpnConnectionServiceImpl
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVpnService
import org.strongswan.android.data.VpnProfileDataSource
import org.strongswan.android.logic.VpnStateService

@RunWith(RobolectricTestRunner::class)
class AppTest {
    /**
     * Builds the startVpn argument as a JSON string, with host and protocol put in verbatim. The
     * default protocol string is the one accepted as IKEv2; the lower-case "ikev2" is rejected in
     * the last test.
     */
    private fun args(host: String, protocol: String = "IKEv2") =
        """{"country":"DE","username":"u","password":"p","confFileContent":"","host":"$host","vpnProtocol":"$protocol"}"""

    // Robolectric's VpnService.prepare asks for consent until told otherwise
    @Before
    fun consentGiven() = ShadowVpnService.setPrepareResult(null)

    /**
     * Opens the same SQLite file the app writes through VpnProfileDataSource, so the test sees
     * exactly what was stored.
     */
    private fun profiles(host: Host) = VpnProfileDataSource(host.app).open().allVpnProfiles

    /**
     * Before any startVpn, syncState answers NOPROCESS rather than a strongSwan state.
     */
    @Test
    fun startsAndAnswersNoProcessBeforeAnySelection() {
        val host = Host()
        host.send("syncState")
        assertEquals(listOf("NOPROCESS"), host.updates)
    }

    /**
     * The first start gives CONNECTING then CONNECTED. A second start to the same host must leave
     * a single row, so the stored profile is reused rather than inserted again.
     */
    @Test
    fun startVpnStoresOneProfilePerHostAndConnects() {
        val host = Host()
        host.send("startVpn", args("vpn.example.test"))
        assertEquals(listOf("CONNECTING", "CONNECTED"), host.updates)
        host.send("startVpn", args("vpn.example.test"))
        assertEquals(listOf("vpn.example.test"), profiles(host).map { it.gateway })
    }

    /**
     * With consent missing, the app starts an activity for result under PermissionCode.VPN. A
     * cancel must send nothing and store nothing, and only RESULT_OK goes on to connect.
     */
    @Test
    fun withoutConsentAsksAndOnlyGrantStarts() {
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.action.CONSENT"))
        val host = Host()
        host.send("startVpn", args("vpn.example.test"))
        val asked = shadowOf(host.activity).nextStartedActivityForResult
        assertEquals(PermissionCode.VPN, asked.requestCode)
        shadowOf(host.activity).receiveResult(asked.intent, Activity.RESULT_CANCELED, null)
        host.idle()
        assertEquals(listOf<String>(), host.updates)
        assertEquals(listOf<String>(), profiles(host).map { it.gateway })
        // Consent counts as given from here, before the grant is delivered.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(host.activity).receiveResult(asked.intent, Activity.RESULT_OK, null)
        host.idle()
        assertEquals(listOf("CONNECTING", "CONNECTED"), host.updates)
    }

    /**
     * updates is cleared after the start, so the list holds only syncState's CONNECTED and the two
     * states of disconnect.
     */
    @Test
    fun disconnectEndsDisabledAndSyncStateAnswersCurrentState() {
        val host = Host()
        host.send("startVpn", args("vpn.example.test"))
        host.updates.clear()
        host.send("syncState")
        host.send("disconnect")
        assertEquals(listOf("CONNECTED", "DISCONNECTING", "DISABLED"), host.updates)
    }

    /**
     * A second VpnConnectionServiceImpl sees CONNECTED because the state lives in the shared
     * VpnStateService. After switching to openVpn_udp, disconnect must leave the IKEv2 state
     * alone, and a state change made directly on the service must reach Dart as no update.
     */
    @Test
    fun selectedProtocolIsKeptAndOnlyItsUpdatesAct() {
        val host = Host()
        host.send("startVpn", args("vpn.example.test"))
        val updates = mutableListOf<String>()
        VpnConnectionServiceImpl(host.app).apply {
            setVpnStatusListener(object : VpnStatusListener {
                override fun onStatusUpdated(state: String) { updates.add(state) }
            })
            // The looper is run between binding and syncState so the service connection is
            // delivered first.
            bindForegroundVpnServices()
            host.idle()
            syncState()
        }
        assertEquals(listOf("CONNECTED"), updates)

        host.send("startVpn", args("vpn.example.test", "openVpn_udp"))
        host.updates.clear()
        host.send("disconnect")
        assertEquals(VpnStateService.State.CONNECTED, host.stateService.state)
        host.stateService.disconnect()
        assertEquals(listOf<String>(), host.updates)
    }

    /**
     * The rejected call comes back as one error, which the stub messenger reports when the handler
     * throws, and Preferences still holds the IKEv2 chosen by the first call.
     */
    @Test
    fun unknownProtocolIsRejectedAndSelectionStays() {
        val host = Host()
        host.send("startVpn", args("vpn.example.test"))
        host.send("startVpn", args("vpn.example.test", "ikev2"))
        assertEquals(1, host.errors.size)
        assertEquals(VpnProtocol.IKEv2, Preferences(host.app).selectedProtocol)
    }
}

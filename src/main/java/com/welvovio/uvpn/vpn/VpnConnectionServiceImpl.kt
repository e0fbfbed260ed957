/*
 * Starts, stops and syncs VPN connections, and remembers the last started protocol both in memory
 * and in preferences. Each protocol's status listener passes through updateVpnStatus, which
 * forwards only updates from the selected protocol to the single registered listener. Only the
 * IKEv2 listener is registered with an API. The selection is restored from preferences at
 * construction, so filtering and syncing follow the last saved protocol even in a new instance.
 */
package com.welvovio.uvpn.vpn

import android.content.Context
import com.welvovio.uvpn.model.VpnProtocol
import com.welvovio.uvpn.storage.Preferences
import com.almevel.vpn.VpnStatusListener
import com.almevel.vpn.api.IKEv2Api
import com.almevel.vpn.settings.IKEv2Settings

class VpnConnectionServiceImpl(private val context: Context) : VpnConnectionService {

    private var listener: VpnStatusListener? = null
    private val preferences = Preferences(context)
    private val ikev2Api: IKEv2Api = IKEv2Api()

    /**
     * Read once at construction; it is null until some protocol has been started and saved.
     */
    private var selectedProtocol: VpnProtocol? = preferences.selectedProtocol

    private val openVpnStatusListener: VpnStatusListener = object : VpnStatusListener {
        override fun onStatusUpdated(state: String) {
            updateVpnStatus(VpnProtocol.OPEN_VPN, state)
        }
    }

    private val ikev2StatusListener: VpnStatusListener = object : VpnStatusListener {
        override fun onStatusUpdated(state: String) {
            updateVpnStatus(VpnProtocol.IKEv2, state)
        }
    }

    init {
        ikev2Api.addStatusListener(ikev2StatusListener)
    }

    // Only forwards status updates that come from the currently selected protocol
    private fun updateVpnStatus(vpnProtocol: VpnProtocol, state: String) {
        // Example: with IKEv2 selected, an update tagged OPEN_VPN is dropped and the listener is
        // never called.
        if (selectedProtocol != null && selectedProtocol == vpnProtocol) {
            listener?.onStatusUpdated(state)
        }
    }

    override fun startVpn(args: VpnArgs) {
        // parse throws on an unknown string before the selection changes or anything is saved.
        VpnProtocol.parse(args.vpnProtocol).apply {
            selectedProtocol = this
            // The save in also runs only after the start returns, so a start that throws leaves
            // the stored protocol unchanged.
            if (isOpenVpn) startOpenVpn(args) else startIKEv2(args)
        }.also(preferences::saveSelectedProtocol)
    }

    private fun startOpenVpn(args: VpnArgs) {

    }

    private fun startIKEv2(args: VpnArgs) {
        val settings = IKEv2Settings(
            args.username,
            args.password,
            args.country,
            args.host
        )

        ikev2Api.startVpn(settings, context)
    }

    override fun disconnectVpn() {
        // Only an IKEv2 selection triggers a disconnect; a null or OPEN_VPN selection does
        // nothing.
        if (selectedProtocol != null && !selectedProtocol!!.isOpenVpn && selectedProtocol!!.isIKEv2) {
            ikev2Api.disconnect(context)
        }
    }

    override fun syncState() {
        if (selectedProtocol != null && !selectedProtocol!!.isOpenVpn) {
            ikev2Api.syncVpnState()
        }

        // With no protocol ever selected, reports NOPROCESS straight to the listener instead of
        // querying an API.
        if (selectedProtocol == null) {
            listener?.onStatusUpdated("NOPROCESS")
        }
    }

    override fun bindForegroundVpnServices() {
        // Binds only the IKEv2 API's service, whatever protocol is selected.
        ikev2Api.bindService(context)
    }

    override fun setVpnStatusListener(listener: VpnStatusListener) {
        // Replaces any earlier listener, so only the latest one receives forwarded updates.
        this.listener = listener
    }
}

/*
 * Loads the androidbridge native library when the class first initializes, then creates the real
 * VPN implementation in onCreate. Every VpnConnectionService call is forwarded to that
 * implementation, so the activity can reach the VPN through the application object.
 */
package com.welvovio.uvpn

import com.welvovio.uvpn.vpn.VpnArgs
import com.welvovio.uvpn.vpn.VpnConnectionService
import com.welvovio.uvpn.vpn.VpnConnectionServiceImpl
import com.almevel.vpn.VpnStatusListener
import io.flutter.app.FlutterApplication

class Application : FlutterApplication(), VpnConnectionService {

    /**
     * Assigned in onCreate; any forwarded call made before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vpnService: VpnConnectionService

    companion object {
        init {
            System.loadLibrary("androidbridge")
        }
    }

    override fun onCreate() {
        super.onCreate()

        vpnService = VpnConnectionServiceImpl(this)

        configureOpenVpn()
    }

    override fun startVpn(args: VpnArgs) {
        vpnService.startVpn(args)
    }

    override fun disconnectVpn() {
        vpnService.disconnectVpn()
    }

    override fun syncState() {
        vpnService.syncState()
    }

    override fun bindForegroundVpnServices() {
        vpnService.bindForegroundVpnServices()
    }

    override fun setVpnStatusListener(listener: VpnStatusListener) {
        vpnService.setVpnStatusListener(listener)
    }

    private fun configureOpenVpn() {}
}

/*
 * Lists the VPN operations the channel calls; Application and VpnConnectionServiceImpl implement
 * it.
 */
package com.welvovio.uvpn.vpn

import com.almevel.vpn.VpnStatusListener

interface VpnConnectionService {

    fun startVpn(args: VpnArgs)

    fun disconnectVpn()

    fun syncState()

    fun bindForegroundVpnServices()

    fun setVpnStatusListener(listener: VpnStatusListener)
}

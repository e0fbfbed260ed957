/*
 * Callback that receives the name of each VPN state change.
 */
package com.almevel.vpn

interface VpnStatusListener {
    fun onStatusUpdated(state: String)
}

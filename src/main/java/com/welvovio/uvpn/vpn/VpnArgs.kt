/*
 * Carries the connection settings decoded from the startVpn JSON.
 */
package com.welvovio.uvpn.vpn

class VpnArgs(

    val country: String,
    val username: String?,
    val password: String?,

    val confFileContent: String,

    val host: String,

    val vpnProtocol: String
)

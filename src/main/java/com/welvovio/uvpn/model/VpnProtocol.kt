/*
 * Maps the protocol strings sent from Dart to two protocols. Both OpenVPN transports become
 * OPEN_VPN, and any other string throws.
 */
package com.welvovio.uvpn.model

enum class VpnProtocol {
    OPEN_VPN,
    IKEv2;

    val isOpenVpn get() = this == OPEN_VPN
    val isIKEv2 get() = this == IKEv2

    companion object {
        fun parse(value: String) = when (value) {
            "openVpn_udp", "openVpn_tcp" -> OPEN_VPN
            "IKEv2" -> IKEv2
            else -> throw Exception()
        }
    }
}

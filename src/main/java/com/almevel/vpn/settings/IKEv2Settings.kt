/*
 * Settings for IKEv2, adding the gateway host to the base credentials.
 */
package com.almevel.vpn.settings

class IKEv2Settings(
    username: String? = "",
    password: String? = "",
    notificationText: String,
    val host: String
) : VpnSettings(username, password, notificationText)

/*
 * Base settings holding optional credentials and a notification text.
 */
package com.almevel.vpn.settings

abstract class VpnSettings(
    val username: String? = "",
    val password: String? = "",
    val notificationText: String
)

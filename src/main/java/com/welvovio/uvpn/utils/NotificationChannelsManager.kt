/*
 * Declares a class whose companion object has no members.
 */
package com.welvovio.uvpn.utils

class NotificationChannelsManager {
    companion object
}

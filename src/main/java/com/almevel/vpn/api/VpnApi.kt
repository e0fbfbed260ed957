package com.almevel.vpn.api

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.VpnService
import com.almevel.vpn.VpnStatusListener
import com.almevel.vpn.settings.VpnSettings

/**
 * Base for protocol backends; holds status listeners and wraps Android VPN permission handling.
 */
abstract class VpnApi<T : VpnSettings> {
    protected var lastState: String? = null

    private val vpnStatusListeners = mutableListOf<VpnStatusListener>()

    /**
     * Method to sync VPN latest status from VPN service
     */
    abstract fun syncVpnState()

    /**
     * Method to start VPN connection
     */
    abstract fun startVpn(settings: T, context: Context)

    /**
     * Method to disconnect VPN connection
     */
    abstract fun disconnect(context: Context)

    /**
     * Method to initialize VPN service binding
     */
    abstract fun bindService(context: Context)

    /**
     * Method to unbind service
     */
    abstract fun unbindService(context: Context)

    /**
     * Method to check VPN permission status
     */
    fun hasPermission(context: Context) = VpnService.prepare(context)

    /**
     * Method to request VPN permission
     *
     * @param activity - activity which requires permission for launching VPN
     * @param intent - intent which returned by [hasPermission] check
     * @param requestCode - [activity] specific request code (arbitrary number)
     */
    fun askPermission(activity: Activity, intent: Intent, requestCode: Int) {
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * Duplicates are allowed; a listener added twice is notified twice.
     */
    fun addStatusListener(listener: VpnStatusListener) = vpnStatusListeners.add(listener)

    /**
     * Removes only one occurrence of a listener that was added more than once.
     */
    fun removeStatusListener(listener: VpnStatusListener) = vpnStatusListeners.remove(listener)

    protected fun notifyStateListeners(state: String) {
        // Removing a listener from inside its callback would throw a concurrent modification
        // error.
        vpnStatusListeners.forEach { it.onStatusUpdated(state) }
    }
}

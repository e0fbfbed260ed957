/*
 * Bridges Dart and the native VPN service over one method channel. configure must run first: it
 * stores the service, registers the status listener and binds services, then handles the startVpn,
 * disconnect and syncState calls. startVpn decodes its JSON into args, then either starts at once
 * or shows the system consent screen. When consent is granted, the stored args are used. Status
 * changes go back to Dart as onVpnStatusUpdated.
 */
package com.welvovio.uvpn.channels

import android.app.Activity
import android.content.Intent
import android.net.VpnService
import com.welvovio.uvpn.constants.PermissionCode
import com.welvovio.uvpn.vpn.VpnArgs
import com.welvovio.uvpn.vpn.VpnConnectionService
import com.google.gson.Gson
import com.almevel.vpn.VpnStatusListener
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

object VpnChannelService {
    private const val CHANNEL_ID = "native_vpn_channel"

    /**
     * Holds the last decoded arguments so the start can resume after the consent screen returns.
     */
    private var args: VpnArgs? = null

    private lateinit var channel: MethodChannel
    private lateinit var vpnService: VpnConnectionService

    fun configure(flutterEngine: FlutterEngine, vpnService: VpnConnectionService, activity: Activity) {
        initVpnService(vpnService)

        channel = MethodChannel(flutterEngine.dartExecutor.binaryMessenger, CHANNEL_ID)
        // The result object is ignored, so unknown methods fall through the when and Dart gets no
        // reply.
        channel.setMethodCallHandler { call, _ ->
            when (call.method) {
                "startVpn" -> {
                    val json = call.arguments.toString()
                    // Gson fills the VpnArgs fields by matching JSON keys to field names.
                    args = Gson().fromJson(json, VpnArgs::class.java)

                    // A non-null intent means the user still has to allow the VPN connection
                    val permission = hasPermission(activity)
                    if (permission != null) {
                        askPermission(activity, permission)
                    } else {
                        startVpn()
                    }
                }
                "disconnect" -> {
                    vpnService.disconnectVpn()
                }
                "syncState" -> {
                    vpnService.syncState()
                }
            }
        }
    }

    private fun initVpnService(vpnService: VpnConnectionService) {
        this.vpnService = vpnService
        this.vpnService.setVpnStatusListener(listener)
        this.vpnService.bindForegroundVpnServices()
    }

    /**
     * Does nothing if no startVpn call has stored args yet.
     */
    private fun startVpn() = args?.let(vpnService::startVpn)

    /**
     * VpnService.prepare returns null once the user has already allowed this app's VPN.
     */
    private fun hasPermission(activity: Activity): Intent? = VpnService.prepare(activity)

    private fun askPermission(activity: Activity, permission: Intent) {
        activity.startActivityForResult(permission, PermissionCode.VPN)
    }

    /**
     * Uses whatever args the most recent startVpn call stored.
     */
    fun onVpnConnectionPermissionGranted() = startVpn()

    private val listener = object : VpnStatusListener {
        override fun onStatusUpdated(state: String) {
            // Forwards the raw state string to Dart unchanged.
            channel.invokeMethod("onVpnStatusUpdated", state)
        }
    }
}

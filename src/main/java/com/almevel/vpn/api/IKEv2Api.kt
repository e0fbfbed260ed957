/*
 * Runs a strongSwan IKEv2-EAP connection through a bound VpnStateService. Call bindService first.
 * Once connected, onServiceConnected stores the service and registers a listener that passes each
 * state change's name on to the status listeners. startVpn saves a profile for the host in the
 * profile store, then asks the service to connect. Until binding completes, connect, disconnect
 * and syncVpnState do nothing.
 */
package com.almevel.vpn.api

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import com.almevel.vpn.settings.IKEv2Settings
import org.strongswan.android.data.VpnProfile
import org.strongswan.android.data.VpnProfileDataSource
import org.strongswan.android.data.VpnType
import org.strongswan.android.logic.VpnStateService
import java.util.UUID

class IKEv2Api : VpnApi<IKEv2Settings>() {
    private var vpnStateService: VpnStateService? = null
    private val vpnStateServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The cast needs the binder to be VpnStateService's LocalBinder; any other binder
            // would throw ClassCastException.
            vpnStateService = (service as VpnStateService.LocalBinder).service
            vpnStateService?.let { stateService ->
                stateService.registerListener {
                    // Each callback reads the service's current state again and sends its name on.
                    notifyStateListeners(stateService.state.name)
                }
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Once cleared, later calls skip the service until it binds again.
            vpnStateService = null
        }
    }

    override fun syncVpnState() {
        // Sends the current state to listeners again; does nothing while unbound.
        vpnStateService?.state?.name?.let {
            notifyStateListeners(it)
        }
    }

    override fun startVpn(settings: IKEv2Settings, context: Context) {
        val vpnProfileDataSource = VpnProfileDataSource(context)
        vpnProfileDataSource.open()
        // Reuse the id of a stored profile with the same gateway, if any
        var id = -1L
        // The loop keeps overwriting id, so if several stored profiles share the gateway, the last
        // one listed wins.
        vpnProfileDataSource.allVpnProfiles.forEach {
            if (it.gateway == settings.host) {
                id = it.id
            }
        }
        val profile = VpnProfile().apply {
            // A new UUID is made on every call, even when an existing id is reused.
            this.uuid = UUID.randomUUID()
            this.name = settings.host
            this.gateway = settings.host
            this.vpnType = VpnType.IKEV2_EAP
            this.username = settings.username
            this.password = settings.password
        }
        // -1 means no gateway matched, so a new row is inserted instead of updated.
        if (id == -1L) {
            vpnProfileDataSource.insertProfile(profile)
        } else {
            profile.id = id
            vpnProfileDataSource.updateVpnProfile(profile)
        }
        vpnProfileDataSource.close()
        val bundle = Bundle().apply {
            putLong("_id", profile.id)
            putString("_uuid", profile.uuid.toString())
            putString("username", profile.username)
            putString("password", profile.password)
        }
        // Runs only while bound; otherwise the profile is saved but no connection starts.
        vpnStateService?.connect(bundle, true)
    }

    override fun disconnect(context: Context) {
        vpnStateService?.disconnect()
    }

    override fun bindService(context: Context) {
        val vpnStateServiceIntent = Intent(context, VpnStateService::class.java)
        // BIND_AUTO_CREATE creates the service if needed; unbindService releases the binding
        // through this same connection object.
        context.bindService(vpnStateServiceIntent, vpnStateServiceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun unbindService(context: Context) {
        // Android throws IllegalArgumentException if this connection was never bound.
        context.unbindService(vpnStateServiceConnection)
    }
}

/*
 * Connects the Flutter engine to the VPN method channel, and passes a granted VPN consent result
 * back so a pending start can go ahead.
 */
package com.welvovio.uvpn

import android.content.Intent
import com.welvovio.uvpn.channels.VpnChannelService
import com.welvovio.uvpn.constants.PermissionCode
import com.welvovio.uvpn.vpn.VpnConnectionService
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        super.configureFlutterEngine(flutterEngine)
        // The cast works only because the manifest's application class implements
        // VpnConnectionService; any other application class throws ClassCastException here.
        VpnChannelService.configure(flutterEngine, application as VpnConnectionService, this)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A refusal, or any other request code, skips the start and goes straight to the
        // superclass.
        if (requestCode == PermissionCode.VPN && resultCode == RESULT_OK) {
            VpnChannelService.onVpnConnectionPermissionGranted()
        }

        super.onActivityResult(requestCode, resultCode, data)
    }
}

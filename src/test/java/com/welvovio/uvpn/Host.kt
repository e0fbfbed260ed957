/*
 * Sets up one app instance per test. The strongSwan state service is built first and its binder
 * registered for binding. MainActivity is then set up, and Host takes the Dart end of the stub
 * executor on native_vpn_channel. Every call the app sends on that channel is recorded in updates,
 * every error answer to a call Host sends is recorded in errors, and each send runs the main
 * looper before returning.
 */
package com.welvovio.uvpn

import android.content.ComponentName
import android.os.Looper
import io.flutter.plugin.common.MethodChannel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.strongswan.android.logic.VpnStateService

/**
 * Plays what Android and the Dart side do around the app under Robolectric: hands the app the
 * strongSwan service's real binder, starts MainActivity and talks on native_vpn_channel.
 */
class Host {
    /**
     * Robolectric builds the application class named in the manifest, so the cast gives the app's
     * own Application.
     */
    val app = RuntimeEnvironment.getApplication() as Application
    /**
     * Tests reach this instance directly to read or change the VPN state behind the app's back.
     */
    val stateService: VpnStateService = Robolectric.buildService(VpnStateService::class.java).create().get()
    val updates = mutableListOf<String>()
    val errors = mutableListOf<String>()
    val activity: MainActivity
    private val dart: MethodChannel

    init {
        // Registered before the activity is built, so any binding to VpnStateService from then on
        // gets this instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, VpnStateService::class.java), stateService.onBind(null)
        )
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        dart = MethodChannel(activity.flutterEngine.dartExecutor.dartMessenger, "native_vpn_channel")
        // Only the argument is kept, as its string; the method name of the app's call is ignored.
        dart.setMethodCallHandler { call, _ -> updates.add(call.arguments.toString()) }
        idle()
    }

    fun send(method: String, argument: Any? = null) {
        // The stub Result carries errors only, so a successful call leaves no trace here.
        dart.invokeMethod(method, argument) { code, message, _ -> errors.add("$code $message") }
        idle()
    }

    /**
     * Runs tasks posted to the main looper, such as service connections and anything the app posts
     * before answering.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}

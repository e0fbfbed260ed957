package com.welvovio.uvpn

import android.app.Activity
import android.content.Intent
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import org.robolectric.shadows.ShadowVpnService
import kotlin.system.exitProcess

/**
 * The start: boots the app under Robolectric, plays VPN consent and the Dart side, one command a
 * line from standard input: a method name and its argument, `grant` or `refuse`, and `quit` to end
 * (Maven's exec:exec hands on input but never its end).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun run() {
        // Until the user grants it, VpnService.prepare answers a consent intent
        ShadowVpnService.setPrepareResult(Intent("android.net.vpn.action.CONSENT"))
        val host = Host()
        var asked: IntentForResult? = null
        generateSequence(::readLine).takeWhile { it.trim() != "quit" }.forEach { line ->
            val command = line.trim().split(" ", limit = 2)
            when (command[0]) {
                "" -> {}
                "grant" -> asked?.let {
                    ShadowVpnService.setPrepareResult(null)
                    shadowOf(host.activity).receiveResult(it.intent, Activity.RESULT_OK, null)
                }
                "refuse" -> asked?.let { shadowOf(host.activity).receiveResult(it.intent, Activity.RESULT_CANCELED, null) }
                else -> host.send(command[0], command.getOrNull(1))
            }
            host.idle()
            shadowOf(host.activity).nextStartedActivityForResult?.let {
                asked = it
                println("the app asks for VPN consent (request ${it.requestCode}): grant or refuse")
            }
            host.updates.forEach { println("onVpnStatusUpdated $it") }
            host.errors.forEach { println("error $it") }
            host.updates.clear()
            host.errors.clear()
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            exitProcess(if (JUnitCore.runClasses(Start::class.java).wasSuccessful()) 0 else 1)
        }
    }
}

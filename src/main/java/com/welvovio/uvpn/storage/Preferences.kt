/*
 * Stores the selected VPN protocol as JSON in private shared preferences and reads it back.
 */
package com.welvovio.uvpn.storage

import android.content.Context
import android.content.SharedPreferences
import com.welvovio.uvpn.model.VpnProtocol
import com.google.gson.Gson

class Preferences(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences(
        "preferences",
        Context.MODE_PRIVATE
    )

    fun saveSelectedProtocol(protocol: VpnProtocol?) {
        // A null protocol is written as the JSON text null.
        prefs.edit().putString(SELECTED_PROTOCOL_KEY, Gson().toJson(protocol)).apply()
    }

    val selectedProtocol: VpnProtocol?
        get() = Gson().fromJson(prefs.getString(SELECTED_PROTOCOL_KEY, null), VpnProtocol::class.java)

    companion object {
        private const val SELECTED_PROTOCOL_KEY = "selected_protocol"
    }
}

/*
 * Keeps the device's wicloud registration in shared preferences and sends form-encoded POSTs for
 * registration, session and licence. register stores the ID and token from the answer,
 * storedRegistration reads them back, and fetchDeviceSession and fetchLicence send them through
 * postRegistered, which gives null while none are stored. Every answer passes through post, where
 * a status other than 200 gives null.
 */
package de.tormetra.kmp.core.registration

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import de.tormetra.kmp.common.R
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.inject.Inject

data class WicloudRegistration(val deviceId: String, val token: String)

data class WicloudDeviceSession(val sessionId: String, val cashdeskSerial: String)

/**
 * Talks to wicloud: registration of the device, its session and its licence. Each call blocks and
 * throws an IOException when wicloud can't be reached, so it is made off the main thread.
 */
class WicloudClient @Inject constructor(@ApplicationContext context: Context) {

    private val baseUrl = context.getString(R.string.wicloud_base_url)
    /**
     * Clients built from the same app share this one file, so a registration stored by one is seen
     * by the others.
     */
    private val preferences = context.getSharedPreferences("wicloud", Context.MODE_PRIVATE)

    /** Stores the device's ID and token; false for an unknown code. */
    fun register(code: String): Boolean {
        val answer = post("register", "code" to code) ?: return false
        // An answer missing deviceId or token throws JSONException here, before anything is
        // applied.
        preferences.edit()
            .putString(DEVICE_ID, answer.getString("deviceId"))
            .putString(TOKEN, answer.getString("token"))
            .apply()
        return true
    }

    fun storedRegistration(): WicloudRegistration? {
        val deviceId = preferences.getString(DEVICE_ID, null) ?: return null
        return WicloudRegistration(deviceId, preferences.getString(TOKEN, null) ?: return null)
    }

    fun fetchDeviceSession(): WicloudDeviceSession? {
        val answer = postRegistered("session") ?: return null
        // sessionId is required, while a missing cashdeskSerial becomes empty through optString
        // and so triggers the invalid-serial dialog.
        return WicloudDeviceSession(answer.getString("sessionId"), answer.optString("cashdeskSerial"))
    }

    fun fetchLicence(): Boolean {
        val answer = postRegistered("licence") ?: return false
        fun given(key: String) = !answer.isNull(key) && answer.getString(key).isNotEmpty()
        // All three must hold: baseModuleActive true and syncUrl and syncToken present and
        // non-empty; the answer "{}" fails the first.
        return answer.optBoolean("baseModuleActive") && given("syncUrl") && given("syncToken")
    }

    private fun postRegistered(path: String): JSONObject? {
        val registration = storedRegistration() ?: return null
        return post(path, "deviceId" to registration.deviceId, "token" to registration.token)
    }

    /** The JSON answer, or null when wicloud refuses. */
    private fun post(path: String, vararg form: Pair<String, String>): JSONObject? {
        val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.doOutput = true
            // Only values are URL-encoded; keys go in as written.
            val body = form.joinToString("&") { (key, value) -> key + "=" + URLEncoder.encode(value, "UTF-8") }
            connection.outputStream.use { it.write(body.toByteArray()) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) return null
            return JSONObject(connection.inputStream.bufferedReader().use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val DEVICE_ID = "deviceId"
        const val TOKEN = "token"
    }
}

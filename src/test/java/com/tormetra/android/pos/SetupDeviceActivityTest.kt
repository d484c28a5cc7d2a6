/*
 * Robolectric tests of SetupDeviceActivity against a local wicloud server: switching between the
 * offline view and the form with network callbacks, registration leading to the licence dialog, a
 * retry sending another licence request, the invalid cashdesk serial dialog, and a stored
 * registration picked up at launch. The server rule has the lower order, so it wraps the compose
 * rule and is running before any activity starts.
 */
package com.tormetra.android.pos

import android.net.ConnectivityManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import de.tormetra.kmp.core.registration.WicloudClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

@RunWith(RobolectricTestRunner::class)
class SetupDeviceActivityTest {

    @get:Rule(order = 0)
    val wicloud = WicloudStandIn()

    @get:Rule(order = 1)
    val rule = createEmptyComposeRule()

    private val context = ApplicationProvider.getApplicationContext<App>()
    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)!!

    private fun start(online: Boolean = true) {
        // Offline means no capability is granted, so the first connectivity value is false.
        if (online) giveNetworkInternet(connectivityManager)
        ActivityScenario.launch(SetupDeviceActivity::class.java)
    }

    private fun assertLicenceDialogWithDeviceId() {
        rule.waitForText("wicloud Geräte-ID")
        val deviceId = WicloudClient(context).storedRegistration()!!.deviceId
        rule.onNodeWithText("wicloud Geräte-ID: $deviceId").assertExists()
    }

    @Test
    fun offlineShowsConnectivityViewAndOnlineRegistration() {
        start(online = false)
        rule.onNodeWithText("Keine Internetverbindung").assertExists()
        rule.onNodeWithText("Registrieren").assertDoesNotExist()

        giveNetworkInternet(connectivityManager)
        val network = connectivityManager.activeNetwork!!
        // Granting the capability alone notifies nothing; each registered callback's onAvailable
        // is called by hand to push true.
        shadowOf(connectivityManager).networkCallbacks.forEach { it.onAvailable(network) }
        rule.onNodeWithText("Registrieren").assertExists()
        rule.onNodeWithText("Keine Internetverbindung").assertDoesNotExist()

        shadowOf(connectivityManager).networkCallbacks.forEach { it.onLost(network) }
        rule.onNodeWithText("Keine Internetverbindung").assertExists()
    }

    @Test
    fun registrationLeadsToLicenceDialogAndRetryAsksWicloudAgain() {
        val licenceRequests = AtomicInteger()
        // Counts licence requests and always answers "{}", which fetchLicence turns into false, so
        // the dialog stays.
        wicloud.server.createContext("/licence") { exchange ->
            licenceRequests.incrementAndGet()
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        start()
        rule.register("SHOP1")
        assertLicenceDialogWithDeviceId()
        assertEquals(1, licenceRequests.get())

        rule.onNodeWithText("Erneut versuchen").performClick()
        // The retry must send a second request; the same answer leaves the licence invalid and
        // starts no activity.
        rule.waitUntil(10_000) { licenceRequests.get() == 2 }
        rule.onNodeWithText("Lizenz ungültig").assertExists()
        assertNull("no hand-off without a valid licence", shadowOf(context).nextStartedActivity)
    }

    @Test
    fun emptyCashdeskSerialShowsItsDialogAndHidesRegistration() {
        start()
        rule.register("SHOP2")
        rule.waitForText("Invalide Kassenseriennummer")
        rule.onNodeWithText("Registrieren").assertDoesNotExist()
    }

    @Test
    fun storedRegistrationIsPickedUpAtStart() {
        // Registering before launch stores the registration, so the licence dialog appears without
        // going through the form.
        WicloudClient(context).register("SHOP1")
        start()
        assertLicenceDialogWithDeviceId()
    }
}

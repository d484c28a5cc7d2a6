package de.tormetra.kmp.core.registration

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.tormetra.android.pos.WicloudStandIn
import com.tormetra.android.pos.register
import com.tormetra.android.pos.waitForText
import com.tormetra.android.pos.view.activities.RequestPermissionActivity
import de.tormetra.kmp.core.registration.presentation.register.RegistrationRoot
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RegistrationRootTest {

    @get:Rule(order = 0)
    val wicloud = WicloudStandIn()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<RequestPermissionActivity>()

    /**
     * Each callback appends its name, so tests check both which ran and their order.
     */
    private val calls = mutableListOf<String>()

    @Before
    fun showRegistration() = rule.setContent {
        RegistrationRoot(onSetupComplete = { calls += "complete" }, onSetupFinished = { calls += "finished" })
    }


    private fun storedRegistration() = WicloudClient(rule.activity).storedRegistration()

    @Test
    fun codeRegistersTheDeviceAndCallsBothCallbacksInOrder() {
        rule.register("SHOP1")
        // Registration completes asynchronously, so poll up to ten seconds for both callbacks.
        rule.waitUntil(10_000) { calls.size == 2 }
        assertEquals(listOf("complete", "finished"), calls)
        assertNotNull(storedRegistration())
    }

    @Test
    fun emptyOrUnknownCodeAndWicloudDownShowAnErrorAndStay() {
        rule.register("")
        rule.waitForText("Bitte geben Sie einen Registrierungscode ein.")
        rule.register("UNBEKANNT")
        rule.waitForText("Unbekannter Registrierungscode.")
        // With the server down, the next attempt must show the unreachable message, not the
        // empty-code one.
        wicloud.server.stop(0)
        rule.register("")
        rule.waitForText("Die wicloud ist nicht erreichbar.")
        assertEquals(emptyList<String>(), calls)
        assertNull(storedRegistration())
    }
}

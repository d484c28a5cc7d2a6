package de.tormetra.kmp.core.registration

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.tormetra.android.pos.WicloudStandIn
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

    private val calls = mutableListOf<String>()

    @Before
    fun showRegistration() = rule.setContent {
        RegistrationRoot(onSetupComplete = { calls += "complete" }, onSetupFinished = { calls += "finished" })
    }

    private fun registerAndWaitFor(text: String) {
        rule.onNodeWithText("Registrieren").performClick()
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun storedRegistration() = WicloudClient(rule.activity).storedRegistration()

    @Test
    fun codeRegistersTheDeviceAndCallsBothCallbacksInOrder() {
        rule.onNode(hasSetTextAction()).performTextInput("SHOP1")
        rule.onNodeWithText("Registrieren").performClick()
        rule.waitUntil(10_000) { calls.size == 2 }
        assertEquals(listOf("complete", "finished"), calls)
        assertNotNull(storedRegistration())
    }

    @Test
    fun emptyOrUnknownCodeAndWicloudDownShowAnErrorAndStay() {
        registerAndWaitFor("Bitte geben Sie einen Registrierungscode ein.")
        rule.onNode(hasSetTextAction()).performTextInput("UNBEKANNT")
        registerAndWaitFor("Unbekannter Registrierungscode.")
        wicloud.server.stop(0)
        registerAndWaitFor("Die wicloud ist nicht erreichbar.")
        assertEquals(emptyList<String>(), calls)
        assertNull(storedRegistration())
    }
}

/*
 * Test support: a JUnit rule that starts a WicloudServer with the codes file on WicloudServer.PORT
 * before each test and stops it after, plus helpers to type and submit a registration code, wait
 * for text and grant the active network internet.
 */
package com.tormetra.android.pos

import android.net.ConnectivityManager
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.sun.net.httpserver.HttpServer
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import wicloud.WicloudServer
import java.nio.file.Path

/** Runs the wicloud stand-in from stubs/ with its example codes for each test. */
class WicloudStandIn : ExternalResource() {

    /**
     * Public so tests can add handlers to the running server; lateinit, so reading it before
     * before() throws.
     */
    lateinit var server: HttpServer

    override fun before() {
        server = WicloudServer.start(Path.of("stubs/wicloud/codes.properties"), WicloudServer.PORT)
    }

    /**
     * A delay of 0 closes the server at once, without waiting for open exchanges.
     */
    override fun after() = server.stop(0)
}

fun ComposeTestRule.register(code: String) {
    onNode(hasSetTextAction()).performTextInput(code)
    onNodeWithText("Registrieren").performClick()
}

/**
 * Matches substrings and polls for up to 10 seconds; on timeout waitUntil throws.
 */
fun ComposeTestRule.waitForText(text: String) = waitUntil(10_000) {
    onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
}

/** Robolectric's default network has no internet capability until it is given one. */
fun giveNetworkInternet(connectivityManager: ConnectivityManager) = shadowOf(connectivityManager).setNetworkCapabilities(
    connectivityManager.activeNetwork,
    ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NET_CAPABILITY_INTERNET) }
)

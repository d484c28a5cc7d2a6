/*
 * Starts the app from its launcher intent with internet granted and prints the full semantics
 * tree; when the system property code is set, it registers with that code and prints again.
 * Nothing is asserted.
 */
package com.tormetra.android.pos

import android.app.Activity
import android.net.ConnectivityManager
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Not a test: the start run of the README. */
@RunWith(RobolectricTestRunner::class)
class LaunchApp {

    @get:Rule
    val rule = createEmptyComposeRule()

    private fun printScreen() {
        // Ten rounds of a 300 ms sleep and an idle wait give background calls about three seconds
        // to land before printing.
        repeat(10) {
            Thread.sleep(300)
            rule.waitForIdle()
        }
        println(rule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
    }

    @Test
    fun launch() {
        val context = ApplicationProvider.getApplicationContext<App>()
        giveNetworkInternet(context.getSystemService(ConnectivityManager::class.java)!!)
        ActivityScenario.launch<Activity>(context.packageManager.getLaunchIntentForPackage(context.packageName))
        printScreen()
        val code = System.getProperty("code") ?: return
        rule.register(code)
        printScreen()
    }
}

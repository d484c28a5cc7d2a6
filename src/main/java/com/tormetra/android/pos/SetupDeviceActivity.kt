/*
 * Runs the device setup screen and decides when the device may leave it. The activity collects
 * SetupDeviceViewmodel's uiState and a connectivity flow, and holds the splash screen while the
 * state asks for it. Under the splash it shows the registration flow, a licence dialog or an
 * invalid serial dialog. Registration callbacks report back to the view model. Once the state
 * shows a valid licence, a wicloud registration and a device session, navigation moves to a
 * destination that starts RequestPermissionActivity. Every dialog here ignores dismiss requests,
 * so the user cannot close one by tapping outside it or pressing back. Each stays up until the
 * state driving it changes.
 */
package com.tormetra.android.pos

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.ElevatedButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.tormetra.android.pos.data.network.InternetConnectivityManager
import com.tormetra.android.pos.ui.ConnectivityUiView
import com.tormetra.android.pos.ui.theme.WiandroidposappTheme
import com.tormetra.android.pos.view.activities.RequestPermissionActivity
import dagger.hilt.android.AndroidEntryPoint
import de.tormetra.kmp.core.registration.presentation.register.RegistrationRoot

/**
 * NoLicenceDialog
 *
 * Dialog wird angezeigt, wenn das Basis-Lizenzmodul nicht aktiv ist oder die Sync-Konfigurationsdaten fehlen.
 */
@Composable
fun NoLicenceDialog(
    deviceId: String?,
    onRetry: () -> Unit
) {
    // The empty onDismissRequest keeps the dialog open on back presses and outside taps. The
    // caller hides it by no longer composing it.
    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            TextButton(onClick = { onRetry() }) {
                // The button only calls onRetry and does not close the dialog. It goes away only
                // when the caller's licence state turns valid.
                Text("Erneut versuchen")
            }
        },
        icon = {
            Icon(
                Icons.Default.Warning,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error
            )
        },
        title = {
            Text(
                "Lizenz ungültig",
                style = MaterialTheme.typography.headlineSmall
            )
        },
        text = {
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Column spacedBy(8.dp) adds 8dp between every child, Spacers included.
                Text(
                    "Das Basis-Lizenzmodul ist nicht aktiv oder die Sync-Konfigurationsdaten sind nicht vorhanden.",
                    style = MaterialTheme.typography.bodyMedium
                )

                // With 8dp on each side of this 4dp Spacer, the gap above the ID line is 8 + 4 + 8
                // = 20dp.
                Spacer(modifier = Modifier.height(4.dp))

                // A null deviceId is printed by the string template as the literal text null.
                Text(
                    text = "wicloud Geräte-ID: $deviceId",
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.primary
                )

                // This gives the same 20dp gap before the checklist heading.
                Spacer(modifier = Modifier.height(4.dp))

                // The heading and the two bullets after it list what to check. Each bullet is
                // plain text with a bullet character in front.
                Text(
                    "Bitte überprüfen Sie:",
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    "• Lizenzaktivierung in der wicloud",
                    style = MaterialTheme.typography.bodySmall
                )
                Text(
                    "• Sync-URL und Sync-Token",
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    )
}

/**
 * Hilt injects this activity through the Hilt_SetupDeviceActivity base class, which is what makes
 * viewModels() able to build a Hilt view model.
 */
@AndroidEntryPoint(ComponentActivity::class)
class SetupDeviceActivity : Hilt_SetupDeviceActivity() {

    /**
     * viewModels() scopes the view model to this activity, so its uiState survives configuration
     * changes.
     */
    private val setupDeviceViewmodel: SetupDeviceViewmodel by viewModels()

    /**
     * Being lazy, the manager is first created inside setContent, after the activity and its
     * lifecycleScope exist. It receives that scope.
     */
    private val internetConnectivityManager by lazy {
        InternetConnectivityManager(
            context = this,
            scope = lifecycleScope
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen must be called before super.onCreate, as the splash screen library
        // requires.
        val splashScreen = installSplashScreen()

        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // The condition is checked on every frame, so it reads uiState.value directly instead of
        // collecting the flow. The splash stays while showSplashScreen is true.
        splashScreen.setKeepOnScreenCondition {
            setupDeviceViewmodel.uiState.value.showSplashScreen
        }

        setContent {
            WiandroidposappTheme {
                Scaffold(
                    modifier = Modifier.fillMaxSize()
                ) { innerPadding ->

                    val uiState = setupDeviceViewmodel.uiState.collectAsStateWithLifecycle()
                    // Drives which of the two registration views shows in the Registration
                    // destination.
                    val isConnected = internetConnectivityManager.connectionAsStateFlow.collectAsStateWithLifecycle()

                    // The nav controller is remembered outside the NavHost, so it survives the
                    // NavHost leaving composition while the serial dialog is up.
                    val navController = rememberNavController()

                    // Leave the setup once the device is registered, has a session and a valid licence
                    LaunchedEffect(
                        uiState.value.isRegisteredAtWicloud,
                        uiState.value.hasDeviceSession,
                        uiState.value.isLicenceValid
                    ) {
                        // All three flags must hold. The effect runs again whenever any of them
                        // changes. For example, a valid licence plus a registration but no session
                        // does not navigate; it navigates once hasDeviceSession becomes true.
                        if (uiState.value.isLicenceValid &&
                            uiState.value.isRegisteredAtWicloud &&
                            uiState.value.hasDeviceSession
                        ) {
                            navController.navigate(NavigateToWicash)
                        }
                    }

                    // The serial dialog shows whenever showInvalidCashdeskSerialDialog is true,
                    // whatever the licence state.
                    AnimatedVisibility(
                        visible = uiState.value.showInvalidCashdeskSerialDialog,
                        content = {
                            InvalidCashdeskSerialDialog()
                        }
                    )

                    // This block is independent of the serial dialog, so both dialogs can be on
                    // screen at once when the licence is invalid too.
                    AnimatedVisibility(visible = !uiState.value.isLicenceValid) {
                        // Retry asks the view model to fetch the licence again. The dialog hides
                        // only when isLicenceValid becomes true.
                        NoLicenceDialog(
                            deviceId = uiState.value.deviceID,
                            onRetry = {
                                setupDeviceViewmodel.retryFetchingLicence()
                            }
                        )
                    }

                    // The whole navigation content, including registration, leaves composition
                    // while the serial dialog is shown.
                    AnimatedVisibility(
                        visible = !uiState.value.showInvalidCashdeskSerialDialog
                    ) {
                        // Registration is always the first destination. NavigateToWicash is
                        // reached only through the LaunchedEffect above.
                        NavHost(navController, startDestination = Registration) {
                            composable<NavigateToWicash> {
                                val context = LocalContext.current
                                // The destination draws no UI. Composing it starts
                                // RequestPermissionActivity, and this activity is not finished
                                // here.
                                startActivity(
                                    Intent(context, RequestPermissionActivity::class.java)
                                )
                            }

                            composable<Registration> {
                                // The two AnimatedVisibility blocks use opposite conditions, so
                                // exactly one of the connectivity view and the registration flow
                                // is visible.
                                AnimatedVisibility(visible = !isConnected.value) {
                                    ConnectivityUiView(applicationContext)
                                }

                                AnimatedVisibility(visible = isConnected.value) {
                                    // onSetupComplete and onSetupFinished lead to different view
                                    // model calls. The second requests the device session and
                                    // licence update with the argument false.
                                    RegistrationRoot(onSetupComplete = {
                                        setupDeviceViewmodel.onSetupComplete()
                                    }, onSetupFinished = {
                                        setupDeviceViewmodel.getWicloudDeviceSessionAndUpdateLicence(false)
                                    })
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}

/**
 * A card-style version of the licence dialog whose texts come from shared string resources. Unlike
 * NoLicenceDialog, it replaces a null deviceId with an empty string before formatting.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NoLicenceCardDialog(
    deviceId: String?,
    onConfirm: () -> Unit
) {
    // An empty onDismissRequest again leaves closing the dialog to the caller, after onConfirm.
    BasicAlertDialog(
        onDismissRequest = { },
        content = {
            Card(
                modifier = Modifier.padding(dimensionResource(id = de.tormetra.kmp.common.R.dimen.padding_default)),
                colors = CardColors(
                    containerColor = Color.Red,
                    contentColor = Color.Black,
                    disabledContainerColor = Color.Red,
                    disabledContentColor = Color.Black
                ),
                shape = RoundedCornerShape(size = 16.dp)
            ) {
                // Uses padding_default horizontally and padding_page vertically, both taken from
                // the shared dimension resources.
                Column(modifier = Modifier.padding(
                    horizontal = dimensionResource(id = de.tormetra.kmp.common.R.dimen.padding_default),
                    vertical = dimensionResource(id = de.tormetra.kmp.common.R.dimen.padding_page)
                )) {
                    Text(
                        text = stringResource(id = de.tormetra.kmp.common.R.string.alert_title_attention),
                        color = Color.Black,
                        style = MaterialTheme.typography.headlineLarge
                    )
                    Spacer(modifier = Modifier.height(height = dimensionResource(id = de.tormetra.kmp.common.R.dimen.padding_default)))
                    // The device ID is passed as the format argument of
                    // alert_text_no_licence_with_id.
                    Text(
                        text = stringResource(id = de.tormetra.kmp.common.R.string.alert_text_no_licence_with_id, deviceId ?: ""),
                        color = Color.Black,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // padding_section separates the message from the button. The earlier spacer
                    // uses padding_default.
                    Spacer(modifier = Modifier.height(height = dimensionResource(id = de.tormetra.kmp.common.R.dimen.padding_section)))
                    ElevatedButton(
                        onClick = {
                            onConfirm()
                        }
                    ) {
                        // The retry label is uppercased at runtime, so the resource can stay in
                        // normal case.
                        Text(
                            text = stringResource(id = de.tormetra.kmp.common.R.string.alert_button_retry).uppercase()
                        )
                    }
                }
            }
        }
    )
}

/**
 * Takes no parameters and offers no button. Its visibility depends only on
 * showInvalidCashdeskSerialDialog in the activity.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InvalidCashdeskSerialDialog() {
    // Dismiss requests are ignored, so the dialog stays until the state flag turns false.
    BasicAlertDialog(
        content = {
            Card(
                colors = CardColors(
                    containerColor = Color.Red,
                    contentColor = Color.Black,
                    disabledContainerColor = Color.Red,
                    disabledContentColor = Color.Black
                )
            ) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // The message comes from the shared alert_invalid_cashdesk_serial resource,
                    // not from the German text held in ComposableSingletonsSetupDeviceActivity.
                    Text(
                        text = stringResource(id = de.tormetra.kmp.common.R.string.alert_invalid_cashdesk_serial),
                        color = Color.Black,
                        style = MaterialTheme.typography.headlineSmall
                    )
                }
            }
        },
        onDismissRequest = { }
    )
}

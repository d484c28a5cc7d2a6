/*
 * Holds the device-setup screen's state and fills it from wicloud. At creation it reads the stored
 * registration: with one it fetches session and licence behind the splash screen, without one it
 * only hides the splash. Each wicloud call goes through fetch, which runs it on the IO dispatcher
 * and hides the splash once it returns or throws.
 */
package com.tormetra.android.pos

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import de.tormetra.kmp.core.registration.WicloudClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import javax.inject.Inject

/** isLicenceValid starts true, so the licence dialog can't show before wicloud answered. */
data class SetupDeviceUiState(
    val showSplashScreen: Boolean = true,
    val isRegisteredAtWicloud: Boolean = false,
    val hasDeviceSession: Boolean = false,
    val isLicenceValid: Boolean = true,
    val showInvalidCashdeskSerialDialog: Boolean = false,
    val deviceID: String? = null
)

@HiltViewModel
class SetupDeviceViewmodel @Inject constructor(private val wicloud: WicloudClient) : ViewModel() {

    private val _uiState = MutableStateFlow(SetupDeviceUiState())
    val uiState: StateFlow<SetupDeviceUiState> = _uiState.asStateFlow()

    init {
        val registration = wicloud.storedRegistration()
        // Both fields come from one read, so a stored ID without a token counts as unregistered
        // and leaves deviceID null.
        _uiState.update { it.copy(isRegisteredAtWicloud = registration != null, deviceID = registration?.deviceId) }
        if (registration != null) getWicloudDeviceSessionAndUpdateLicence(true)
        else _uiState.update { it.copy(showSplashScreen = false) }
    }

    fun onSetupComplete() {
        // Reads the preferences again because registration stored them through its own
        // WicloudClient; no session or licence is fetched here.
        _uiState.update { it.copy(isRegisteredAtWicloud = true, deviceID = wicloud.storedRegistration()?.deviceId) }
    }

    /** The session is shown only with the licence's answer, as isLicenceValid is true until then. */
    fun getWicloudDeviceSessionAndUpdateLicence(showSplashScreen: Boolean) = fetch(showSplashScreen) {
        // No session means an early return: the licence isn't asked and hasDeviceSession keeps its
        // value.
        val session = wicloud.fetchDeviceSession() ?: return@fetch
        val isLicenceValid = wicloud.fetchLicence()
        _uiState.update {
            it.copy(
                hasDeviceSession = true,
                showInvalidCashdeskSerialDialog = session.cashdeskSerial.isEmpty(),
                isLicenceValid = isLicenceValid
            )
        }
    }

    fun retryFetchingLicence() = fetch(false) {
        val isLicenceValid = wicloud.fetchLicence()
        _uiState.update { it.copy(isLicenceValid = isLicenceValid) }
    }

    /** An unreachable wicloud leaves the flags as they were. */
    private fun fetch(showSplashScreen: Boolean, calls: () -> Unit) {
        // Set before launch so the splash is up while the calls run; the retry passes false and
        // keeps the current screen.
        _uiState.update { it.copy(showSplashScreen = showSplashScreen) }
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { calls() }
            } catch (e: IOException) {
                // wicloud unreachable
            } finally {
                _uiState.update { it.copy(showSplashScreen = false) }
            }
        }
    }
}

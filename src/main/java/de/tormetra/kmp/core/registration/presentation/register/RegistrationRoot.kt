/*
 * Composes the registration form: a code field, an error line and a button. The button rejects a
 * blank code at once, otherwise trims it and calls register on the IO dispatcher, turning the
 * outcome into an error string resource or null. Only with null are both callbacks called,
 * onSetupComplete first.
 */
package de.tormetra.kmp.core.registration.presentation.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import de.tormetra.kmp.common.R
import de.tormetra.kmp.core.registration.WicloudClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/** Registers the device at wicloud with the code that wicloud gave the shop. */
@Composable
fun RegistrationRoot(onSetupComplete: () -> Unit, onSetupFinished: () -> Unit) {
    val context = LocalContext.current
    // Remembered and built from the application context, so recompositions reuse one client and it
    // holds no activity.
    val wicloud = remember { WicloudClient(context.applicationContext) }
    val scope = rememberCoroutineScope()
    // The typed code survives recreation through rememberSaveable; the error below uses plain
    // remember and starts empty again.
    var code by rememberSaveable { mutableStateOf("") }
    var error by remember { mutableStateOf<Int?>(null) }

    Column(
        modifier = Modifier.fillMaxSize().padding(dimensionResource(R.dimen.padding_page)),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.padding_default))
    ) {
        OutlinedTextField(
            value = code,
            onValueChange = { code = it },
            label = { Text(stringResource(R.string.registration_code)) },
            singleLine = true,
            isError = error != null
        )
        error?.let { Text(stringResource(it), color = MaterialTheme.colorScheme.error) }
        Button(onClick = {
            if (code.isBlank()) {
                error = R.string.registration_error_empty
                return@Button
            }
            scope.launch {
                // Each press replaces the error: null on success, the unknown-code message when
                // register returns false, the unreachable one on IOException; other exceptions
                // aren't caught here.
                error = try {
                    if (withContext(Dispatchers.IO) { wicloud.register(code.trim()) }) null
                    else R.string.registration_error_unknown
                } catch (e: IOException) {
                    R.string.registration_error_unreachable
                }
                // Reached on the composition's scope after the IO call, so the callbacks run on
                // the main thread.
                if (error == null) {
                    onSetupComplete()
                    onSetupFinished()
                }
            }
        }) {
            Text(stringResource(R.string.registration_button))
        }
    }
}

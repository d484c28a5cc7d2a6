/*
 * Wraps content in MaterialTheme with the default light colour scheme, whatever the system's dark
 * setting.
 */
package com.tormetra.android.pos.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

@Composable
fun WiandroidposappTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = lightColorScheme(), content = content)
}

/*
 * Shows the no-internet string as one text filling the screen with 24 dp padding, the string read
 * through the passed context.
 */
package com.tormetra.android.pos.ui

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tormetra.android.pos.R

@Composable
fun ConnectivityUiView(context: Context) {
    Text(context.getString(R.string.no_internet_connection), Modifier.fillMaxSize().padding(24.dp))
}

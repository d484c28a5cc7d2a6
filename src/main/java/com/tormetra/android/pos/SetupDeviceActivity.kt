package com.tormetra.android.pos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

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
    // The empty dismiss handler stops back presses and outside taps from closing the dialog, so
    // retry is the only way out.
    AlertDialog(
        onDismissRequest = { },
        confirmButton = {
            TextButton(onClick = { onRetry() }) {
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
                Text(
                    "Das Basis-Lizenzmodul ist nicht aktiv oder die Sync-Konfigurationsdaten sind nicht vorhanden.",
                    style = MaterialTheme.typography.bodyMedium
                )

                // Each spacer adds to the column's 8 dp spacing, so the gap around the device ID
                // is 8 + 4 + 8 = 20 dp.
                Spacer(modifier = Modifier.height(4.dp))

                // The string template prints a null device ID as the text "null" rather than
                // dropping the line.
                Text(
                    text = "wicloud Geräte-ID: $deviceId",
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Medium,
                    color = MaterialTheme.colorScheme.primary
                )

                Spacer(modifier = Modifier.height(4.dp))

                Text(
                    "Bitte überprüfen Sie:",
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.Medium
                )
                // The two checklist items match the two causes named in the message above.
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

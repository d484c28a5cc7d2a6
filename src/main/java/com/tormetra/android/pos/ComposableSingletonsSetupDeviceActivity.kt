/*
 * Holds Compose content lambdas as mutable JVM fields on a singleton, so each piece of UI is built
 * once and can be handed around as a value. The pieces are an invalid serial number message and
 * its blocking dialog, a retry button label, a warning icon and a licence title. The dialog does
 * not copy the message; it reads the invalidSerialText field each time it composes.
 */
package com.tormetra.android.pos

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object ComposableSingletonsSetupDeviceActivity {
    /**
     * The message is split over three lines with \n. Because the field is a var, assigning it
     * again changes what invalidSerialDialog shows the next time it composes.
     */
    @JvmField
    internal var invalidSerialText: @Composable () -> Unit = {
        Text("Die Kasse konnte nicht initialisiert werden.\nGrund: Invalide Kassenseriennummer\nBitte kontaktieren Sie den Support.")
    }

    // Blocking dialog shown for an invalid register serial number; dismissing it does nothing
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmField
    internal var invalidSerialDialog: @Composable AnimatedVisibilityScope.() -> Unit = {
        BasicAlertDialog(
            onDismissRequest = {},
            content = invalidSerialText
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material buttons, which lay out their
     * children in a row.
     */
    @JvmField
    internal var retryButtonText: @Composable RowScope.() -> Unit = {
        Text("Erneut versuchen")
    }

    /**
     * A null contentDescription marks the icon as decorative for accessibility services. The tint
     * follows the theme's error colour.
     */
    @JvmField
    internal var warningIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Warning, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    /**
     * headlineSmall gives the same heading style that NoLicenceDialog uses for its own inline
     * title.
     */
    @JvmField
    internal var licenceTitle: @Composable () -> Unit = {
        Text("Lizenz ungültig", style = MaterialTheme.typography.headlineSmall)
    }
}

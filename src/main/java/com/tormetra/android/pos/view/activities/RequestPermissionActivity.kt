/*
 * A bare ComponentActivity subclass that adds no behaviour of its own.
 */
package com.tormetra.android.pos.view.activities

import androidx.activity.ComponentActivity

class RequestPermissionActivity : ComponentActivity()

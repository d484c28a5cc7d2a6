/*
 * Two field-less serializable singletons, each standing for one fixed value.
 */
package com.tormetra.android.pos

import kotlinx.serialization.Serializable

@Serializable
object Registration

@Serializable
object NavigateToWicash

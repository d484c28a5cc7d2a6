package com.fenvevo.base.common.util

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt

object ThemeUtils {

    /** The colour that the context's theme gives the attribute; 0 when the theme sets none. */
    @ColorInt
    fun getColorFromThemeAttribute(@AttrRes attr: Int, context: Context): Int {
        val attributes = context.obtainStyledAttributes(intArrayOf(attr))
        try {
            return attributes.getColor(0, 0)
        } finally {
            attributes.recycle()
        }
    }
}

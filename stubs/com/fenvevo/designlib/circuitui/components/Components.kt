// Stand-in for the fenvevo design library's components: only what Views.kt calls.
package com.fenvevo.designlib.circuitui.components

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.fenvevo.designlib.circuitui.models.SumUpNotificationToastStyle

data class SumUpToastConfig(
    val style: SumUpNotificationToastStyle,
    val description: String,
    val isDismissibleByUser: Boolean
)

class StackOfToastsLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    fun submitNotification(config: SumUpToastConfig) {
        val toast = TextView(context)
        toast.text = config.description
        if (config.isDismissibleByUser) toast.setOnClickListener { removeView(it) }
        addView(toast)
    }
}

class SumUpHeaderBar(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    val actionIcon = ImageView(context).also { addView(it) }

    fun setActionIcon(icon: Drawable) = actionIcon.setImageDrawable(icon)
}

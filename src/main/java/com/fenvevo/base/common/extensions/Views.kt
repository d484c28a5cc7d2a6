/*
 * Extension helpers for Android views: showing popups anchored to a view (a PopupWindow built from
 * a ViewBinding, or a PopupMenu built from id pairs), switching visibility, dismissing the soft
 * keyboard, walking view trees, posting toasts to a StackOfToastsLayout, tinting a header bar icon
 * with the theme accent, and checking whether a DialogFragment's dialog is up. The binding popup
 * depends on iterateRecursively to wire clicks on its leaf views, and setTextOrGone builds on gone
 * and visible.
 */
package com.fenvevo.base.common.extensions

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBinding
import com.fenvevo.base.common.util.ThemeUtils
import com.fenvevo.designlib.circuitui.R
import com.fenvevo.designlib.circuitui.components.StackOfToastsLayout
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar
import com.fenvevo.designlib.circuitui.components.SumUpToastConfig
import com.fenvevo.designlib.circuitui.models.SumUpNotificationToastStyle

fun <T : ViewBinding> View.showPopupMenu(
    bindingInflater: (inflater: LayoutInflater) -> T,
    onInflate: (T.() -> Unit) = {},
    onClick: (View) -> Unit,
) {
    val binding = bindingInflater(LayoutInflater.from(context))
    // onInflate runs before measuring, so any content it sets is reflected in the measured height
    // used for the popup.
    binding.onInflate()
    binding.root.measure(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
    val popupWindow = PopupWindow(
        binding.root,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        true,
    )
    popupWindow.width = ViewGroup.LayoutParams.WRAP_CONTENT
    // The height is fixed to the height measured above rather than left to wrap.
    popupWindow.height = binding.root.measuredHeight
    popupWindow.elevation = 15f

    // Every leaf view of the popup forwards its click and closes the popup
    (binding.root as ViewGroup).iterateRecursively { view ->
        view.setOnClickListener {
            onClick(view)
            popupWindow.dismiss()
        }
    }
    // Lays the popup out in screen coordinates (FLAG_LAYOUT_IN_SCREEN); set before showing to take effect.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) popupWindow.setIsLaidOutInScreen(true)
    PopupWindowCompat.showAsDropDown(
        /* popupWindow = */ popupWindow,
        /* anchor = */ this,
        /* xoff = */ 0,
        /* yoff = */ 0,
        /* gravity = */ Gravity.START or Gravity.CENTER_VERTICAL
    )
}

/**
 * Adds to the current padding instead of replacing it, so repeated calls accumulate: paddingLeft 8
 * with left = 4 becomes 12.
 */
inline fun View.addPaddingOpt(
    left: Int = 0,
    top: Int = 0,
    right: Int = 0,
    bottom: Int = 0
) = setPadding(
    paddingLeft + left,
    paddingTop + top,
    paddingRight + right,
    paddingBottom + bottom
)

fun View.showPopupMenu(menuItems: List<Pair<Int, Int>>, onClick: (Int) -> Unit) {
    val menu = PopupMenu(context, this)
    // Each pair is (item id, title string resource); the item id is what onClick later receives,
    // and every item gets order 1.
    menuItems.forEach { menu.menu.add(Menu.NONE, it.first, 1, it.second) }
    menu.setOnMenuItemClickListener {
        onClick(it.itemId)
        // Returning true marks the click as handled.
        true
    }

    menu.show()
}

fun View.visible(isVisible: Boolean, hideCompletely: Boolean = false) {
    // isVisible takes priority; hideCompletely only decides between GONE and INVISIBLE when
    // hiding.
    visibility = when {
        isVisible -> View.VISIBLE
        hideCompletely -> View.GONE
        else -> View.INVISIBLE
    }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.hideKeyboard() {
    val inputMethodManager = ContextCompat.getSystemService(context, InputMethodManager::class.java)
    // If no InputMethodManager is available, nothing happens.
    inputMethodManager?.hideSoftInputFromWindow(windowToken, 0)
}

fun ViewGroup.hideKeyboardWhenTappingOn() {
    // Clickable and focusable-in-touch-mode let the group take focus away from a focused input
    // field when tapped.
    this.isClickable = true
    this.isFocusableInTouchMode = true
    this.setOnTouchListener { v, event ->
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                v.hideKeyboard()
                this.requestFocus()
            }
        }
        // Returning true consumes every touch event that reaches the group itself, not just
        // ACTION_DOWN.
        true
    }
}

/**
 * Visits depth-first in child index order; only non-ViewGroup views are passed to action, and an
 * empty group does nothing.
 */
fun ViewGroup.iterateRecursively(action: (View) -> Unit) {
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        if (child is ViewGroup) {
            child.iterateRecursively(action)
        } else {
            action(child)
        }
    }
}

fun StackOfToastsLayout.displayToast(
    @StringRes description: Int,
    style: SumUpNotificationToastStyle = SumUpNotificationToastStyle.Confirm,
    dismissibleByUser: Boolean = true,
) {
    // Resolves the string resource, then delegates to the String overload.
    displayToast(context.getString(description), style, dismissibleByUser)
}

fun StackOfToastsLayout.displayToast(
    description: String,
    style: SumUpNotificationToastStyle = SumUpNotificationToastStyle.Confirm,
    dismissibleByUser: Boolean = true,
) {
    submitNotification(
        SumUpToastConfig(
            style = style,
            description = description,
            isDismissibleByUser = dismissibleByUser
        )
    )
}

fun TextView.setTextOrGone(text: String?) {
    // Whitespace-only text also counts as empty, so "  " hides the view with GONE.
    if (text.isNullOrBlank()) {
        gone()
    } else {
        this.text = text
        visible()
    }
}

fun SumUpHeaderBar.setPrimaryColorTintedIcon(@DrawableRes icon: Int) {
    // If the drawable cannot be loaded, the header icon is left unchanged.
    AppCompatResources.getDrawable(context, icon)?.let {
        // The drawable is wrapped so the tint can be applied to it.
        val primaryColoredDrawable = DrawableCompat.wrap(it)
        DrawableCompat.setTint(
            primaryColoredDrawable,
            ThemeUtils.getColorFromThemeAttribute(
                R.attr.circuitUi_tokens_foreground_Accent,
                context
            )
        )
        setActionIcon(primaryColoredDrawable)
    }
}

/**
 * Null-safe: false for a null fragment, a missing dialog, or a fragment that is being removed.
 */
inline fun DialogFragment?.isShowing() = this != null && dialog != null &&
    dialog!!.isShowing && !isRemoving

/*
 * Robolectric tests for view extension functions and components: popup menus, visibility and
 * padding helpers, recursive child iteration, a toast stack, dialog-fragment state, keyboard
 * hiding on tap and icon tinting in a header bar. JUnit makes a fresh instance per test, so each
 * test gets its own set-up AppCompatActivity, and group nests views in LinearLayouts to build
 * trees.
 */
package com.fenvevo.base.common.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.fenvevo.designlib.circuitui.components.StackOfToastsLayout
import com.fenvevo.designlib.circuitui.components.SumUpHeaderBar
import com.tormetra.android.pos.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ViewsTest {

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun group(vararg children: View) = LinearLayout(activity).apply { children.forEach(::addView) }

    @Test
    fun popupMenusHandBackTheClick() {
        val anchor = TextView(activity).also { activity.setContentView(it) }
        val leaf = TextView(activity)
        val root = group(TextView(activity), group(leaf))
        var clicked: View? = null
        // The binding's root is the nested tree; a click on its deepest leaf must reach onClick as
        // that leaf and dismiss the popup.
        anchor.showPopupMenu({ androidx.viewbinding.ViewBinding { root } }, onClick = { clicked = it })
        val popup = shadowOf(activity.application).latestPopupWindow
        leaf.performClick()
        assertEquals(leaf, clicked)
        assertFalse(popup.isShowing)

        var clickedId = 0
        // List form takes pairs of item ID and string resource; clicking position 1 must report ID
        // 2, not the position.
        anchor.showPopupMenu(listOf(1 to R.string.alert_button_retry, 2 to R.string.app_name)) { clickedId = it }
        ShadowLooper.idleMainLooper()
        val list = shadowOf(activity.application).latestPopupWindow.contentView as ListView
        list.performItemClick(list.adapter.getView(1, null, list), 1, 0)
        assertEquals(2, clickedId)
    }

    @Test
    fun viewHelpers() {
        val view = TextView(activity)
        view.visible(false)
        assertEquals(View.INVISIBLE, view.visibility)
        view.visible(false, hideCompletely = true)
        assertEquals(View.GONE, view.visibility)
        view.setTextOrGone("Kasse")
        assertEquals(View.VISIBLE to "Kasse", view.visibility to view.text.toString())
        // A single space counts as no text and hides the view.
        view.setTextOrGone(" ")
        assertEquals(View.GONE, view.visibility)

        view.setPadding(8, 1, 2, 3)
        // Adds only on the sides passed: left 8+4=12 and bottom 3+1=4, with top and right
        // unchanged.
        view.addPaddingOpt(left = 4, bottom = 1)
        assertEquals(listOf(12, 1, 2, 4), listOf(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom))

        val leaves = listOf(View(activity), View(activity), View(activity))
        val reached = mutableListOf<View>()
        // Only leaves are reported, depth-first: groups and the empty nested group are skipped, so
        // the order is leaves 0, 1, 2 rather than 0, 2, 1.
        group(leaves[0], group(leaves[1], group()), leaves[2]).iterateRecursively { reached += it }
        assertEquals(leaves, reached)

        val stack = StackOfToastsLayout(activity)
        stack.displayToast(R.string.app_name)
        stack.displayToast("Gespeichert")
        // Resource and plain string both become TextView children in call order; the resource is
        // expected to read Kasse.
        assertEquals(listOf("Kasse", "Gespeichert"), (0..1).map { (stack.getChildAt(it) as TextView).text })

        assertFalse((null as DialogFragment?).isShowing())
        val fragment = DialogFragment()
        fragment.showNow(activity.supportFragmentManager, null)
        assertTrue(fragment.isShowing())
        fragment.dismissNow()
        assertFalse(fragment.isShowing())
    }

    @Test
    fun tapHidesTheKeyboard() {
        val field = EditText(activity)
        val layout = group(field).also { activity.setContentView(it) }
        layout.hideKeyboardWhenTappingOn()
        val inputMethodManager = activity.getSystemService(InputMethodManager::class.java)!!
        inputMethodManager.showSoftInput(field, 0)
        // A touch at (1, 1) on the layout must hide the soft keyboard and leave the layout itself
        // focused.
        layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        assertFalse(shadowOf(inputMethodManager).isSoftInputVisible)
        assertTrue(layout.isFocused)
    }

    /**
     * Native graphics mode makes Robolectric really draw into the bitmap, which the pixel check
     * needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun headerIconIsTintedWithTheAccent() {
        val header = SumUpHeaderBar(activity)
        header.setPrimaryColorTintedIcon(android.R.drawable.ic_delete)
        val icon = header.actionIcon.drawable
        val bitmap = Bitmap.createBitmap(icon.intrinsicWidth, icon.intrinsicHeight, Bitmap.Config.ARGB_8888)
        icon.setBounds(0, 0, bitmap.width, bitmap.height)
        icon.draw(Canvas(bitmap))
        // Keeps only fully opaque pixels, so transparent and partly transparent edge pixels can't
        // add other colours.
        val opaque = (0 until bitmap.width * bitmap.height).map { bitmap.getPixel(it % bitmap.width, it / bitmap.width) }.filter { it ushr 24 == 0xFF }
        assertEquals(setOf(0xFF1565C0.toInt()), opaque.toSet())
    }
}

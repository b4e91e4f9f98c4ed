/*
 * View helpers: inflating a layout that takes this group's layout params without being attached,
 * and switching a view between visible and gone.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

fun ViewGroup.inflate(layoutId: Int): View = LayoutInflater.from(context).inflate(layoutId, this, false)

fun View.setVisible(visible: Boolean) {
    // Hidden views use GONE, so they take no space in the layout.
    visibility = if (visible) View.VISIBLE else View.GONE
}

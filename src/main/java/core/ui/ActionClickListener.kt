/*
 * A click callback, with a visibility hook that does nothing unless overridden.
 */
package core.ui

import android.view.View

interface ActionClickListener {
    fun onClick(v: View?)

    fun onUserVisible(visible: Boolean) {}
}

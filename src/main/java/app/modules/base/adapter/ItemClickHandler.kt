/*
 * Receives a row click with the clicked view, which may be null, and that row's item.
 */
package app.modules.base.adapter

import android.view.View

interface ItemClickHandler<T> {
    fun onItemClick(v: View?, item: T)
}

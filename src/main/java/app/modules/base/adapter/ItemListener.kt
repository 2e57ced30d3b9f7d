/*
 * Called after each row is bound, with its holder, position and view type.
 */
package app.modules.base.adapter

import androidx.databinding.ViewDataBinding

interface ItemListener {
    fun onBindItem(holder: BindingHolder<out ViewDataBinding>?, position: Int, viewType: Int)
}

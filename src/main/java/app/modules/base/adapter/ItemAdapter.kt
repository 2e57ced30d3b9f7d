/*
 * RecyclerView adapter that inflates one data binding layout per row, binds each row's item and
 * click handler, and turns changes of an observable list into adapter notifications. The list
 * callback is registered only while a RecyclerView is attached, so a detached adapter no longer
 * follows the list. The handler and listener can be set at any time and apply from the next bind
 * on.
 */
package app.modules.base.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/** Binds each item of [items] to [layoutId] (item as variable 5, handler as 9) and follows the list's changes. */
class ItemAdapter<T>(context: Context, private val layoutId: Int, private val items: ObservableList<T>) :
    RecyclerView.Adapter<BindingHolder<ViewDataBinding>>() {

    private val inflater = LayoutInflater.from(context)
    private var itemClickHandler: ItemClickHandler<T>? = null
    private var itemListener: ItemListener? = null

    /**
     * Maps each list change onto the closest RecyclerView notification, so insertions, removals
     * and changes animate per range.
     */
    private val listCallback = object : ObservableList.OnListChangedCallback<ObservableList<T>>() {
        @SuppressLint("NotifyDataSetChanged")
        override fun onChanged(sender: ObservableList<T>) = notifyDataSetChanged()

        override fun onItemRangeChanged(sender: ObservableList<T>, start: Int, count: Int) =
            notifyItemRangeChanged(start, count)

        override fun onItemRangeInserted(sender: ObservableList<T>, start: Int, count: Int) =
            notifyItemRangeInserted(start, count)

        // RecyclerView can only notify one item moved at a time, so a range move of any count is
        // reported as a full refresh.
        @SuppressLint("NotifyDataSetChanged")
        override fun onItemRangeMoved(sender: ObservableList<T>, from: Int, to: Int, count: Int) =
            notifyDataSetChanged()

        override fun onItemRangeRemoved(sender: ObservableList<T>, start: Int, count: Int) =
            notifyItemRangeRemoved(start, count)
    }

    fun setItemClickHandler(handler: ItemClickHandler<T>) {
        itemClickHandler = handler
    }

    fun setItemListener(listener: ItemListener) {
        itemListener = listener
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingHolder(DataBindingUtil.inflate<ViewDataBinding>(inflater, layoutId, parent, false))

    /**
     * Variables are set first, and executePendingBindings applies them at once, so the row shows
     * its new item before it is laid out. The listener runs last and sees the bound holder.
     */
    override fun onBindViewHolder(holder: BindingHolder<ViewDataBinding>, position: Int) {
        holder.binding.setVariable(5, items[position])
        // A null handler is bound when none has been set.
        holder.binding.setVariable(9, itemClickHandler)
        holder.binding.executePendingBindings()
        itemListener?.onBindItem(holder, position, holder.itemViewType)
    }

    /**
     * The list holds the callback only between attach and detach, so a removed adapter is not kept
     * notified by the list.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) = items.addOnListChangedCallback(listCallback)

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) = items.removeOnListChangedCallback(listCallback)
}

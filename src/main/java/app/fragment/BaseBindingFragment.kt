/*
 * Gives data-binding fragments one visibility callback, onVisibilityChanged, fed by four sources:
 * onResume and onPause, setUserVisibleHint for ViewPager paging, and onHiddenChanged for show and
 * hide. All four share lastEventTime, so an event within 300 ms of the last accepted one is
 * dropped. updateVisibility passes on a change of visibleState, or a repeat while readyToShow is
 * true. setUserVisibleHint sets debounceEnabled, which decides whether onResume and onPause report
 * at all. onCreateView inflates getLayoutId() into bindingView and then calls initView.
 */
package app.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import core.ui.ActionClickListener
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseBindingFragment<VB : ViewDataBinding> : Fragment(), ActionClickListener {
    
    /**
     * Assigned in onCreateView before initView runs, so it must not be read earlier.
     */
    lateinit var bindingView: VB
    lateinit var mContext: Context

    var shownOnce = false
    /**
     * Time of the last accepted event, shared by all four sources. Example: onResume is accepted
     * at t=1000, then a hint at t=1200 is dropped because 200 is not above 300.
     */
    private var lastEventTime = 0L
    private var visibleState = false // 当前状态（true=可见，false=隐藏）
    /**
     * While true, a call that repeats the current visibleState still reaches onVisibilityChanged;
     * each updateVisibility clears it for 100 ms.
     */
    var readyToShow = true
    /**
     * Only the newest job is kept and earlier ones are cancelled, so the 100 ms window restarts on
     * every call.
     */
    private var visibilityJob: Job? = null // 用来控制最终状态

    abstract fun getLayoutId(): Int

    abstract fun initView()

    // 更新状态
    abstract override fun onUserVisible(visible: Boolean)

    open fun onVisibilityChanged(visible: Boolean) {}

    override fun onPause() {
        super.onPause()
        if (debounceEnabled) {
            val now = System.currentTimeMillis()
            if (now - lastEventTime > 300) {
                lastEventTime = now
                updateVisibility(false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (debounceEnabled) {
            val now = System.currentTimeMillis()
            if (now - lastEventTime > 300) {
                lastEventTime = now
                updateVisibility(true)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Taken from the host activity; the !! throws if the fragment has none.
        mContext = activity!!
        setHasOptionsMenu(true)
        onUserVisible(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with the activity's inflater and no parent, so the container passed in is not
        // used.
        bindingView = DataBindingUtil.inflate(activity!!.layoutInflater, getLayoutId(), null, false)
        initView()
        return bindingView.root
    }


    // 包括 viewPager 的显示和隐藏
    // 注意：setUserVisibleHint(true) 在 onResume 之前执行，setUserVisibleHint(false) 在 onPause() 之后执行
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Counts as visible only when the hint is true and the fragment is not hidden.
        val visible = isVisibleToUser && !isHidden
        val now = System.currentTimeMillis()
        if (now - lastEventTime > 300) {
            lastEventTime = now
            // While the fragment is shown to the user and not hidden this keeps onPause/onResume
            // reporting; otherwise they stop reporting until another event sets it back.
            debounceEnabled = visible
            updateVisibility(visible)
        }
    }

    // 包括 fragment 的显示和隐藏
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isMenuVisible takes the place of the pager hint, so a shown page that is off screen in a
        // pager still reports hidden.
        val visible = !hidden && isMenuVisible
        val now = System.currentTimeMillis()
        if (now - lastEventTime > 300) {
            lastEventTime = now
            if (!shownOnce) debounceEnabled = visible else shownOnce = true
            updateVisibility(visible)
        }
    }

    /**
     * While false, onResume and onPause report nothing; setUserVisibleHint switches it.
     */
    var debounceEnabled = true

    /**
     * Trace: visibleState is false and updateVisibility(true) arrives, so the state flips, the
     * callback gets true and shownOnce is set. A second true within 100 ms is dropped; after 100
     * ms it fires again.
     */
    fun updateVisibility(visible: Boolean) {
        if (visibleState != visible) {
            visibleState = visible
            onVisibilityChanged(visible)
            if (visible) shownOnce = true
        } else if (readyToShow) {
            onVisibilityChanged(visible)
        }
        readyToShow = false
        visibilityJob?.cancel()
        visibilityJob = GlobalScope.launch {
            delay(100)
            readyToShow = true
        }
    }

    override fun onClick(view: View?) {}
}

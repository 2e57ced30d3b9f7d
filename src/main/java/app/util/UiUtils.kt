/*
 * Gives click throttling, keyboard hiding and the screen height, defaulting to contexts from
 * ActivityTracker.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.syvinor.base_lib.R
import java.util.Calendar

object UiUtils {
    private var clickTimeTagKey = R.id.click_time

    /**
     * The last run time is kept in the view's tag, so each view is throttled on its own. Example:
     * a run at 10000 stores 10000; a click at 10400 is ignored, since 400 is not above 500, and
     * one at 10600 runs.
     */
    fun throttleClick(view: View, interval: Int = 500, action: () -> Unit) {
        var lastTime = view.getTag(clickTimeTagKey) as? Long ?: 0L
        val now = Calendar.getInstance().timeInMillis
        if (now - lastTime > interval) {
            view.setTag(clickTimeTagKey, now)
            action.invoke()
        }
    }



    fun hideKeyboard(activity: Activity) {
        val peekDecorView = activity.window.peekDecorView()
        // Without a decor view there is no window token, so nothing is done.
        peekDecorView?.let {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(peekDecorView.windowToken, 0)
        }
    }

    /**
     * From API 30 the real metrics of the context's display are used, which take in the system
     * bars; below that the default display's metrics are used. Any exception gives 0, and a null
     * display leaves the height at 0.
     */
    fun getScreenHeight(context: Context = ActivityTracker.getTopActivity() ?: ActivityTracker.getAppContext()): Int {
        return try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val displayMetrics = DisplayMetrics()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display?.getRealMetrics(displayMetrics)
            } else {
                wm.defaultDisplay.getMetrics(displayMetrics)
            }
            displayMetrics.heightPixels
        } catch (_: Exception) {
            0
        }
    }

    /**
     * Worked out once when UiUtils is first used. If no activity is tracked by then,
     * ActivityTracker.init must already have run, because the default context is resolved outside
     * the try.
     */
    private var cachedScreenHeight: Int = getScreenHeight()

    /**
     * Returns the cached value and never measures again.
     */
    val screenHeight: Int get() = cachedScreenHeight
}

/*
 * Tracks live activities in creation order and counts started ones, both updated by
 * LifecycleCallbacks once init registers them. Activities are pushed on create and removed on
 * destroy, so the top is the newest activity still alive, not necessarily the resumed one.
 * finishAll finishes the whole stack and empties it. getAppContext needs init to have run first.
 */
package app.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import java.util.Stack

// 管理类
object ActivityTracker {
    private val activityStack = Stack<Activity>()

    private fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }

    private fun removeActivity(activity: Activity) {
        activityStack.remove(activity)
    }


    fun getTopActivity(): Activity? {
        return try {
            // lastElement throws on an empty stack, and the catch turns that into null.
            activityStack.lastElement()
        } catch (_: Exception) {
            null
        }
    }


    // 结束所有活动
     fun finishAll() {
        // Walks from newest to oldest, then clears at once instead of waiting for each destroy
        // callback.
        for (i in activityStack.indices.reversed()) {
            activityStack[i]?.finish()
        }
        activityStack.clear()
    }




    class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            addActivity(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            ActivityTracker.apply {
                // Raised on every start and lowered on every stop, so zero means no activity is
                // currently started.
                startedCount++
            }
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            ActivityTracker.apply {
                startedCount--
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {
            removeActivity(activity)
        }


    }

    private var application: Application? = null
    var startedCount = 0

    /**
     * Throws NullPointerException if init has not run.
     */
    fun getAppContext(): Context = application!!

    fun init(application: Application) {
        this.application = application
        // Only activities created after this registration are tracked.
        application.registerActivityLifecycleCallbacks(LifecycleCallbacks())
    }


}

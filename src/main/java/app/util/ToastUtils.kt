/*
 * Shows short toasts on the tracked application context, through the object or two top-level call
 * forms.
 */
package app.util

import android.widget.Toast

object ToastUtils {
    fun show(text: String) {
        Toast.makeText(ActivityTracker.getAppContext(), text, Toast.LENGTH_SHORT).show()
    }

    fun showToast(text: String) = show(text)
}

fun showToast(text: String) = ToastUtils.show(text)

@JvmName("showToastOf")
fun String.showToast() = ToastUtils.show(this)

/*
 * Sends a string to Logger at the level named by an android.util.Log constant. Any other value,
 * including Log.ERROR, logs as an error. A null or empty tag uses Logger's default tag; otherwise
 * Logger.t(tag) applies it to this one call.
 */
package app.util

import android.util.Log
import com.orhanobut.logger.Logger

fun String.logPrint(tag: String? = null, type: Int = Log.INFO) {
    when (type) {
        Log.DEBUG -> if (tag.isNullOrEmpty()) {
            Logger.d(this)
        } else {
            Logger.t(tag).d(this)
        }

        Log.WARN -> if (tag.isNullOrEmpty()) {
            Logger.w(this)
        } else {
            Logger.t(tag).w(this)
        }

        Log.INFO -> if (tag.isNullOrEmpty()) {
            Logger.i(this)
        } else {
            Logger.t(tag).i(this)
        }

        Log.VERBOSE -> if (tag.isNullOrEmpty()) {
            Logger.v(this)
        } else {
            Logger.t(tag).v(this)
        }

        else -> if (tag.isNullOrEmpty()) {
            Logger.e(this)
        } else {
            Logger.t(tag).e(this)
        }
    }
}

/**
 * The extension compiles to a static method with the same JVM signature, so this one needs a
 * different JVM name.
 */
@JvmName("logPrintOf")
fun logPrint(msg: String, tag: String? = null, type: Int = Log.INFO) = msg.logPrint(tag, type)

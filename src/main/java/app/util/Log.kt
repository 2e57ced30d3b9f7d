package app.util

import android.util.Log
import c.h.a.e_2

/**
 * An empty tag is treated like no tag.
 */
fun String.logPrint(tag: String? = null, type: Int = Log.INFO) {
    when (type) {
        Log.DEBUG -> if (tag.isNullOrEmpty()) {
            e_2.a(this)
        } else {
            e_2.e(tag).c(this)
        }

        Log.WARN -> if (tag.isNullOrEmpty()) {
            e_2.g(this)
        } else {
            e_2.e(tag).i(this)
        }

        Log.INFO -> if (tag.isNullOrEmpty()) {
            e_2.c(this)
        } else {
            e_2.e(tag).e(this)
        }

        Log.VERBOSE -> if (tag.isNullOrEmpty()) {
            e_2.f(this)
        } else {
            e_2.e(tag).f(this)
        }

        else -> if (tag.isNullOrEmpty()) {
            e_2.b(this)
        } else {
            e_2.e(tag).g(this)
        }
    }
}

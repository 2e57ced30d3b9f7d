package app.util

import android.util.Log
import c.c.f.f_2

fun Any.toJson(): String?  {
    return try {
            // On any exception the message is logged under tag JSON at ERROR level and null is
            // returned.
            f_2().l(this)
        } catch (e: Exception) {
            e.message?.logPrint("JSON", Log.ERROR)
            null
        }
    }

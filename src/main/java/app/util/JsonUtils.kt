/*
 * Turns any object into JSON with a new Gson, logging the error under tag JSON and returning null
 * on failure.
 */
package app.util

import android.util.Log
import com.google.gson.Gson

fun Any.toJson(): String?  {
    return try {
            Gson().toJson(this)
        } catch (e: Exception) {
            e.message?.logPrint("JSON", Log.ERROR)
            null
        }
    }

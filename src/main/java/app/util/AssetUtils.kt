/*
 * Reads a whole asset into one string and checks that a string holds real text rather than a null
 * marker.
 */
package app.util

import android.content.Context
import android.content.res.AssetManager
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Locale

fun readAssetAsString(fileName: String?, context: Context): String {
    val stringBuilder = StringBuilder()
    try {
        val assetManager: AssetManager = context.assets
        // A null name throws here, and the catch does not take it, because only IOException is
        // caught.
        val inputStream: InputStream = assetManager.open(fileName!!)
        val reader = BufferedReader(InputStreamReader(inputStream))
        var line: String? = ""
        reader.use {
            // readLine drops line endings, so lines are joined with nothing between them; on
            // IOException the text read so far is returned.
            while (reader.readLine().also { line = it } != null) {
                stringBuilder.append(line)
            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return stringBuilder.toString()
}



fun String?.isValidString(): Boolean {
    this ?: return false
    // Example: "NULL" and "<Null>" give false, while " " gives true because blanks are not
    // trimmed.
    return isNotEmpty() && lowercase(Locale.ENGLISH) != "null" && lowercase(Locale.ENGLISH) != "(null)" && lowercase(Locale.ENGLISH) != "<null>"
}

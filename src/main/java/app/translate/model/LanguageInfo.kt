/*
 * Holds one selectable language, built from a string-keyed map, and picks a localized or default
 * name for display.
 */
package app.translate.model

import androidx.databinding.BaseObservable
import app.util2.isChinese
import java.io.Serializable

class LanguageInfo : BaseObservable, Serializable {

    val name: String
    val zName: String
    val flag: String
    val code: String

    constructor(map: HashMap<String, Any?>) {
        // A missing key gives the text "null", not an error, because toString() is called on a
        // nullable value.
        name = map["name"].toString()
        zName = map["z_name"].toString()
        flag = map["flag"].toString()
        code = map["code"].toString()
    }

    fun getDisplayName(): String {
        // Returns zName when isChinese() is true, otherwise name.
        return if (isChinese()) {
            zName
        } else {
            name
        }
    }

}

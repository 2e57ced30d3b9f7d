/*
 * Keeps two string LiveData fields for a search query and a selected code, and looks up one
 * LanguageInfo by code in the text that readAssetAsString returns for "country_list". Each lookup
 * reads and parses that text again and keeps no cache.
 */
package app.tools

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.translate.model.LanguageInfo
import app.util.ActivityTracker
import app.util.readAssetAsString
import app.util.toHashMap
import app.util.toJson
import app.util.toLiveData
import com.alibaba.fastjson.JSON
import org.apache.commons.text.StringEscapeUtils

class InputViewModel : BaseViewModel() {
    val searchQuery = MutableLiveData<String>().toLiveData("")

    val selectedCode = MutableLiveData<String>().toLiveData("")

    fun findCountryByCode(code: String): LanguageInfo? {
        readAssetAsString("country_list", ActivityTracker.getAppContext()).toJson()?.let {
            // Unescape, drop tabs and strip the surrounding quotes
            val unescaped = StringEscapeUtils.unescapeJava(it).replace("\t", "")
            // The unescaped text must hold a JSON object with an array under "all"; substring
            // drops the first and last character, so text shorter than two characters throws.
            val all = JSON.parseObject(unescaped.substring(1, unescaped.length - 1)).getJSONArray("all")
            // A linear scan that returns the first entry whose code equals the argument exactly,
            // so any later duplicate is never reached.
            for (index in 0 until all.size) {
                val info = LanguageInfo(all[index].toHashMap())
                if (code == info.code) {
                    return info
                }
            }
        }
        // Reached when toJson yields null or when no entry matches.
        return null
    }
}

/*
 * Backs a country search list with a displayed list and a full backup. loadCountries parses the
 * "country_list" entries into countries. The first filterCountries call copies countries into
 * allCountries, and every call then rebuilds countries from allCountries, matching zName when
 * isChinese() is true and name otherwise.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.translate.model.LanguageInfo
import app.util.ActivityTracker
import app.util.readAssetAsString
import app.util.toHashMap
import app.util.toJson
import app.util.toLiveData
import app.util2.isChinese
import androidx.databinding.ObservableArrayList
import com.alibaba.fastjson.JSON
import org.apache.commons.text.StringEscapeUtils

class SearchViewModel : BaseViewModel() {

    val clearVisible = MutableLiveData<Boolean>().toLiveData(false)

    /**
     * The displayed list, whose contents filterCountries replaces.
     */
    val countries = ObservableArrayList<LanguageInfo>()

    /**
     * Filled only by filterCountries from countries; loadCountries never writes here.
     */
    val allCountries = ObservableArrayList<LanguageInfo>()


    fun filterCountries(sortKey: String) {
        // The copy happens only while allCountries is empty, so if countries is still empty at
        // that point, the next call tries again.
        if (allCountries.isEmpty()) for (temp in countries) {
            allCountries.add(temp)
        }
        // An empty key restores the full list.
        if (sortKey.isEmpty()) {
            countries.clear()
            countries.addAll(allCountries)
        } else {

            // Filters allCountries, so a key with a letter deleted finds again what it matches.
            val result = allCountries.filter { item ->
                if (isChinese()) {
                    // contains is case-sensitive, so "fr" does not match "France".
                    item.zName.contains(sortKey)
                } else {
                    item.name.contains(sortKey)
                }
            }
            countries.clear()
            countries.addAll(result)
        }
    }

    fun loadCountries() {
        readAssetAsString("country_list", ActivityTracker.getAppContext()).toJson()?.let {
            // Unescape, drop tabs and strip the surrounding quotes
            val unescaped = StringEscapeUtils.unescapeJava(it).replace("\t", "")
            val all = JSON.parseObject(unescaped.substring(1, unescaped.length - 1)).getJSONArray("all")
            for (index in 0 until all.size) {
                // Appends without clearing, so a second call duplicates every entry.
                countries.add(LanguageInfo(all[index].toHashMap()))
            }
        }
    }
}

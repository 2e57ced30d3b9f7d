/*
 * Holds app-wide settings for data binding: each property starts from the MMKV value stored under
 * its key, or a default, and its setter updates the field, writes the new value back under the
 * same key and notifies observers with that property's id. Values are read once, when the object
 * is first used, so later writes to those keys from elsewhere do not reach it.
 */
package app.util2

import androidx.databinding.BaseObservable
import app.storage.MmkvStore
import java.io.Serializable

object AppSettings : BaseObservable(), Serializable {

    /**
     * The elvis default covers a null result from the store as well as a missing key.
     */
    var isFirstGoApp: Boolean = MmkvStore.get("firstGoApp", false) ?: false
        set(value) {
            field = value
            MmkvStore.put("firstGoApp", value)
            // Each setter passes a different number to notifyPropertyChanged.
            notifyPropertyChanged(2)
        }
    var firstLanguage: String = MmkvStore.get("firstLanguage", "English") ?: "English"
        set(value) {
            field = value
            MmkvStore.put("firstLanguage", value)
            // Ids run 2 to 4 here and 10 to 13 below, so each setter notifies observers with its
            // own id.
            notifyPropertyChanged(3)
        }
    var firstLanguageEmp: String = MmkvStore.get("firstLanguageEmp", "en") ?: "en"
        set(value) {
            field = value
            MmkvStore.put("firstLanguageEmp", value)
            notifyPropertyChanged(4)
        }

    //    第二种语言
    var secondLanguage: String = MmkvStore.get("secondLanguage", "Afrikaans") ?: "Afrikaans"
        set(value) {
            field = value
            MmkvStore.put("secondLanguage", value)//注意更新缓存
            notifyPropertyChanged(10)
        }
    var secondLanguageEmp: String = MmkvStore.get("secondLanguageEmp", "af") ?: "af"
        set(value) {
            field = value
            MmkvStore.put("secondLanguageEmp", value)
            notifyPropertyChanged(11)
        }

    //    第三种语言
    var threeLanguage: String = MmkvStore.get("threeLanguage", "Afrikaans") ?: "Afrikaans"
        set(value) {
            field = value
            MmkvStore.put("threeLanguage", value)
            notifyPropertyChanged(12)
        }
    var threeLanguageEmp: String = MmkvStore.get("threeLanguageEmp", "af") ?: "af"
        set(value) {
            field = value
            MmkvStore.put("threeLanguageEmp", value)
            notifyPropertyChanged(13)
        }


}

package app.util2

import androidx.databinding.BaseObservable
import app.storage.MmkvStore
import java.io.Serializable

object AppSettings : BaseObservable(), Serializable {
    val instance get() = this


    /**
     * Each property is read from MMKV once, when the object is first used. Its setter updates both
     * the field and storage, so later reads need no storage access. Writing to storage directly
     * leaves the cached field stale.
     */
    var isFirstGoApp: Boolean = MmkvStore.instance2.get("firstGoApp", false) ?: false
        set(value) {
            field = value
            MmkvStore.instance2.put("firstGoApp", value)
            // Each setter passes a different number to notifyPropertyChanged.
            notifyPropertyChanged(2)
        }
    var firstLanguage: String = MmkvStore.instance2.get("firstLanguage", "English") ?: "English"
        set(value) {
            field = value
            MmkvStore.instance2.put("firstLanguage", value)
            notifyPropertyChanged(3)
        }
    /**
     * Each Emp field holds the code that matches its name field, as in the defaults English/en and
     * Afrikaans/af. Set both together or they fall out of step.
     */
    var firstLanguageEmp: String = MmkvStore.instance2.get("firstLanguageEmp", "en") ?: "en"
        set(value) {
            field = value
            MmkvStore.instance2.put("firstLanguageEmp", value)
            notifyPropertyChanged(4)
        }

    //    第二种语言
    var secondLanguage: String = MmkvStore.instance2.get("secondLanguage", "Afrikaans") ?: "Afrikaans"
        set(value) {
            field = value
            MmkvStore.instance2.put("secondLanguage", value)//注意更新缓存
            notifyPropertyChanged(10)
        }
    var secondLanguageEmp: String = MmkvStore.instance2.get("secondLanguageEmp", "af") ?: "af"
        set(value) {
            field = value
            MmkvStore.instance2.put("secondLanguageEmp", value)
            notifyPropertyChanged(11)
        }

    //    第三种语言
    var threeLanguage: String = MmkvStore.instance2.get("threeLanguage", "Afrikaans") ?: "Afrikaans"
        set(value) {
            field = value
            MmkvStore.instance2.put("threeLanguage", value)
            notifyPropertyChanged(12)
        }
    var threeLanguageEmp: String = MmkvStore.instance2.get("threeLanguageEmp", "af") ?: "af"
        set(value) {
            field = value
            MmkvStore.instance2.put("threeLanguageEmp", value)
            notifyPropertyChanged(13)
        }


}

/*
 * Holds three string LiveData fields, query, filter and notes, each built by toLiveData with an
 * empty string and exposing no methods.
 */
package app.core.feature.main.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.util.toLiveData

class DetailViewModel : BaseViewModel() {
    val query = MutableLiveData<String>().toLiveData("")
    val filter = MutableLiveData<String>().toLiveData("")
    val notes = MutableLiveData<String>().toLiveData("")
}

/*
 * Holds one loading flag as LiveData, made by toLiveData with false.
 */
package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.util.toLiveData

class LoadingViewModel : BaseViewModel() {
    val loading= MutableLiveData<Boolean>().toLiveData(false)

}

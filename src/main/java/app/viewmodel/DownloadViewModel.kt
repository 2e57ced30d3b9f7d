package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.util.toLiveData

class DownloadViewModel : BaseViewModel() {
    /**
     * Defaults: policy ticked, loading and permission denied off, max progress and delay 1500,
     * progress 0.
     */
    val loading = MutableLiveData<Boolean>().toLiveData(false)
    val policyChecked = MutableLiveData<Boolean>().toLiveData(true)
    val maxProgress = MutableLiveData<Int>().toLiveData(1500)
    val permissionDenied = MutableLiveData<Boolean>().toLiveData(false)
    val delayMs = MutableLiveData<Int>().toLiveData(1500)
    val progress = MutableLiveData<Int>().toLiveData(0)
}

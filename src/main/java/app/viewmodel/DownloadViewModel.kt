package app.viewmodel

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.util.toLiveData

class DownloadViewModel : BaseViewModel() {
    /**
     * Defaults: overlay on, auto-translate and debug off, interval and delay 1500, count 0.
     */
    val autoTranslate = MutableLiveData<Boolean>().toLiveData(false)
    val showOverlay = MutableLiveData<Boolean>().toLiveData(true)
    val intervalMs = MutableLiveData<Int>().toLiveData(1500)
    val debugMode = MutableLiveData<Boolean>().toLiveData(false)
    val delayMs = MutableLiveData<Int>().toLiveData(1500)
    val count = MutableLiveData<Int>().toLiveData(0)
}

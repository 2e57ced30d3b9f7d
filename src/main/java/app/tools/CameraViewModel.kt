package app.tools

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.util.toLiveData

class CameraViewModel : BaseViewModel() {
    /**
     * Starts false, so no loading state shows before work begins.
     */
    val mirrorState = MutableLiveData<Boolean>().toLiveData(false)
}

package app.tools

import androidx.lifecycle.MutableLiveData
import app.base.BaseViewModel
import app.util.toLiveData

class CameraViewModel : BaseViewModel() {
    /**
     * The torch state; starts false, so the flash-off icon shows before the first press.
     */
    val flashEnabled = MutableLiveData<Boolean>().toLiveData(false)
}

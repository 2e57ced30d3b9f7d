/*
 * Base view model whose launch runs a suspend block in viewModelScope, which is cancelled when the
 * model is cleared.
 */
package app.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class BaseViewModel : ViewModel() {
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch(block = block)
}

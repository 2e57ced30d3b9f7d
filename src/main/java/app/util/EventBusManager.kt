/*
 * Gives LiveEventBus's configuration the application context.
 */
package app.util

import android.app.Application
import com.jeremyliao.liveeventbus.LiveEventBus

object EventBusManager {
    fun init(application: Application) {
        LiveEventBus.config().setContext(application)
    }
}

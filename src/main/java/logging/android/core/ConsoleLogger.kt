package logging.android.core

import android.util.Log
import org.koin.core.logger.Level
import org.koin.core.logger.Logger

/** Koin logger that prints to android.util.Log under the tag "Koin". */
class ConsoleLogger(level: Level = Level.INFO) : Logger(level) {
    override fun display(level: Level, msg: String) {
        when (level) {
            Level.DEBUG -> Log.d("Koin", msg)
            Level.WARNING -> Log.w("Koin", msg)
            Level.ERROR -> Log.e("Koin", msg)
            else -> Log.i("Koin", msg)
        }
    }
}

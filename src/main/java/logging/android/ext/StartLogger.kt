package logging.android.ext

import android.app.Application
import android.content.Context
import com.orhanobut.logger.AndroidLogAdapter
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.logger.Logger
import org.koin.core.module.Module

/** Starts Koin with [modules] and lets the orhanobut Logger print to android.util.Log. */
fun startLogger(application: Application, context: Context, modules: List<Module>, logger: Logger) {
    // Each call adds another adapter, which would print every line twice.
    com.orhanobut.logger.Logger.addLogAdapter(AndroidLogAdapter())
    // startKoin throws if Koin is already started, so this may run only once per process.
    startKoin {
        logger(logger)
        androidContext(context)
        modules(modules)
    }
}

package core.lib.loader

import android.content.Context

object NativeLibraryLoader {
    /** Loads lib[name].so by name, else from the app's native library folder. */
    fun loadLibrary(context: Context, name: String) {
        try {
            System.loadLibrary(name)
        } catch (e: UnsatisfiedLinkError) {
            System.load("${context.applicationInfo.nativeLibraryDir}/lib$name.so")
        }
    }
}

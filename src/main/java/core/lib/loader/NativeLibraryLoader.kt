package core.lib.loader

import android.content.Context

object NativeLibraryLoader {
    /** Loads lib[name].so by name. */
    fun loadLibrary(context: Context, name: String) {
        // Throws UnsatisfiedLinkError when no library of that name can be found.
        System.loadLibrary(name)
    }
}

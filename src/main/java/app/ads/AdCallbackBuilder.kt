/*
 * Collects optional ad event handlers through a receiver block: configure makes a fresh Callbacks,
 * runs the caller's block on it so each on... method stores its handler, and only then publishes
 * it as build, which throws if read before any configure call because it is lateinit.
 */
package app.ads

class AdCallbackBuilder {
    inner class Callbacks {
        var closed: ((Boolean) -> Unit)? = null
        var clicked: ((Boolean) -> Unit)? = null
            /**
             * Unlike the other handlers, this one can be assigned from outside Callbacks only
             * through onClicked.
             */
            private set
        var loaded: ((Boolean) -> Unit)? = null
        var failed: ((Boolean) -> Unit)? = null
        var started: ((Boolean) -> Unit)? = null
        var finished: ((Boolean) -> Unit)? = null

        fun onClosed(action: (Boolean) -> Unit) {
            closed = action
        }

        fun onClicked(action: (Boolean) -> Unit) {
            clicked = action
        }

        fun onFailed(action: (Boolean) -> Unit) {
            failed = action
        }

        fun onLoaded(action: (Boolean) -> Unit) {
            loaded = action
        }

        fun onStarted(action: (Boolean) -> Unit) {
            started = action
        }

        fun onFinished(action: (Boolean) -> Unit) {
            finished = action
        }
    }

    lateinit var build: Callbacks

    fun configure(call: Callbacks.() -> Unit) {
        val callbacks = Callbacks()
        call(callbacks)
        // Assigned only after the block returns, so a block that throws leaves any earlier build
        // in place.
        build = callbacks
    }
}

/*
 * Passes each message to the wrapped handler's handleMessage and swallows any Throwable it raises.
 */
package app.util

import android.os.Handler
import android.os.Message

class SafeHandler( private val mHandler: Handler): Handler() {

    override fun handleMessage(msg: Message) {
        try {
            mHandler.handleMessage(msg)
        } catch (_: Throwable) {
             // 忽略异常
        }
    }
}

package app.foundation

import android.os.Looper
import com.google.mlkit.common.sdkinternal.MlKitContext
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs a test under the manifest's Application, which starts Koin: each test stops it again. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /** What the manifest's MlKitInitProvider does at process start (once per JVM here); Robolectric starts no provider. */
    @Before
    fun startMlKit() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopApp() {
        stopKoin()
    }

    /** Runs the main looper (and its frames) until [done] holds: stand-in tasks complete off the main thread. */
    protected fun idleUntil(done: () -> Boolean) {
        repeat(600) {
            if (done()) return
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(done())
    }
}

package app.foundation

import android.os.Looper
import androidx.core.content.FileProvider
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
    /** As at a process start: ML Kit set up, what the manifest's MlKitInitProvider does (once per JVM here; Robolectric
     * starts no provider), and FileProvider's roots not kept from an earlier test's data directory. */
    @Before
    fun startProcess() {
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    @After
    fun stopApp() {
        // Stopped after each test because the next test's Application start starts Koin again.
        stopKoin()
    }

    /** Runs the main looper (and its frames) until [done] holds: stand-in tasks complete off the main thread. */
    protected fun idleUntil(done: () -> Boolean) {
        // Up to 600 rounds of 50 ms, about 30 s in all, before the final assertion fails.
        repeat(600) {
            if (done()) return
            // The sleep gives other threads real time to work. Idling then runs what they posted
            // to the main looper.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        assertTrue(done())
    }
}

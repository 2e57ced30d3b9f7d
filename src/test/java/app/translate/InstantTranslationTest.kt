package app.translate

import android.Manifest
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.graphics.ImageFormat
import android.os.Looper
import android.util.Size
import androidx.camera.core.ImageAnalysis
import androidx.camera.lifecycle.ProcessCameraProvider
import app.foundation.AppTest
import com.syvinor.sekai.translator.home.InstantTranslationActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder

@GraphicsMode(GraphicsMode.Mode.NATIVE)
class InstantTranslationTest : AppTest() {
    private fun <T> field(o: Any, name: String): T =
        o.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(o) as T

    @Test
    fun explore() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val ch = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(ch).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(ch).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED)
        shadowOf(ch).set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
        shadowOf(ch).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(ch).set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, intArrayOf(0))
        shadowOf(ch).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
            .addOutputSize(ImageFormat.YUV_420_888, Size(640, 480)).addOutputSize(ImageFormat.PRIVATE, Size(640, 480))
            .addOutputSize(ImageFormat.JPEG, Size(640, 480)).build())
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", ch)
        val c = Robolectric.buildActivity(InstantTranslationActivity::class.java).setup()
        val a = c.get()
        var analysis: ImageAnalysis? = null
        repeat(200) {
            if (analysis == null) { Thread.sleep(50); shadowOf(Looper.getMainLooper()).idle(); analysis = field(a, "imageAnalysis") }
        }
        val provider: ProcessCameraProvider? = field(a, "cameraProvider")
        println("provider=$provider analysis=$analysis bound=${provider?.isBound(analysis!!)} cam=${analysis?.camera}")
    }
}

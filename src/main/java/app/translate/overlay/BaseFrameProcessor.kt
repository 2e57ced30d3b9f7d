/*
 * Base for camera frame detectors: process converts each CameraX frame to a Bitmap and to either
 * an MlImage or an InputImage, hands the image to the subclass's detector, and closes the frame
 * once that task completes. The success and failure listeners run on a CancelableExecutor that
 * wraps the main-thread executor. On success it updates latency and overhead stats and redraws the
 * overlay with the camera bitmap and the subclass's renderResult output. On failure it clears the
 * overlay, shows a toast and calls onFailure. A Timer counts the frames handled each second, and
 * stop() shuts everything down, after which every frame is dropped.
 */
package app.translate.overlay

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import app.ads.ImageConverter
import androidx.camera.core.ImageProxy
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.gms.tasks.Tasks
import com.google.android.odml.image.MediaMlImageBuilder
import com.google.android.odml.image.MlImage
import com.google.mlkit.vision.common.InputImage
import com.syvinor.sekai.translator.tools.textdetector.FrameProcessor
import com.syvinor.sekai.translator.tools.textdetector.GraphicOverlay
import java.util.Timer
import java.util.TimerTask

abstract class BaseFrameProcessor<T>(context: Context) : FrameProcessor {
  /**
   * Only stop() sets this and nothing clears it, so a stopped processor stays stopped.
   */
  protected var stopped = false
    private set

  /**
   * Running stats since the last reset; the min fields start at Long.MAX_VALUE so the first
   * frame's value always replaces them.
   */
  private var frameCount = 0
  private var totalLatency = 0L
  private var minLatency = Long.MAX_VALUE
  private var maxLatency = 0L
  private var totalOverhead = 0L
  private var minOverhead = Long.MAX_VALUE
  private var maxOverhead = 0L
  private var framesThisSecond = 0

  private val timer = Timer()
  private val executor = CancelableExecutor(TaskExecutors.MAIN_THREAD)
  private val activityManager =
    context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
  private var framesPerSecond = 0

  companion object {
    private fun <T> handleSuccess(
      startTimestamp: Long,
      overheadStartTimestamp: Long,
      processor: BaseFrameProcessor<T>,
      graphicOverlay: GraphicOverlay,
      originalCameraImage: Bitmap?,
      results: T
    ) {
      // Latency runs from process entry; overhead runs from when listeners were attached, after
      // the detector task was created. For example, a start at 1000, listeners at 1004 and a
      // result at 1030 give latency 30 and overhead 26.
      val endTimestamp = SystemClock.elapsedRealtime()
      val latency: Long = endTimestamp - startTimestamp
      val overhead: Long = endTimestamp - overheadStartTimestamp
      // The reset comes before the new frame is counted, so frameCount runs from 1 to 500 and the
      // totals never cover more than 500 frames.
      if (processor.frameCount >= 500) {
        processor.resetStats()
      }
      processor.frameCount++
      processor.framesThisSecond++
      processor.totalLatency += latency
      processor.maxLatency = latency.coerceAtLeast(processor.maxLatency)
      processor.minLatency = latency.coerceAtMost(processor.minLatency)
      processor.totalOverhead += overhead
      processor.maxOverhead = overhead.coerceAtLeast(processor.maxOverhead)
      processor.minOverhead = overhead.coerceAtMost(processor.minOverhead)
      // Clearing first leaves only this frame's graphics; the camera bitmap is added before
      // anything renderResult adds.
      graphicOverlay.clear()
      if (originalCameraImage != null) {
        graphicOverlay.add(BitmapGraphic(graphicOverlay, originalCameraImage))
      }
      processor.renderResult(results, graphicOverlay)
      graphicOverlay.postInvalidate()
    }

    private fun <T> handleFailure(
      graphicOverlay: GraphicOverlay,
      processor: BaseFrameProcessor<T>,
      e: Exception
    ) {
      // A failure empties the overlay, then reports through a toast and the log before handing the
      // exception to the subclass.
      graphicOverlay.clear()
      graphicOverlay.postInvalidate()
      val error = "Failed to process. Error: " + e.localizedMessage
      Toast.makeText(
        graphicOverlay.context,
        """
                    $error
                    Cause: ${e.cause}
                    """.trimIndent(),
        Toast.LENGTH_SHORT
      )
        .show()
      Log.d("VisionProcessorBase", error)
      e.printStackTrace()
      processor.onFailure(e)
    }
  }

  /**
   * Runs on the Timer's own thread, starting at once and repeating every 1000 ms until stop()
   * cancels the timer.
   */
  init {
    // Publishes the number of frames handled during the last second
    timer.scheduleAtFixedRate(
      object : TimerTask() {
        override fun run() {
          framesPerSecond = framesThisSecond
          framesThisSecond = 0
        }
      },
      0,
      1000
    )
  }

  override fun process(image: ImageProxy, graphicOverlay: GraphicOverlay) {
    val startTimestamp = SystemClock.elapsedRealtime()
    // Once stop() has run, every later frame is closed and returns here at once.
    if (stopped) {
      // The ImageProxy must be closed, or the camera stops delivering new frames.
      image.close()
      return
    }
    // Converted before the branch so both paths pass the same bitmap to the overlay, which accepts
    // null.
    val originalCameraImage = ImageConverter.toBitmap(image)
    if (useMlImage(graphicOverlay.context)) {
      // The !! throws if the ImageProxy has no backing media Image.
      val mediaImage = image.image!!
      val mlImage =
        MediaMlImageBuilder(mediaImage)
          .setRotation(image.imageInfo.rotationDegrees)
          .build()
      // The frame is closed only when the task completes, with success or failure, so it stays
      // open while detection runs.
      processMlImage(mlImage, graphicOverlay, originalCameraImage, false, startTimestamp)
        .addOnCompleteListener { image.close() }
    } else {
      val mediaImage = image.image!!
      val inputImage =
        InputImage.fromMediaImage(
          mediaImage,
          image.imageInfo.rotationDegrees
        )
      processImage(inputImage, graphicOverlay, originalCameraImage, false, startTimestamp)
        .addOnCompleteListener { image.close() }
    }
  }

  protected fun processMlImage(
    image: MlImage,
    graphicOverlay: GraphicOverlay,
    originalCameraImage: Bitmap?,
    shouldShowFps: Boolean,
    frameStartMs: Long
  ): Task<T> {
    return addTaskListeners(
      detectMlImage(image),
      graphicOverlay,
      originalCameraImage,
      shouldShowFps,
      frameStartMs
    )
  }

  protected fun processImage(
    image: InputImage,
    graphicOverlay: GraphicOverlay,
    originalCameraImage: Bitmap?,
    shouldShowFps: Boolean,
    frameStartMs: Long
  ): Task<T> {
    return addTaskListeners(
      detectInImage(image),
      graphicOverlay,
      originalCameraImage,
      shouldShowFps,
      frameStartMs
    )
  }

  protected fun addTaskListeners(
    task: Task<T>,
    graphicOverlay: GraphicOverlay,
    originalCameraImage: Bitmap?,
    shouldShowFps: Boolean,
    frameStartMs: Long
  ): Task<T> {
    // Taken after the detect call has already built the task, so overhead does not include
    // creating it.
    val overheadStartTimestamp = SystemClock.elapsedRealtime()
    // Returns the same task, so process can attach its close listener after these listeners.
    return task
      .addOnSuccessListener(executor) { results ->
        handleSuccess(frameStartMs, overheadStartTimestamp, this, graphicOverlay, originalCameraImage, results)
      }
      .addOnFailureListener(executor) { e ->
        handleFailure(graphicOverlay, this, e)
      }
  }

  protected abstract fun detectInImage(image: InputImage): Task<T>

  /**
   * By default an MlImage is rejected with a failed INVALID_ARGUMENT task that goes through
   * handleFailure, so a subclass whose useMlImage returns true needs to override this.
   */
  protected open fun detectMlImage(image: MlImage): Task<T> {
    return Tasks.forException(
      com.google.mlkit.common.MlKitException(
        "MlImage is currently not demonstrated for this feature",
        com.google.mlkit.common.MlKitException.INVALID_ARGUMENT
      )
    )
  }

  protected abstract fun onFailure(e: Exception)

  /**
   * The timer is cancelled last, and a cancelled Timer cannot be rescheduled; together with
   * stopped, this means an instance cannot be reused after stop.
   */
  override fun stop() {
    executor.shutdown()
    stopped = true
    resetStats()
    timer.cancel()
  }

  protected abstract fun renderResult(result: T, graphicOverlay: GraphicOverlay)

  /**
   * Selects the MlImage path in process; returning false keeps every frame on the InputImage path.
   */
  protected open fun useMlImage(context: Context): Boolean {
    return false
  }

  /**
   * Leaves framesThisSecond and framesPerSecond untouched, because the per-second timer owns them.
   */
  private fun resetStats() {
    frameCount = 0
    totalLatency = 0
    maxLatency = 0
    minLatency = Long.MAX_VALUE
    totalOverhead = 0
    maxOverhead = 0
    minOverhead = Long.MAX_VALUE
  }
}

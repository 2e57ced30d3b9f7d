package app.translate.overlay

import java.util.concurrent.Executor

/**
 * Runs work on another executor until shutdown(). After that it drops new work, and work handed
 * over before but not yet run is dropped when its turn comes.
 */
class CancelableExecutor(private val executor: Executor) : Executor {
  /**
   * Volatile, so a shutdown on one thread is seen by queued work running on the executor's
   * threads.
   */
  @Volatile
  private var shutdown = false

  override fun execute(command: Runnable) {
    if (shutdown) {
      return
    }
    executor.execute {
      if (!shutdown) {
        command.run()
      }
    }
  }

  fun shutdown() {
    shutdown = true
  }
}

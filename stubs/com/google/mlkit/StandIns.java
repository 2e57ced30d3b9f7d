// Shared by the ML Kit stand-ins (text recognition, language identification, translation): the
// background worker their Tasks complete on, and the run of a Debian command they hand work to.
package com.google.mlkit;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandIns {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "mlkit-stand-in");
        t.setDaemon(true);
        return t;
    });

    private StandIns() {}

    /** Runs the work on a background thread, as the real SDK does; a failure is an MlKitException. */
    public static <T> Task<T> offThread(String what, Callable<T> work) {
        TaskCompletionSource<T> result = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            try {
                result.setResult(work.call());
            } catch (MlKitException e) {
                result.setException(e);
            } catch (Exception e) {
                result.setException(new MlKitException(what + " failed: " + e.getMessage(), MlKitException.INTERNAL, e));
            }
        });
        return result.getTask();
    }

    /** Runs a command (stdin from a file when given) and returns its output; a non-zero exit throws. */
    public static String run(File stdin, String... cmd) throws IOException, InterruptedException {
        File err = File.createTempFile(new File(cmd[0]).getName(), ".err");
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd).redirectError(err);
            pb.environment().put("OMP_THREAD_LIMIT", "1");
            if (stdin != null) pb.redirectInput(stdin);
            Process p = pb.start();
            String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            int code = p.waitFor();
            if (code != 0) {
                throw new IOException(String.join(" ", cmd) + " exited with " + code + ": "
                        + new String(Files.readAllBytes(err.toPath()), StandardCharsets.UTF_8).trim());
            }
            return out;
        } finally {
            err.delete();
        }
    }
}

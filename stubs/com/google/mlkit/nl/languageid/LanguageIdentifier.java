// Stand-in for ML Kit language identification (com.google.mlkit:language-id), not served for this host:
// it hands the text to the Optimaize language-detector (com.optimaize.languagedetector, offline profiles).
// LanguageIdentifier: the most probable language's ISO 639-1 code, or "und" below the threshold.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.mlkit.common.MlKitException;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LanguageIdentifier {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "language-identifier");
        t.setDaemon(true);
        return t;
    });
    private static LanguageDetector detector;

    private final float confidenceThreshold;

    LanguageIdentifier(float confidenceThreshold) { this.confidenceThreshold = confidenceThreshold; }

    /** Identifies the language off the calling thread. */
    public Task<String> identifyLanguage(String text) {
        return offThread(() -> {
            List<DetectedLanguage> found = detector().getProbabilities(
                    CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
            DetectedLanguage best = null;
            for (DetectedLanguage d : found) if (best == null || d.getProbability() > best.getProbability()) best = d;
            return best != null && best.getProbability() >= confidenceThreshold ? best.getLocale().getLanguage() : "und";
        });
    }

    /** Built once, on first use: reading all the built-in profiles takes a while. */
    private static synchronized LanguageDetector detector() throws IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
        }
        return detector;
    }

    /** Runs the work on a background thread, as the real SDK does; a failure is an MlKitException. */
    private static <T> Task<T> offThread(Callable<T> work) {
        TaskCompletionSource<T> result = new TaskCompletionSource<>();
        WORKER.execute(() -> {
            try {
                result.setResult(work.call());
            } catch (MlKitException e) {
                result.setException(e);
            } catch (Exception e) {
                result.setException(new MlKitException("Language identification failed: " + e.getMessage(), MlKitException.INTERNAL, e));
            }
        });
        return result.getTask();
    }
}

// Stand-in for ML Kit language identification (com.google.mlkit:language-id), not served for this host:
// it hands the text to the Optimaize language-detector (com.optimaize.languagedetector, offline profiles).
// LanguageIdentifier: the most probable language's ISO 639-1 code, or "und" below the threshold.
package com.google.mlkit.nl.languageid;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.StandIns;
import com.google.mlkit.common.MlKitException;
import com.optimaize.langdetect.DetectedLanguage;
import com.optimaize.langdetect.LanguageDetector;
import com.optimaize.langdetect.LanguageDetectorBuilder;
import com.optimaize.langdetect.ngram.NgramExtractors;
import com.optimaize.langdetect.profiles.LanguageProfileReader;
import com.optimaize.langdetect.text.CommonTextObjectFactories;
import java.io.IOException;
import java.util.List;

public class LanguageIdentifier {
    private static LanguageDetector detector;

    private final float confidenceThreshold;

    LanguageIdentifier(float confidenceThreshold) { this.confidenceThreshold = confidenceThreshold; }

    /** Identifies the language off the calling thread. */
    public Task<String> identifyLanguage(String text) {
        return StandIns.offThread("Language identification", () -> {
            List<DetectedLanguage> found = detector().getProbabilities(
                    CommonTextObjectFactories.forDetectingShortCleanText().forText(text));
            DetectedLanguage best = null;
            for (DetectedLanguage d : found) if (best == null || d.getProbability() > best.getProbability()) best = d;
            // Keeps only the language subtag of the detector's locale; the real SDK can return
            // tags such as "zh-Latn".
            return best != null && best.getProbability() >= confidenceThreshold ? best.getLocale().getLanguage() : "und";
        });
    }

    public void close() {}

    /** Built once, on first use: reading all the built-in profiles takes a while. */
    private static synchronized LanguageDetector detector() throws IOException {
        if (detector == null) {
            detector = LanguageDetectorBuilder.create(NgramExtractors.standard())
                    .withProfiles(new LanguageProfileReader().readAllBuiltIn())
                    .build();
        }
        return detector;
    }

}

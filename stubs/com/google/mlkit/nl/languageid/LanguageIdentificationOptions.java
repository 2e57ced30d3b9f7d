// Stand-in for ML Kit language identification (com.google.mlkit:language-id), not served for this host:
// it hands the text to the Optimaize language-detector (com.optimaize.languagedetector, offline profiles).
package com.google.mlkit.nl.languageid;

public class LanguageIdentificationOptions {
    final float confidenceThreshold;

    private LanguageIdentificationOptions(float confidenceThreshold) { this.confidenceThreshold = confidenceThreshold; }

    public static class Builder {
        private float confidenceThreshold = 0.5f;

        /** The least probability, 0 to 1, at which a language is reported; below it "und". */
        public Builder setConfidenceThreshold(float confidenceThreshold) {
            if (!(confidenceThreshold >= 0f && confidenceThreshold <= 1f)) {
                throw new IllegalArgumentException("Threshold must be between 0 and 1: " + confidenceThreshold);
            }
            this.confidenceThreshold = confidenceThreshold;
            return this;
        }

        public LanguageIdentificationOptions build() { return new LanguageIdentificationOptions(confidenceThreshold); }
    }
}

// Stand-in for ML Kit language identification (com.google.mlkit:language-id), not served for this host:
// it hands the text to the Optimaize language-detector (com.optimaize.languagedetector, offline profiles).
package com.google.mlkit.nl.languageid;

public final class LanguageIdentification {
    private LanguageIdentification() {}

    public static LanguageIdentifier getClient(LanguageIdentificationOptions options) {
        return new LanguageIdentifier(options.confidenceThreshold);
    }
}

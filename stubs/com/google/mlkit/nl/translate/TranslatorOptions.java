// Stand-in for ML Kit translation (com.google.mlkit:translate), not served for this host: it hands the
// text to Debian's apertium; an installed apertium pair counts as a downloaded model.
package com.google.mlkit.nl.translate;

public class TranslatorOptions {
    final String sourceLanguage;
    final String targetLanguage;

    private TranslatorOptions(String sourceLanguage, String targetLanguage) {
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    public static class Builder {
        private String sourceLanguage;
        private String targetLanguage;

        /** An ISO 639-1 code such as "en". */
        public Builder setSourceLanguage(String sourceLanguage) {
            this.sourceLanguage = sourceLanguage;
            return this;
        }

        public Builder setTargetLanguage(String targetLanguage) {
            this.targetLanguage = targetLanguage;
            return this;
        }

        public TranslatorOptions build() {
            if (sourceLanguage == null || targetLanguage == null) throw new NullPointerException("Source and target language must be set");
            return new TranslatorOptions(sourceLanguage, targetLanguage);
        }
    }
}

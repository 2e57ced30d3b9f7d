// Stand-in for ML Kit translation (com.google.mlkit:translate), not served for this host: it hands the
// text to Debian's apertium; an installed apertium pair counts as a downloaded model.
package com.google.mlkit.nl.translate;

public final class Translation {
    private Translation() {}

    public static Translator getClient(TranslatorOptions options) {
        return new Translator(options.sourceLanguage, options.targetLanguage);
    }
}

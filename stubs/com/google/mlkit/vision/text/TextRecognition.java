// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition): its engine is an
// Android .so that does not run on this host.
package com.google.mlkit.vision.text;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public final class TextRecognition {
    private TextRecognition() {}

    public static TextRecognizer getClient(TextRecognizerOptions options) {
        if (options == null) throw new NullPointerException("options");
        return new TextRecognizer();
    }
}

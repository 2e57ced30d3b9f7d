// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition): its engine is an
// Android .so that does not run on this host.
// TextRecognizerOptions of the Latin-script recognizer (read here by tesseract's English model).
package com.google.mlkit.vision.text.latin;

public class TextRecognizerOptions {
    public static final TextRecognizerOptions DEFAULT_OPTIONS = new TextRecognizerOptions();

    private TextRecognizerOptions() {}

    public static class Builder {
        public TextRecognizerOptions build() { return new TextRecognizerOptions(); }
    }
}

// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition): its engine is an
// Android .so that does not run on this host.
// TextRecognizerOptions.Builder under its minified name c.c.g.c.c.f.a.a_2, whose a() is build().
package c.c.g.c.c.f.a;

import com.google.mlkit.vision.text.latin.TextRecognizerOptions;

public class a_2 extends TextRecognizerOptions.Builder {
    public TextRecognizerOptions a() { return build(); }
}

// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition): its engine is an
// Android .so that does not run on this host.
// TextRecognizer: the picture of the real InputImage (a bitmap or a camera frame's luminance plane),
// turned upright by its rotation, is written as an 8-bit PGM and read by Debian's tesseract (TSV):
// its words become elements, grouped into lines and blocks.
package com.google.mlkit.vision.text;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.Image;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.StandIns;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.common.InputImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike ML Kit, which runs its own on-device model, this stub writes the picture as an upright
 * 8-bit grayscale PGM temp file, runs tesseract with TSV output on a background thread, and groups
 * the word rows into lines and blocks.
 */
public class TextRecognizer {

    private volatile boolean closed;

    TextRecognizer() {}

    /** Recognises the text of the picture off the calling thread. */
    public Task<Text> process(InputImage image) {
        if (closed) return Tasks.forException(new MlKitException("This recognizer is already closed", MlKitException.UNAVAILABLE));
        return StandIns.offThread("Text recognition", () -> recognize(image));
    }

    public void close() { closed = true; }

    private static Text recognize(InputImage image) throws IOException, InterruptedException {
        int w = image.getWidth(), h = image.getHeight();
        byte[] gray = rotate(luminance(image, w, h), w, h, image.getRotationDegrees());
        if (image.getRotationDegrees() % 180 != 0) { int t = w; w = h; h = t; }
        File pgm = File.createTempFile("ocr", ".pgm");
        try {
            try (OutputStream out = new FileOutputStream(pgm)) {
                out.write(("P5\n" + w + " " + h + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                out.write(gray);
            }
            return parse(StandIns.run(null, "tesseract", pgm.getPath(), "stdout", "tsv"));
        } finally {
            pgm.delete();
        }
    }

    /** 8-bit luminance, row by row. */
    private static byte[] luminance(InputImage image, int w, int h) {
        byte[] y = new byte[w * h];
        switch (image.getFormat()) {
            case InputImage.IMAGE_FORMAT_BITMAP: {
                Bitmap bitmap = image.getBitmapInternal();
                int[] argb = new int[w * h];
                bitmap.getPixels(argb, 0, w, 0, 0, w, h);
                for (int i = 0; i < argb.length; i++) {
                    int c = argb[i], a = c >>> 24;
                    int l = (((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000;
                    y[i] = (byte) ((l * a + 255 * (255 - a)) / 255); // transparent parts read as white
                }
                return y;
            }
            case InputImage.IMAGE_FORMAT_YUV_420_888: {
                Image.Plane[] planes = image.getPlanes() != null ? image.getPlanes() : image.getMediaImage().getPlanes();
                ByteBuffer buf = planes[0].getBuffer();
                int rowStride = planes[0].getRowStride(), pixelStride = planes[0].getPixelStride();
                for (int r = 0; r < h; r++) {
                    for (int c = 0; c < w; c++) y[r * w + c] = buf.get(r * rowStride + c * pixelStride);
                }
                return y;
            }
            // Only bitmap and YUV_420_888 input are read here; NV21 or YV12 byte-array images,
            // which ML Kit's recognizer accepts, throw, and offThread turns that into a failed
            // Task with an INTERNAL MlKitException.
            default:
                throw new IllegalArgumentException("Unsupported image format " + image.getFormat());
        }
    }

    /** Turns the picture clockwise by the given degrees. */
    private static byte[] rotate(byte[] src, int w, int h, int degrees) {
        if (degrees % 360 == 0) return src;
        byte[] dst = new byte[src.length];
        for (int r = 0; r < h; r++) {
            for (int c = 0; c < w; c++) {
                int i;
                switch (degrees) {
                    case 90: i = c * h + (h - 1 - r); break;
                    case 180: i = (h - 1 - r) * w + (w - 1 - c); break;
                    case 270: i = (w - 1 - c) * h + r; break;
                    default: throw new IllegalArgumentException("Rotation must be 0, 90, 180 or 270");
                }
                dst[i] = src[r * w + c];
            }
        }
        return dst;
    }

    /** Words (level 5) become elements; lines are keyed by block/paragraph/line, blocks by block/paragraph. */
    static Text parse(String tsv) {
        Map<String, List<Text.Element>> lines = new LinkedHashMap<>();
        Map<String, List<String>> blockLines = new LinkedHashMap<>();
        for (String row : tsv.split("\n")) {
            String[] f = row.split("\t", -1);
            if (f.length < 12 || !f[0].equals("5") || f[11].trim().isEmpty()) continue;
            int left = Integer.parseInt(f[6]), top = Integer.parseInt(f[7]);
            Rect box = new Rect(left, top, left + Integer.parseInt(f[8]), top + Integer.parseInt(f[9]));
            String block = f[2] + "/" + f[3], line = block + "/" + f[4];
            if (!lines.containsKey(line)) {
                lines.put(line, new ArrayList<>());
                blockLines.computeIfAbsent(block, k -> new ArrayList<>()).add(line);
            }
            lines.get(line).add(new Text.Element(f[11].trim(), box));
        }
        List<Text.TextBlock> blocks = new ArrayList<>();
        for (List<String> keys : blockLines.values()) {
            List<Text.Line> ls = new ArrayList<>();
            for (String k : keys) ls.add(new Text.Line(lines.get(k)));
            blocks.add(new Text.TextBlock(ls));
        }
        return new Text(blocks);
    }

}

// Stand-in for ML Kit text recognition (com.google.mlkit:text-recognition): its engine is an
// Android .so that does not run on this host.
// Text: the recognised blocks, lines and elements; each part has its bounding box and corner points.
package com.google.mlkit.vision.text;

import android.graphics.Point;
import android.graphics.Rect;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Text {
    private final String text;
    private final List<TextBlock> blocks;

    public Text(List<TextBlock> blocks) {
        this.blocks = Collections.unmodifiableList(new ArrayList<>(blocks));
        this.text = join(blocks, "\n");
    }

    public String getText() { return text; }

    public List<TextBlock> getTextBlocks() { return blocks; }

    private static String join(List<? extends Part> parts, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Part p : parts) sb.append(sb.length() == 0 ? "" : separator).append(p.getText());
        return sb.toString();
    }

    /** Text and box shared by blocks, lines and elements. */
    public abstract static class Part {
        private final String text;
        private final Rect box;

        Part(String text, Rect box) {
            this.text = text;
            this.box = new Rect(box);
        }

        Part(List<? extends Part> children, String separator) {
            if (children.isEmpty()) throw new IllegalArgumentException("A text part needs at least one child");
            this.text = join(children, separator);
            Rect union = null;
            for (Part c : children) {
                if (union == null) union = new Rect(c.box);
                else union.union(c.box);
            }
            this.box = union;
        }

        public String getText() { return text; }

        /** The bounding box. */
        public Rect getBoundingBox() { return new Rect(box); }

        /** The four corners, clockwise from the top left. */
        public Point[] getCornerPoints() {
            // Taken from the axis-aligned box, so this is always a rectangle; the real SDK's
            // corners can follow slanted text.
            return new Point[] {new Point(box.left, box.top), new Point(box.right, box.top),
                    new Point(box.right, box.bottom), new Point(box.left, box.bottom)};
        }
    }

    public static class TextBlock extends Part {
        private final List<Line> lines;

        public TextBlock(List<Line> lines) {
            super(lines, "\n");
            this.lines = Collections.unmodifiableList(new ArrayList<>(lines));
        }

        public List<Line> getLines() { return lines; }
    }

    public static class Line extends Part {
        private final List<Element> elements;

        public Line(List<Element> elements) {
            super(elements, " ");
            this.elements = Collections.unmodifiableList(new ArrayList<>(elements));
        }

        public List<Element> getElements() { return elements; }
    }

    public static class Element extends Part {
        public Element(String text, Rect box) { super(text, box); }
    }
}

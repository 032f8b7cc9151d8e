// Stand-in for com.google.android.gms.vision.text.TextBlock (Google Mobile Vision), which no
// registry here serves. The same class serves for blocks, lines and words: a block's components
// are its lines, a line's are its words, a word has none.
package com.google.android.gms.vision.text;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class TextBlock implements Text {

    private final String value;
    // Where the text sits in the frame; TextRecognizer nests pieces by it.
    private final Rectangle boundingBox;
    private final List<TextBlock> components = new ArrayList<>();

    TextBlock(String value, Rectangle boundingBox) {
        this.value = value;
        this.boundingBox = boundingBox;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public List<? extends Text> getComponents() {
        return components;
    }

    /**
     * Package-private here and a java.awt.Rectangle; Mobile Vision's getBoundingBox is public and
     * returns an android.graphics.Rect.
     */
    Rectangle getBoundingBox() {
        return boundingBox;
    }

    void addComponent(TextBlock component) {
        components.add(component);
    }
}

// Stand-in for com.google.android.gms.vision.text.Text (Google Mobile Vision), which no registry
// here serves: a piece of recognised text (block, line or word) and the pieces inside it.
package com.google.android.gms.vision.text;

import java.util.List;

/**
 * Mobile Vision's Text also has getBoundingBox and getCornerPoints, which this lacks.
 */
public interface Text {

    String getValue();

    List<? extends Text> getComponents();
}

// Stand-in for com.google.android.gms.vision.text.TextRecognizer (Google Mobile Vision), which no
// registry here serves. The recognition is handed on to Tesseract through tess4j: Debian's
// libtesseract.so.5 with the English data in /usr/share/tesseract-ocr/5/tessdata, or in the
// folder named by the TESSDATA_PREFIX environment variable.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.TessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextRecognizer {

    private static final String DEFAULT_DATA_PATH = "/usr/share/tesseract-ocr/5/tessdata";
    private static final String LANGUAGE = "eng";

    private final String dataPath;

    private TextRecognizer() {
        String prefix = System.getenv("TESSDATA_PREFIX");
        dataPath = TextUtils.isEmpty(prefix) ? DEFAULT_DATA_PATH : prefix;
    }

    // True only when the tesseract library loads and initialises with the English data.
    public boolean isOperational() {
        try {
            // TessAPI looks functions up when called; TessAPI1 binds every function at load and
            // fails on Debian's libtesseract 5.3, which lacks some newer ones.
            TessAPI api = TessAPI.INSTANCE;
            ITessAPI.TessBaseAPI handle = api.TessBaseAPICreate();
            // Each call here starts and ends a Tesseract session to test loading. Mobile Vision's
            // check only reports whether its native parts are available.
            int result = api.TessBaseAPIInit3(handle, dataPath, LANGUAGE);
            api.TessBaseAPIEnd(handle);
            api.TessBaseAPIDelete(handle);
            return result == 0;
        } catch (Throwable e) {
            // A missing native library shows up as an Error (UnsatisfiedLinkError and the like).
            return false;
        }
    }

    /**
     * Blocks of text found in the frame, keyed 0..n-1 in reading order. Lines are nested into the
     * block holding their centre, words into the line holding theirs. An image without text
     * gives an empty array.
     */
    public SparseArray<TextBlock> detect(Frame frame) {
        return detect(toBufferedImage(frame.getBitmap()));
    }

    private SparseArray<TextBlock> detect(BufferedImage image) {
        SparseArray<TextBlock> result = new SparseArray<>();
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(dataPath);
        tesseract.setLanguage(LANGUAGE);

        List<TextBlock> blocks = recognise(tesseract, image, ITessAPI.TessPageIteratorLevel.RIL_BLOCK);
        List<TextBlock> lines = recognise(tesseract, image, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE);
        List<TextBlock> words = recognise(tesseract, image, ITessAPI.TessPageIteratorLevel.RIL_WORD);

        for (TextBlock word : words) {
            TextBlock line = findContainer(lines, word);
            // A word whose centre lies in no line box is dropped, as is a line outside every
            // block. The first matching container wins where boxes overlap. Mobile Vision's lines
            // always hold all their words.
            if (line != null) {
                line.addComponent(word);
            }
        }
        for (TextBlock line : lines) {
            TextBlock block = findContainer(blocks, line);
            if (block != null) {
                block.addComponent(line);
            }
        }
        for (int i = 0; i < blocks.size(); i++) {
            result.put(i, blocks.get(i));
        }
        return result;
    }

    // One recognition pass at the given level; pieces with blank text are dropped.
    private static List<TextBlock> recognise(Tesseract tesseract, BufferedImage image, int level) {
        List<TextBlock> pieces = new ArrayList<>();
        List<Word> found = tesseract.getWords(Collections.singletonList(image), level);
        for (Word word : found) {
            String text = word.getText() == null ? "" : word.getText().trim();
            if (text.isEmpty()) {
                continue;
            }
            pieces.add(new TextBlock(text, word.getBoundingBox()));
        }
        return pieces;
    }

    // The first container whose box holds the centre of the piece's box.
    private static TextBlock findContainer(List<TextBlock> containers, TextBlock piece) {
        Rectangle box = piece.getBoundingBox();
        for (TextBlock container : containers) {
            if (container.getBoundingBox().contains(box.getCenterX(), box.getCenterY())) {
                return container;
            }
        }
        return null;
    }

    // Tesseract reads java.awt images. Transparent pixels are laid over white, so a transparent
    // background does not turn black.
    private static BufferedImage toBufferedImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int alpha = pixels[i] >>> 24;
            if (alpha < 255) {
                int r = blendOverWhite((pixels[i] >> 16) & 0xff, alpha);
                int g = blendOverWhite((pixels[i] >> 8) & 0xff, alpha);
                int b = blendOverWhite(pixels[i] & 0xff, alpha);
                pixels[i] = (r << 16) | (g << 8) | b;
            }
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    private static int blendOverWhite(int channel, int alpha) {
        return (channel * alpha + 255 * (255 - alpha)) / 255;
    }

    public static class Builder {

        // The context is not needed: tesseract reads its data from the file system.
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}

/*
 * Tests OpenCVHelper.perspective, which fills a W by H array from a source quadrilateral given as
 * x,y pairs (top-left, top-right, bottom-left, bottom-right). Pixels that hold their own indices
 * let each output pixel be traced back to the source point it was read from.
 */
package com.lorsaria.scannerandpdfgenerator.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class OpenCVHelperTest {

    /**
     * Odd sizes give the output an exact centre pixel, column 20 of row 15, which the diagonal
     * check reads.
     */
    private static final int W = 41, H = 31;

    // Each source pixel holds its own index, so the output tells where it was read from.
    private static int[] warp(int... corners) {
        int[] source = new int[W * H];
        for (int i = 0; i < source.length; i++) {
            source[i] = i;
        }
        return OpenCVHelper.perspective(source, corners, W, H);
    }

    private static void assertReads(int x, int y, int read) {
        // An index is y * W + x, so index 215 decodes as x = 215 % 41 = 10, y = 215 / 41 = 5.
        assertEquals("x", x, read % W);
        assertEquals("y", y, read / W);
    }

    @Test
    public void cornersLandOnTheImageCornersAndLinesStayLines() {
        int[] out = warp(10, 5, 30, 2, 4, 28, 38, 25);
        assertReads(10, 5, out[0]);
        assertReads(30, 2, out[W - 1]);
        assertReads(4, 28, out[(H - 1) * W]);
        assertReads(38, 25, out[W * H - 1]);
        // The output's centre is where its diagonals cross; the quadrilateral's cross at
        // (19.92, 12.08), not at the corners' mean (20.5, 15).
        assertReads(20, 12, out[15 * W + 20]);

        // Corners outside the image read its edge pixels.
        out = warp(-6, -3, W + 5, 0, 0, H + 2, W - 1, H - 1);
        assertReads(0, 0, out[0]);
        assertReads(W - 1, 0, out[W - 1]);
        assertReads(0, H - 1, out[(H - 1) * W]);
    }
}

/*
 * Straightens a photographed page. solveHomography fits the projective map from output pixels to
 * the four chosen source corners. perspective then walks every output pixel, maps it back through
 * that map and copies the nearest source pixel. No state is kept between calls.
 */
package com.lorsaria.scannerandpdfgenerator.utils;

/**
 * Perspective correction in plain Java, on ARGB pixel arrays.
 */
public class OpenCVHelper {

    /**
     * Warps the quadrilateral given by corners (x,y of top-left, top-right, bottom-left,
     * bottom-right, in source pixels) onto the whole width x height image. The source is also
     * width x height, as CropRotateActivity.warpPerspective passes it.
     */
    public static int[] perspective(int[] argb, int[] corners, int width, int height) {
        // Destination corners in the same order as the source corners.
        double[] dst = {0, 0, width - 1, 0, 0, height - 1, width - 1, height - 1};
        // Solving dst to src, not src to dst, gives the inverse map the loop needs. If the corners
        // are exactly the image corners, h comes out as identity (h0 = h4 = 1, the rest 0) and the
        // output equals the input.
        double[] h = solveHomography(dst, corners);

        int[] out = new int[width * height];
        for (int v = 0; v < height; v++) {
            for (int u = 0; u < width; u++) {
                // Inverse mapping: every destination pixel reads one source pixel, so the result
                // has no holes.
                double w = h[6] * u + h[7] * v + 1;
                // Rounding picks the nearest pixel; points outside the image snap to its edge.
                int x = clamp((int) Math.round((h[0] * u + h[1] * v + h[2]) / w), width - 1);
                int y = clamp((int) Math.round((h[3] * u + h[4] * v + h[5]) / w), height - 1);
                out[v * width + u] = argb[y * width + x];
            }
        }
        return out;
    }

    /**
     * Returns h0..h7 of the homography (h8 = 1) taking each (u,v) of dst to the matching (x,y) of
     * src: x = (h0 u + h1 v + h2) / (h6 u + h7 v + 1), y = (h3 u + h4 v + h5) / (same).
     */
    private static double[] solveHomography(double[] dst, int[] src) {
        // Augmented 8x9 matrix, two rows per corner.
        double[][] a = new double[8][9];
        for (int i = 0; i < 4; i++) {
            double u = dst[2 * i], v = dst[2 * i + 1];
            double x = src[2 * i], y = src[2 * i + 1];
            // From x·(h6 u + h7 v + 1) = h0 u + h1 v + h2, rearranged so the unknowns are on the
            // left and x is the right-hand side in column 8.
            a[2 * i] = new double[]{u, v, 1, 0, 0, 0, -u * x, -v * x, x};
            a[2 * i + 1] = new double[]{0, 0, 0, u, v, 1, -u * y, -v * y, y};
        }
        // Gaussian elimination with partial pivoting, then back substitution.
        for (int col = 0; col < 8; col++) {
            int pivot = col;
            for (int r = col + 1; r < 8; r++) {
                if (Math.abs(a[r][col]) > Math.abs(a[pivot][col])) {
                    pivot = r;
                }
            }
            // Swapping the row with the largest magnitude into place avoids dividing by a tiny
            // pivot.
            double[] tmp = a[col];
            a[col] = a[pivot];
            a[pivot] = tmp;
            for (int r = col + 1; r < 8; r++) {
                double f = a[r][col] / a[col][col];
                for (int c = col; c < 9; c++) {
                    a[r][c] -= f * a[col][c];
                }
            }
        }
        double[] h = new double[8];
        // The matrix is now upper triangular, so h is solved from the last row upward.
        for (int r = 7; r >= 0; r--) {
            double s = a[r][8];
            for (int c = r + 1; c < 8; c++) {
                s -= a[r][c] * h[c];
            }
            h[r] = s / a[r][r];
        }
        return h;
    }

    /**
     * For example, clamp(-3, 99) is 0 and clamp(120, 99) is 99.
     */
    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}

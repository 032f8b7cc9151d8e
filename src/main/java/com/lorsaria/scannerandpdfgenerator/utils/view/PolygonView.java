/*
 * Draws the crop quadrilateral and its four handles and moves one corner per drag. A touch-down
 * picks the nearest corner within reach, moves clamp that corner to the bitmap, and up or cancel
 * releases it. The owner supplies the points with setPoints and reads them back with getPoints.
 */
package com.lorsaria.scannerandpdfgenerator.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorsaria.scannerandpdfgenerator.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the four crop corners over the image and lets the user drag them. Points are kept in
 * bitmap pixels (keys 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right); the view is the
 * bitmap plus scanPadding on each side, so drawing and touches are offset by that padding.
 */
public class PolygonView extends View {

    /**
     * Both setPoints and getPoints copy each PointF, so only onTouchEvent changes these objects.
     */
    private final Map<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float padding;
    private float handleRadius;
    // Key of the corner being dragged, or -1.
    private int activeCorner = -1;

    public PolygonView(Context context) {
        super(context);
        init();
    }

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        padding = getResources().getDimension(R.dimen.scanPadding);
        // About 10 dp; at density 2 it is 20 px, so a touch reaches a corner from within 60 px.
        handleRadius = 10 * density;
        linePaint.setColor(0xFF2196F3);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(0xFFFF9800);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Replaces all corners; keys missing from newPoints are dropped, and onDraw draws nothing
     * unless exactly four remain.
     */
    public void setPoints(Map<Integer, PointF> newPoints) {
        points.clear();
        for (Map.Entry<Integer, PointF> entry : newPoints.entrySet()) {
            points.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        invalidate();
    }

    /**
     * A copy, so the caller's map does not move with later drags.
     */
    public Map<Integer, PointF> getPoints() {
        Map<Integer, PointF> copy = new HashMap<>();
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            copy.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        return copy;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With fewer points, for example before setPoints, nothing is drawn.
        if (points.size() != 4) {
            return;
        }
        // Edges go round the quadrilateral: TL-TR, TR-BR, BR-BL, BL-TL.
        int[] order = {0, 1, 3, 2};
        for (int i = 0; i < 4; i++) {
            PointF a = points.get(order[i]);
            PointF b = points.get(order[(i + 1) % 4]);
            canvas.drawLine(a.x + padding, a.y + padding, b.x + padding, b.y + padding, linePaint);
        }
        for (PointF p : points.values()) {
            canvas.drawCircle(p.x + padding, p.y + padding, handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches arrive in view coordinates; subtracting the padding turns them into bitmap
        // pixels, like the stored points.
        float x = event.getX() - padding;
        float y = event.getY() - padding;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activeCorner = nearestCorner(x, y);
                // Touches away from every corner are left to the views below.
                return activeCorner != -1;
            case MotionEvent.ACTION_MOVE:
                if (activeCorner != -1) {
                    // Corners stay on the bitmap, whose size is the view minus the padding.
                    PointF p = points.get(activeCorner);
                    // For example, a view 1000 px wide with 16 px of padding lets x range from 0
                    // to 968.
                    p.x = Math.max(0, Math.min(getWidth() - 2 * padding, x));
                    p.y = Math.max(0, Math.min(getHeight() - 2 * padding, y));
                    invalidate();
                }
                // This returns true even with no active corner; a gesture whose down was refused
                // sends no later moves here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activeCorner = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * The closest corner within three handle radii of (x, y), or -1.
     */
    private int nearestCorner(float x, float y) {
        int nearest = -1;
        float best = 3 * handleRadius;
        for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
            float d = (float) Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
            // Because the test is <=, a tie at equal distance goes to whichever corner the loop
            // meets later.
            if (d <= best) {
                best = d;
                nearest = entry.getKey();
            }
        }
        return nearest;
    }
}

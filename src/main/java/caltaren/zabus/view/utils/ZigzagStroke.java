/*
 * Replaces every outline of a shape with a zigzag and then strokes that zigzag with the wrapped
 * Stroke, so width, caps and dashes come from it. The outline is flattened to straight pieces;
 * along them a vertex is placed every half wavelength, pushed alternately to one side and the
 * other by the amplitude along the piece's normal. The distance still owed to the next vertex
 * carries over from piece to piece, so the pattern runs on across corners, and each subpath ends
 * on its real last point.
 */
package caltaren.zabus.view.utils;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

/**
 * Linia zygzakowata: kontur ksztaltu zastapiony zygzakiem o danej amplitudzie i dlugosci fali,
 * rysowanym zadanym stylem linii.
 */
public class ZigzagStroke implements Stroke {

    private final Stroke stroke;
    private final float amplitude;
    private final float wavelength;

    public ZigzagStroke(Stroke stroke, float amplitude, float wavelength) {
        this.stroke = stroke;
        this.amplitude = amplitude;
        this.wavelength = wavelength;
    }

    @Override
    public Shape createStrokedShape(Shape shape) {
        GeneralPath result = new GeneralPath();
        // Flatness 1 turns curves into line pieces at most one unit off, so only MOVETO, LINETO
        // and CLOSE reach the loop.
        PathIterator it = shape.getPathIterator(null, 1);
        float[] p = new float[6];
        float startX = 0, startY = 0, lastX = 0, lastY = 0;
        float step = wavelength / 2;
        float left = step; // droga do nastepnego wierzcholka zygzaka
        int side = 1;
        boolean open = false;
        while (!it.isDone()) {
            int type = it.currentSegment(p);
            if (type == PathIterator.SEG_MOVETO) {
                if (open) {
                    result.lineTo(lastX, lastY);
                }
                open = true;
                startX = lastX = p[0];
                startY = lastY = p[1];
                result.moveTo(lastX, lastY);
                left = step;
            } else if (type == PathIterator.SEG_LINETO || type == PathIterator.SEG_CLOSE) {
                float x = type == PathIterator.SEG_CLOSE ? startX : p[0];
                float y = type == PathIterator.SEG_CLOSE ? startY : p[1];
                float dx = x - lastX, dy = y - lastY;
                float length = (float) Math.sqrt(dx * dx + dy * dy);
                // Zero-length pieces are skipped, which keeps the normal below from dividing by
                // zero.
                if (length > 0) {
                    float nx = -dy / length, ny = dx / length;
                    float done = 0;
                    // Example: wavelength 10 gives step 5; a piece of length 12 entered with left
                    // 5 gets vertices at 5 and 10, then left becomes 5 - 2 = 3 for the next piece.
                    while (length - done >= left) {
                        done += left;
                        float t = done / length;
                        result.lineTo(lastX + dx * t + nx * amplitude * side, lastY + dy * t + ny * amplitude * side);
                        side = -side;
                        left = step;
                    }
                    left -= length - done;
                }
                lastX = x;
                lastY = y;
                if (type == PathIterator.SEG_CLOSE) {
                    result.lineTo(x, y);
                }
            }
            it.next();
        }
        if (open) {
            result.lineTo(lastX, lastY);
        }
        return stroke.createStrokedShape(result);
    }
}

/*
 * Draws control icons as white shapes on a new ARGB_8888 bitmap. createIcon first picks a size,
 * stroke width and paint style from the icon name, then maps the name to a case number and draws
 * that case's shapes. Most shapes are paths built with buildPolyline, which appends straight
 * segments and uses a marker value to jump between sub-paths. A case either draws on the canvas
 * itself or leaves a path, which is drawn after the switch with the paint as the case left it.
 * Coordinates are mostly fixed pixel values laid out for the 128-pixel default size.
 */
package com.uc.media.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.DisplayMetrics;

import com.uc.media.util.MediaUtils;

import java.util.HashMap;

public abstract class BitmapLoader {
    public static final HashMap cache = new HashMap();

    /**
     * Moves to the first pair, then appends a lineTo for each following (x, y) pair, so every call
     * starts a new contour and returns the same path for chaining. At least two values are needed,
     * and with an odd count the trailing value is ignored.
     */
    public static Path buildPolyline(Path path, float... pts) {
        path.moveTo(pts[0], pts[1]);
        int mn = pts.length - 1;
        for (int i = 2; i < mn; i += 2) {
            // The marker fills one slot, not a pair, so it shifts the later indices by one. It
            // must be followed by two values, or the read runs past the end of the array.
            if (pts[i] != -2.14748365E9f) {
                path.lineTo(pts[i], pts[i + 1]);
            } else {
                // The marker value starts a new sub-path at the point after it
                int xIndex = i + 1;
                int yIndex = xIndex + 1;
                path.moveTo(pts[xIndex], pts[yIndex]);
                // i lands on the new point's x index, so the loop's step of 2 resumes at the pair
                // after it: a marker at index 6 moves to (7, 8), and the next pair read is (9,
                // 10).
                i = xIndex;
            }
        }
        return path;
    }

    /**
     * Returns a new bitmap for a known name and null for any other name. name must be non-null,
     * because the switch on a String throws NullPointerException for null.
     */
    public static Bitmap createIcon(Context ctx, String name) {
        int w;
        int h;
        Style style;
        int strokeWidth;
        // Sizes are in pixels: the overlay icons and the spinner are 192 square with shapes
        // centred at 96, and every name not listed here is 128 square.
        if ("overlayPlay".equals(name) || "overlayPause".equals(name) || "loading".equals(name)) {
            w = 192;
            h = 192;
        } else if ("seekbarThumb".equals(name)) {
            w = 26;
            h = 53;
        } else if ("close".equals(name)) {
            int width;
            w = MediaUtils.dpToPx(ctx, 16.0f);
            DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
            // The close icon is a 16-dp core plus a 10-dp margin on each side, each margin rounded
            // inline as (int) (density * 10 + 0.5). At density 2.0 the height is 2 * 20 + 32 = 72
            // pixels.
            w = (((int) ((dm.density * 10.0f) + 0.5f)) * 2) + w;
            dm = ctx.getResources().getDisplayMetrics();
            width = ((int) ((dm.density * 10.0f) + 0.5f)) * 2;
            dm = ctx.getResources().getDisplayMetrics();
            h = width + ((int) ((dm.density * 16.0f) + 0.5f));
        } else {
            w = 128;
            h = 128;
        }
        // The overlay, loading, full-screen and back icons fall to the 9-pixel stroke, but several
        // cases below reset the paint.
        if ("pause".equals(name) || "start".equals(name) || "seekbarThumb".equals(name)) {
            strokeWidth = 1;
            style = Style.FILL_AND_STROKE;
        } else if ("bn".equals(name) || "ff".equals(name) || "fb".equals(name)) {
            strokeWidth = 5;
            style = Style.STROKE;
        } else if ("lk".equals(name) || "ulk".equals(name)) {
            strokeWidth = 4;
            style = Style.STROKE;
        } else if ("volumeOn".equals(name) || "volumeOff".equals(name)) {
            strokeWidth = 5;
            style = Style.FILL_AND_STROKE;
        } else if ("rotateScreenHtoP".equals(name) || "rotateScreen".equals(name)) {
            strokeWidth = 6;
            style = Style.STROKE;
        } else if ("close".equals(name)) {
            strokeWidth = 5;
            style = Style.STROKE;
        } else {
            strokeWidth = 9;
            style = Style.STROKE;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setStrokeWidth((float) strokeWidth);
        paint.setStyle(style);
        paint.setAntiAlias(true);
        // -1 is opaque white, the icon colour unless a case changes the colour, alpha or shader.
        paint.setColor(-1);
        paint.setAntiAlias(true);
        int icon;
        // Related names share a case below (0/1, 2/18, 4/13, 8/9, 12/14), and unknown names get
        // -1, which reaches the default branch and returns null.
        switch (name) {
            case "volumeOff":
                icon = 0;
                break;
            case "volumeOn":
                icon = 1;
                break;
            case "rotateScreenHtoP":
                icon = 2;
                break;
            case "exitFullScreen":
                icon = 3;
                break;
            case "overlayPlay":
                icon = 4;
                break;
            case "bn":
                icon = 5;
                break;
            case "fb":
                icon = 6;
                break;
            case "ff":
                icon = 7;
                break;
            case "lk":
                icon = 8;
                break;
            case "ulk":
                icon = 9;
                break;
            case "back":
                icon = 10;
                break;
            case "close":
                icon = 11;
                break;
            case "pause":
                icon = 12;
                break;
            case "start":
                icon = 13;
                break;
            case "overlayPause":
                icon = 14;
                break;
            case "loading":
                icon = 15;
                break;
            case "seekbarThumb":
                icon = 16;
                break;
            case "enterFullScreen":
                icon = 17;
                break;
            case "rotateScreen":
                icon = 18;
                break;
            default:
                icon = -1;
                break;
        }
        // A case that leaves a path here has it drawn once after the switch, while a case that
        // draws everything itself leaves it null.
        Path path = null;
        switch (icon) {
            case 0:
            case 1: {
                // At 128 pixels arcSpan is 76, so the outer sound arc has radius 38 and the inner
                // one 19, both centred at (64, 64) on the speaker's right edge.
                int arcSpan = w - 52;
                Path speaker = buildPolyline(new Path(), 26.0f, 51.0f, 42.0f, 51.0f, 64.0f, 26.0f, 64.0f, 102.0f,
                        42.0f, 77.0f, 26.0f, 77.0f, 26.0f, 51.0f);
                int cy = h / 2;
                int outerRadius = arcSpan / 2;
                int innerRadius = outerRadius / 2;
                speaker.close();
                canvas.drawPath(speaker, paint);
                // The arcs need STROKE, or their chord areas would be filled.
                paint.setStyle(Style.STROKE);
                // Each radius is drawn over 0 to 70 and -70 to 0 degrees, which together make one
                // 140-degree arc symmetric about the centre line. The inner arc spans 94 degrees.
                canvas.drawArc(new RectF((float) (64 - outerRadius), (float) (cy - outerRadius), (float) (outerRadius + 64), (float) (outerRadius + cy)), 0.0f, 70.0f, false, paint);
                canvas.drawArc(new RectF((float) (64 - outerRadius), (float) (cy - outerRadius), (float) (outerRadius + 64), (float) (outerRadius + cy)), -70.0f, 70.0f, false, paint);
                canvas.drawArc(new RectF((float) (64 - innerRadius), (float) (cy - innerRadius), (float) (innerRadius + 64), (float) (cy + innerRadius)), 0.0f, 47.0f, false, paint);
                canvas.drawArc(new RectF((float) (64 - innerRadius), (float) (cy - innerRadius), (float) (innerRadius + 64), (float) (cy + innerRadius)), -47.0f, 47.0f, false, paint);
                if (!"volumeOn".equals(name)) {
                    paint.setStrokeWidth(10.0f);
                    canvas.drawLine(26.0f, 26.0f, (float) (w - 26), (float) (h - 26), paint);
                }
                break;
            }
            case 2:
            case 18: {
                // At 128 pixels with stroke 6, the upright outline spans x 21 to 64 and y 29 to
                // 99. w is reused for the vertical offset, which holds only because the icon is
                // square, and changing w no longer resizes the bitmap.
                int halfStroke = strokeWidth / 2;
                int left = (w - 86) / 2;
                w -= 70;
                int top = w / 2;
                path = new Path();
                int right = left + 43;
                int bottom = top + 70;
                float bottomF = bottom;
                path.addRoundRect(new RectF((float) left, (float) top, (float) right, bottomF), (float) strokeWidth, (float) strokeWidth, Direction.CW);
                float lineY = bottom - strokeWidth * 2;
                buildPolyline(path, (float) (left + 10), lineY, (float) (left + 28), lineY);
                // The second outline sits lower right: its top edge runs along y 72 from x 70 to
                // 104, quarter arcs round its corners between x 101 and 107, and its right edge
                // runs down x 107.
                float baseLeft = right + strokeWidth;
                int baseTop = top + 43;
                float baseTopF = baseTop;
                int baseRight = left + 86;
                int innerRight = baseRight - halfStroke;
                float innerRightF = innerRight;
                buildPolyline(path, baseLeft, baseTopF, innerRightF, baseTopF);
                float cornerLeft = baseRight - strokeWidth;
                float baseRightF = baseRight;
                path.arcTo(new RectF(cornerLeft, baseTopF, baseRightF, (float) (baseTop + strokeWidth)), 0.0f, -90.0f, true);
                float innerBottom = bottom - halfStroke;
                buildPolyline(path, baseRightF, (float) (baseTop + halfStroke), baseRightF, innerBottom);
                path.arcTo(new RectF(cornerLeft, (float) (bottom - strokeWidth), baseRightF, bottomF), 0.0f, 90.0f, true);
                buildPolyline(path, innerRightF, bottomF, baseLeft, bottomF);
                // The arrow arc lies on the oval from (24, 32) to (104, 96) and runs from -13 to
                // -73 degrees over the upper right. rotateScreen puts the arrowhead at the arc's
                // start near (104, 57); the other name puts it at the end near (76, 33), so the
                // two arrows point opposite ways.
                path.arcTo(new RectF((float) (left + halfStroke), (float) (top + halfStroke), innerRightF, innerBottom), -13.0f, -60.0f, true);
                if ("rotateScreen".equals(name)) {
                    int arrowY = baseTop - halfStroke;
                    buildPolyline(path, (float) (innerRight - 11), (float) (arrowY - 14), (float) (innerRight + 1), (float) (arrowY - 12), innerRightF, (float) (arrowY - 24));
                } else {
                    int arrowX = right + halfStroke;
                    float y1 = top + 2;
                    float y2 = top + 4;
                    buildPolyline(path, (float) (arrowX + 21), y1, (float) (arrowX + 9), y2, (float) (arrowX + 15), (float) (top + 16));
                }
                break;
            }
            case 3: {
                // Four L-shaped brackets separated by the marker, each with its corner inset 21
                // pixels so that it points inwards. At 128 pixels start is 29, and the first
                // bracket runs (50, 29), (50, 50), (29, 50).
                w -= 70;
                int start = w / 2;
                float nearStart = start + 21;
                float startF = start;
                float end = start + 70;
                float nearEnd = start + 49;
                float[] fs = {nearStart, startF, nearStart, nearStart, startF, nearStart, -2.14748365E9f,
                        nearStart, end, nearStart, nearEnd, startF, nearEnd, -2.14748365E9f,
                        nearEnd, startF, nearEnd, nearStart, end, nearStart, -2.14748365E9f,
                        nearEnd, end, nearEnd, nearEnd, end, nearEnd};
                path = buildPolyline(new Path(), fs);
                break;
            }
            case 4: {
                // Draws a white disc of radius 80 in the 192-pixel bitmap, then switches the paint
                // to black fill so that the triangle drawn after the fall-through shows black on
                // the disc.
                paint.setColor(-1);
                Style fill = Style.FILL;
                paint.setStyle(fill);
                paint.setAntiAlias(true);
                float center = 96;
                canvas.drawCircle(center, center, 80.0f, paint);
                paint.setColor(-16777216);
                paint.setStyle(fill);
            }
            // The play triangle is drawn over the circle
            case 13: {
                // For start at 128 pixels the triangle is (43, 34), (43, 94), (95, 64); for
                // overlayPlay at 192 it is (75, 66), (75, 126), (127, 96).
                w -= 42;
                int left = w / 2;
                h -= 60;
                int top = h / 2;
                paint.setStrokeWidth(3.0f);
                float leftF = left;
                float[] fs = {leftF, (float) top, leftF, (float) (top + 60), (float) (left + 52), (float) (top + 30)};
                path = buildPolyline(new Path(), fs);
                path.close();
                break;
            }
            case 5: {
                // At 128 pixels the radius is 21 (integer division) and the rays are 14 long,
                // starting 8 pixels outside the circle; the right ray runs from x 93 to 107.
                int cx = w / 2;
                int cy = h / 2;
                int radius = w / 6;
                float rayLength = radius * 2 / 3.0f;
                float cyF = cy;
                float rightStart = cx + radius + 8.0f;
                float[] fs = {rightStart, cyF, rightStart + rayLength, cyF};
                path = buildPolyline(new Path(), fs);
                float leftStart = cx - radius - 8.0f;
                buildPolyline(path, leftStart, cyF, leftStart - rayLength, cyF);
                float cxF = cx;
                float bottomStart = cy + radius + 8.0f;
                buildPolyline(path, cxF, bottomStart, cxF, bottomStart + rayLength);
                float topStart = cy - radius - 8.0f;
                buildPolyline(path, cxF, topStart, cxF, topStart - rayLength);
                float radiusF = radius;
                // Diagonal rays divide by 1.4 on both axes, so 14 / 1.4 = 10 per axis gives a
                // length of about 14.1, close to the straight rays. The last two calls swap ends
                // to form the other diagonal.
                float diagonalOffset = (radiusF + 8.0f) / 1.4f;
                float diagonalLength = rayLength / 1.4f;
                float x1 = cxF + diagonalOffset;
                float y1 = cyF + diagonalOffset;
                float x2 = x1 + diagonalLength;
                float y2 = y1 + diagonalLength;
                buildPolyline(path, x1, y1, x2, y2);
                float x3 = cxF - diagonalOffset;
                float y3 = cyF - diagonalOffset;
                float x4 = x3 - diagonalLength;
                float y4 = y3 - diagonalLength;
                buildPolyline(path, x3, y3, x4, y4);
                buildPolyline(path, x1, y3, x2, y4);
                buildPolyline(path, x3, y1, x4, y2);
                canvas.drawPath(path, paint);
                canvas.drawCircle(cxF, cyF, radiusF, paint);
                break;
            }
            case 6: {
                int cx = w / 2;
                int cy = h / 2;
                // side is the integer 128 / 3 = 42 widened to float, and 1.732 * side / 2 is the
                // equilateral height, about 36.37. The first triangle's tip is at x 27.6, with its
                // base on x 64 from y 43 to 85; the second triangle is shifted right by that
                // height.
                float side = w / 3;
                float triangleHeight = 1.732f * side / 2.0f;
                float cxF = cx;
                float left = cxF - triangleHeight;
                float cyF = cy;
                float tipX = left + triangleHeight;
                float top = cyF - side / 2.0f;
                float bottom = side + top;
                float[] fs = {left, cyF, tipX, top, tipX, bottom, left, cyF};
                path = buildPolyline(new Path(), fs);
                float right = triangleHeight + cxF;
                buildPolyline(path, cxF, cyF, right, top, right, bottom, cxF, cyF);
                canvas.drawPath(path, paint);
                break;
            }
            case 7: {
                int cx = w / 2;
                int cy = h / 2;
                // Mirrors case 6: the bases stand at x 27.6 and 64, and the tips lie at x 64 and
                // 100.4 on y 64, so both triangles point right.
                float side = w / 3;
                float triangleHeight = 1.732f * side / 2.0f;
                float cxF = cx;
                float left = cxF - triangleHeight;
                float halfSide = side / 2.0f;
                float top = cy - halfSide;
                float bottom = side + top;
                float midY = bottom - halfSide;
                float[] fs = {left, top, left, bottom, left + triangleHeight, midY, left, top};
                path = buildPolyline(new Path(), fs);
                buildPolyline(path, cxF, top, cxF, bottom, triangleHeight + cxF, midY, cxF, top);
                canvas.drawPath(path, paint);
                break;
            }
            case 8:
            case 9: {
                // At 128 pixels circleRadius is 38.4, bodyWidth 19.2, shackleRadius 9.6, corner
                // 2.4 and bodyTop 60.8. The backdrop disc uses its own paint, so the shared paint
                // keeps its 4-pixel STROKE for the rest.
                float circleRadius = w / 4.0f * 1.2f;
                float bodyWidth = circleRadius / 2.0f;
                float shackleRadius = bodyWidth / 2.0f;
                float corner = bodyWidth / 8.0f;
                float bodyTop = h / 3.0f * 1.2f + shackleRadius;
                Style fillStroke = Style.FILL_AND_STROKE;
                Paint tp = new Paint();
                tp.setStrokeWidth(1);
                tp.setStyle(fillStroke);
                tp.setAntiAlias(true);
                tp.setColor(1073741824);
                tp.setAntiAlias(true);
                canvas.drawCircle(circleRadius, 1.6f * circleRadius, circleRadius, tp);
                // Draws a keyhole dot at (38.4, 70.4), then the body from x 21.6 to 55.2 and y
                // 60.8 to 80.
                canvas.drawCircle(circleRadius, bodyTop + shackleRadius, corner, paint);
                canvas.drawRoundRect(new RectF(circleRadius - bodyWidth + corner, bodyTop, circleRadius + bodyWidth - corner, bodyTop + bodyWidth), corner, corner, paint);
                float shackleLeft = circleRadius - shackleRadius;
                float shackleTop = bodyTop - shackleRadius;
                float[] fs = {shackleLeft, bodyTop, shackleLeft, shackleTop};
                path = buildPolyline(new Path(), fs);
                float shackleRight = circleRadius + shackleRadius;
                path.addArc(new RectF(shackleLeft, bodyTop - bodyWidth, shackleRight, bodyTop), -180.0f, 180.0f);
                // lk runs the right leg down to the body at y 60.8, while ulk stops it at y 53.6,
                // leaving a gap.
                if (name.equals("lk")) {
                    buildPolyline(path, shackleRight, shackleTop, shackleRight, bodyTop);
                } else {
                    buildPolyline(path, shackleRight, shackleTop, shackleRight, corner + shackleTop);
                }
                canvas.drawPath(path, paint);
                break;
            }
            case 10: {
                // At 128 pixels the margins are 51 and 34, giving a chevron from (77, 34) to (51,
                // 64) to (77, 94).
                int marginX = (w - 26) / 2;
                int marginY = (h - 60) / 2;
                float right = w - marginX;
                float[] fs = {right, (float) marginY, (float) marginX, (float) (h / 2), right, (float) (h - marginY)};
                path = buildPolyline(new Path(), fs);
                break;
            }
            case 11: {
                // The X is inset by the same 10 dp that the earlier size adds on each side, and
                // path stays null.
                int padding = MediaUtils.dpToPx(ctx, 10.0f);
                paint.setAlpha(150);
                float l = (float) padding;
                float b = (float) (h - padding);
                float r = (float) (w - padding);
                canvas.drawLine(l, l, r, b, paint);
                canvas.drawLine(l, b, r, l, paint);
                break;
            }
            case 14: {
                paint.setColor(-1);
                paint.setStyle(Style.FILL);
                paint.setAntiAlias(true);
                float center = 96;
                canvas.drawCircle(center, center, 80.0f, paint);
            }
            // The pause bars are drawn over the circle
            case 12: {
                // The overlay pause icon draws black filled bars, replacing the white paint. Both
                // pause icons replace the style chosen above.
                if ("overlayPause".equals(name)) {
                    paint.setColor(-16777216);
                }
                // Each bar is 8 by 50. For pause at 128 the first spans x 43 to 51 and y 39 to 89,
                // and the second is at x 77 to 85. For overlayPause at 192 the bars are at x 75 to
                // 83 and 109 to 117.
                paint.setStyle(Style.FILL);
                w -= 42;
                int left = w / 2;
                h -= 50;
                int top = h / 2;
                float[] fs2 = new float[8];
                fs2[0] = (float) left;
                fs2[1] = (float) top;
                fs2[2] = (float) left;
                fs2[3] = (float) (top + 50);
                fs2[4] = (float) (left + 8);
                fs2[5] = (float) (top + 50);
                fs2[6] = (float) (left + 8);
                fs2[7] = (float) top;
                // The first bar is drawn now because fs2 is then shifted in place; the loop moves
                // only the even (x) entries by 42 - 8 = 34.
                Path firstBar = buildPolyline(new Path(), fs2);
                firstBar.close();
                canvas.drawPath(firstBar, paint);
                for (int k = 0; k < 8; k += 2) {
                    fs2[k] = (fs2[k] + 42.0f) - 8.0f;
                }
                path = buildPolyline(new Path(), fs2);
                path.close();
                break;
            }
            case 15: {
                paint.setStrokeWidth(5.0f);
                paint.setStyle(Style.STROKE);
                float center = 96;
                // With null positions the three stops are evenly spaced, and the gradient starts
                // and ends white, so the ring shows no seam where the sweep wraps.
                paint.setShader(new SweepGradient(center, center, new int[]{-1, -11579569, -1}, null));
                canvas.drawCircle(center, center, 80.0f, paint);
                break;
            }
            case 16: {
                // Draws a disc as wide as the 26 by 53 bitmap: radius 13, centred at (13, 26).
                float r = (float) (w / 2);
                canvas.drawCircle(r, (float) (h / 2), r, paint);
                break;
            }
            case 17: {
                // Like case 3 but with each bracket's corner on the outside: start is 34, and the
                // first bracket runs (52, 34), (34, 34), (34, 52).
                w -= 60;
                int start = w / 2;
                float nearStart = start + 18;
                float startF = start;
                float end = start + 60;
                float nearEnd = start + 42;
                float[] fs = {nearStart, startF, startF, startF, startF, nearStart, -2.14748365E9f,
                        nearStart, end, startF, end, startF, nearEnd, -2.14748365E9f,
                        nearEnd, startF, end, startF, end, nearStart, -2.14748365E9f,
                        nearEnd, end, end, end, end, nearEnd};
                path = buildPolyline(new Path(), fs);
                break;
            }
            default:
                return null;
        }
        if (path != null) {
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }
}

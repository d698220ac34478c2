/*
 * Turns the editor's mask state (an NvMaskModel) into the region data read by the engine's
 * "Gaussian Blur" effect, and draws the on-screen outlines and handles for each mask shape.
 * updateRegionInfo builds a MeicamMaskRegionInfo in view pixels for the model's maskType, then
 * rewrites the first region's points relative to the view centre with y pointing up.
 * applyMaskToBlur clones a model, rescales its ellipse regions to the crop scene, stores it as the
 * blur's "Region Data" and seeks the editor to 0; getBlurRegionData reads a clone of that data
 * back. The Path builders and the rect, hex and star region builders share rotatePoint, so drawn
 * outlines and region points rotate about the shape centre in the same way. Every member is static
 * and the only fields are constants.
 */
package com.veltatix.editor.virtual.view;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import render.FrameSource;

import com.google.gson.JsonObject;
import com.veltatix.editor.EditorBridgeManager;
import com.veltatix.editor.crop.view.CropHelper;
import com.veltatix.editor.crop.view.TransformData;
import com.veltatix.engine.bean.EffectRational;
import com.veltatix.engine.bean.EffectVideoResolution;
import com.veltatix.engine.core.ContainerEffectEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.core.data.NvSize;
import com.veltatix.engine.core.data.maskRegionInfo.MeicamMaskRegionInfo;
import com.veltatix.engine.core.data.maskRegionInfo.MeicamPosition2D;
import com.veltatix.engine.core.data.maskRegionInfo.NvMaskModel;
import com.veltatix.engine.core.data.maskRegionInfo.Transform;
import com.veltatix.engine.effect.fx.EffectFx;
import com.veltatix.engine.operation.command.VideoFxCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MaskGeometry {
    /**
     * Halves full widths and heights in the oval and rect paths, and halves the height of the
     * maskType 2 size in calcMaskPoint.
     */
    private static final float HALF_ = 0.5f;
    /**
     * Radius, in Path coordinates, of the small centre circle added to most outlines; the drag
     * handle also uses it as the gap its side lines leave around the centre.
     */
    private static final float CIRCLE_RADIUS = 10;
    /**
     * Inner-to-outer radius ratio of the star; with 0.5 an outer radius of 100 gives inner points
     * at 50.
     */
    private static final float STAR_RATE = 0.5f;
    /**
     * Blur radius before it is multiplied by the render proxyScale in applyMaskToBlur; a
     * proxyScale of 2 sends a radius of 160.
     */
    private static final float BLUR_MASK_RADIUS = 80f;

    /**
     * Report mask-related events for analytics.
     * Builds the event parameters from the mask state.
     *
     * @param maskModel mask data, may be null
     */
    public static void reportMaskEvent(NvMaskModel maskModel) {
        // Each of the five keys defaults to an empty string, so a null model still sends an event
        // carrying all keys.
        String tab = "";
        String size = "";
        String displacement = "";
        String rotate = "";
        String location = "";

        // maskType 3 is reported as "circle" and every other type as "linear".
        if (maskModel != null) {
            // Mask type
            tab = maskModel.maskType == 3 ? "circle" : "linear";
            // Rotation angle
            rotate = maskModel.transform.rotation + "";
            // Displacement
            JsonObject displacementObj = new JsonObject();
            // Both offsets are stored as strings inside a JSON object, so transformX 12 and
            // transformY -3.5 give {"x":"12.0","y":"-3.5"}.
            displacementObj.addProperty("x", maskModel.transform.transformX + "");
            displacementObj.addProperty("y", maskModel.transform.transformY + "");
            displacement = displacementObj.toString();

            // Feather
            size = maskModel.feather + "";

            // location carries the same JSON text as displacement.
            location = displacement;
        }

        HashMap<String, String> map = new HashMap();
        map.put("tab", tab);
        map.put("size", size);
        map.put("displacement", displacement);
        map.put("rotate", rotate);
        map.put("location", location);

        // All values are sent under the single event name "blur".
        EditorBridgeManager.getInstance().trackEventMap("blur", map);
    }

    /**
     * Apply the mask data to the blur effect.
     *
     * @param cropEditor crop timeline
     * @param maskModel  mask data, or null to remove the blur effect
     */
    public static void applyMaskToBlur(ContainerEffectEditor cropEditor, NvMaskModel maskModel) {
        // Each missing piece (editor, player, render resolution, player size) makes the method
        // return before the blur effect is looked up, added or removed.
        if (cropEditor == null) return;
        FrameSource player = cropEditor.getPlayer();
        EffectVideoResolution effectResolution = cropEditor.getRenderEffectResolution();
        if (player == null || effectResolution == null) return;
        NvSize nvsize = player.getSize();
        if (nvsize == null) return;
        // The blur is looked up by the same name used to add it below, so a later call finds and
        // updates the existing effect.
        VideoFxCommand blurCommand = (VideoFxCommand) cropEditor.getEffectByName("Gaussian Blur");
        // A null model removes the blur, when one exists, and seeks the editor to 0, the same seek
        // done after applying a mask.
        if (maskModel == null) {
            if (blurCommand != null) {
                cropEditor.removeEffect(blurCommand);
                EffectEditorManager.getInstance().seekEditor(cropEditor, 0);
            }
            return;
        }
        if (blurCommand == null) {//Add a blur effect
            // The new blur effect is created with the player's width and height as its rational
            // argument.
            blurCommand = (VideoFxCommand) cropEditor.addBuiltInEffect("Gaussian Blur",
                    new EffectRational(nvsize.getWidth(), nvsize.getHeight()));
        }
        maskModel = maskModel.clone(); //Clone a mask model to avoid interference with the local data.
        // Player, resolution and size are read again after the effect may have been added, and
        // these fresh values feed originalSize and the radius below.
        player = cropEditor.getPlayer();
        effectResolution = cropEditor.getRenderEffectResolution();
        nvsize = player.getSize();
        float[] whSize = new float[2];
        // The default scene size is the current editor's canvas, which need not be cropEditor; it
        // is replaced by the crop bounds whenever any bound is non-zero.
        ContainerEffectEditor cEditor = EffectEditorManager.getInstance().getCurrentEditor();
        NvSize painSize = cEditor.getCanvasSize();
        int proxyScale = cEditor.getRenderEffectResolution().proxyScale;
        whSize[0] = painSize.getWidth();
        whSize[1] = painSize.getHeight();
        EffectFx effectFx = cEditor.getEffectByNameAndTag("Crop", "cropper");
        float surfaceCutLeft = 0;
        float surfaceCutRight = 0;
        float surfaceCutBottom = 0;
        float surfaceCutTop = 0;
        if (effectFx != null) {
            // Get the crop area from the clip's crop effect object.
            surfaceCutLeft = effectFx.getFloatValue("Bounding Left", 0f);
            surfaceCutTop = effectFx.getFloatValue("Bounding Top", 0f);
            surfaceCutRight = effectFx.getFloatValue("Bounding Right", 0f);
            surfaceCutBottom = effectFx.getFloatValue("Bounding Bottom", 0f);
        }
        // Example: Left -0.5, Right 0.5, Top 0.8, Bottom -0.8 gives a scene of 1 by 1.6; with a
        // crop rotation of 90 degrees the same bounds give 1.6 by 1.
        if (surfaceCutLeft != 0 || surfaceCutTop != 0 || surfaceCutRight != 0 || surfaceCutBottom != 0) {
            // Cropped: the crop rotation decides which side of the crop area is the width.
            EffectFx transform2d = cEditor.getEffectByNameAndTag("Transform 2D", "cropper_post_transform_rotation");
            boolean needRotate = transform2d != null && transform2d.getFloatValue("Rotation", 0f) % 180 != 0; // True only if not rotated by a multiple of 180 degrees
            if (needRotate) {
                whSize[1] = surfaceCutRight - surfaceCutLeft; // Note that width and height are swapped.
                whSize[0] = surfaceCutTop - surfaceCutBottom;
            } else {
                whSize[0] = surfaceCutRight - surfaceCutLeft;
                whSize[1] = surfaceCutTop - surfaceCutBottom;
            }
        }

        // A horizontally flipped crop reverses the direction of the x offset.
        EffectFx effectFx1 = EffectEditorManager.getInstance().getCurrentEditor().getEffectByNameAndTag("Transform 2D", "cropper_fore_transform_reverse");
        // Set only when the reverse transform's Scale X is negative; a missing effect or a missing
        // value (defaulting to 1) leaves it false.
        boolean scaleXLessZero = false;
        if (effectFx1 != null && effectFx1.getFloatValue("Scale X", 1f) < 0) {
            scaleXLessZero = true;
        }

        // TransformData supplies the crop rect, anchor and rotations used below; an anchor of -1,
        // -1 leaves ellipse centres and points in place, so only the axes are rescaled.
        TransformData transform = CropHelper.buildTransformData(cropEditor);

        // Fetch region info
        List<MeicamMaskRegionInfo.RegionInfo> regionInfoArray = maskModel.regionInfo.getLocalRegionInfoArray();
        // originalSize is the player size in full-resolution units; a 540x960 player at proxyScale
        // 2 gives 1080x1920.
        float[] sceneSize = new float[]{whSize[0], whSize[1]};
        float[] originalSize = new float[]{nvsize.getWidth() * effectResolution.proxyScale, nvsize.getHeight() * effectResolution.proxyScale};
        // Only regions that carry an ellipse are changed; other regions go into the effect as
        // cloned.
        for (MeicamMaskRegionInfo.RegionInfo info : regionInfoArray) {
            info.getMirror();

            MeicamMaskRegionInfo.Ellipse2D ellipse2D = info.getEllipse2D();
            if (ellipse2D != null) {
                float[] maskWH = new float[2];
                maskWH[0] = ellipse2D.getA();
                maskWH[1] = ellipse2D.getB();
                // The larger of the two ratios is used for both axes; a 1080x1080 scene over a
                // 1080x1920 original gives max(1, 0.5625) = 1, so the axes keep their size.
                float scale = Math.max(sceneSize[0] / originalSize[0], sceneSize[1] / originalSize[1]);
                maskWH[0] = maskWH[0] * scale;
                maskWH[1] = maskWH[1] * scale;
                ellipse2D.setA(maskWH[0]);
                ellipse2D.setB(maskWH[1]);
                if (transform.anchorX == -1 && transform.anchorY == -1) {

                } else {
                    RectF rect = transform.rect;
                    float centerY = (rect.top + rect.bottom) / 2f;
                    float centerX = (rect.left + rect.right) / 2f;
                    MeicamMaskRegionInfo.Transform2D transform2D = info.getTransform2D();
                    float rotation = transform2D.getRotation();
                    // The crop's rotation and its fore rotation are both subtracted from the
                    // region's own rotation; a region at 30 with crop rotations 90 and 0 becomes
                    // -60.
                    rotation = rotation - transform.rotation - transform.foreRotation;
                    transform2D.setRotation(rotation);
                    MeicamPosition2D anchor = transform2D.getAnchor();
                    MeicamPosition2D position2D = ellipse2D.getCenter();
                    // The anchor is set to the centre of the crop rect, so the region's rotation
                    // pivots about that centre.
                    anchor.x = centerX;
                    anchor.y = centerY;

                    // Each offset is divided by the model's factor and scaled by scene over
                    // original, then added to the rect centre; with factorX 1 and equal sizes, x
                    // 0.2 around centre 0 becomes 0.2, or -0.2 when the X scale is negative.
                    if (scaleXLessZero) {
                        position2D.x = centerX - position2D.x / maskModel.factorX * sceneSize[0] / originalSize[0];
                        position2D.y = centerY + position2D.y / maskModel.factorY * sceneSize[1] / originalSize[1];
                    } else {
                        position2D.x = centerX + position2D.x / maskModel.factorX * sceneSize[0] / originalSize[0];
                        position2D.y = centerY + position2D.y / maskModel.factorY * sceneSize[1] / originalSize[1];
                    }

                    // Polygon points get the same mapping as the ellipse centre, including the
                    // mirrored x when the X scale is negative.
                    List<MeicamPosition2D> points = info.getPoints();
                    for (MeicamPosition2D point : points) {
                        if (scaleXLessZero) {
                            point.x = centerX - point.x / maskModel.factorX * sceneSize[0] / originalSize[0];
                            point.y = centerY + point.y / maskModel.factorY * sceneSize[1] / originalSize[1];
                        } else {
                            point.x = centerX + point.x / maskModel.factorX * sceneSize[0] / originalSize[0];
                            point.y = centerY + point.y / maskModel.factorY * sceneSize[1] / originalSize[1];
                        }
                    }
                }

            }
        }
        // The clone, with its rescaled ellipses, is what the effect stores; the caller's model
        // keeps its original values.
        blurCommand.setArbDataVal("Region Data", maskModel, true);
        // Feather width comes straight from the model, while the blur radius scales with
        // proxyScale.
        blurCommand.setFloatParam(new String[]{"Region Feather Width", "Radius"}, new float[]{maskModel.feather, BLUR_MASK_RADIUS * effectResolution.proxyScale});
        blurCommand.settBooleanParam(new String[]{"Ignore Region Background", "Enable Region", "Reverse Region"}, new boolean[]{false, true, true});
        // The seek at 0 follows every apply, as it follows a removal.
        EffectEditorManager.getInstance().seekEditor(cropEditor, 0);
    }

    /**
     * Returns the outline size as x = width and y = height, or null for maskType 0, so callers
     * must handle null. Types 1 and 2 take the width 2 * wh1.x and add both absolute translations
     * scaled by ra3 = wh3.x / wh2.x; with wh1.x 500, ra3 2, transformX 10 and transformY -5 the
     * width is 1000 + 40 + 20 = 1060. Type 1 keeps a height of 1.
     */
    public static PointF calcMaskPoint(NvMaskModel maskModel, PointF wh1, PointF wh2, PointF wh3, float effectGravityScale) {
        PointF v3 = null;
        if (maskModel.maskType == 0) {
            return v3;
        }
        if (maskModel.maskType == 1) {
            float ra3 = wh3.x / wh2.x;

            v3 = new PointF(wh1.x * 2.0f + Math.abs(maskModel.transform.transformX * ra3 * 2.0f) + Math.abs(maskModel.transform.transformY * ra3 * 2.0f), 1);
        } else if (maskModel.maskType == 2) {
            float ra3 = wh3.x / wh2.x;

            float r1 = Math.abs(maskModel.transform.transformX * ra3 * 2.0f);
            float f1 = Math.abs(maskModel.transform.transformY * ra3 * 2.0f);
            v3 = new PointF(wh1.x * 2.0f + r1 + f1,
                    wh3.y * HALF_ * maskModel.transform.scaleX * maskModel.transform.viewScale * effectGravityScale);
        } else {
            float vBase = 0;
            // Types other than 0, 1 and 2 share one base length: wh3.y when wh2 is square or wider
            // than tall, otherwise wh3.x; a 1920x1080 wh2 has ratio 1.78 and uses wh3.y.
            if (wh2.x * 1f / wh2.y >= 1) {
                // Wide: baseV = wh3.y
                vBase = wh3.y;
            } else {
                // Tall: baseV = wh3.x
                vBase = wh3.x;
            }
            // Only the circle (type 3) folds effectGravityScale into its base.
            if (maskModel.maskType == 3) {
                vBase = vBase * effectGravityScale;
            }
            float vBaseV = vBase;
            if (maskModel.maskType == 4) {
                // Round rect: only the vertical base is divided by the rect rate
                vBaseV = vBase / maskModel.rectRate;
            }

            // Example: base 1000, horizontalScale 0.5 and unit scales give a width of 500; for a
            // round rect with rectRate 2 and verticalScale 1 the height is 500.
            v3 = new PointF(vBase * maskModel.horizontalScale * maskModel.transform.scaleX * maskModel.transform.viewScale,
                    vBaseV * maskModel.verticalScale * maskModel.transform.scaleY * maskModel.transform.viewScale);
        }
        return v3;
    }

    private static List<MeicamPosition2D> toPositions(PointF[] pfs) {
        // Null or empty input gives an empty list, and points keep their array order.
        List<MeicamPosition2D> result = new ArrayList<>();
        if (pfs != null && pfs.length > 0) {
            for (PointF pointF : pfs) {
                result.add(new MeicamPosition2D(pointF.x, pointF.y));
            }
        }
        return result;
    }

    public static Path createOvalPath(PointF center, PointF v3, float effectGravityScale) {
        // a and b are full diameters, so the oval's bounding box is a wide and b tall around the
        // centre.
        float a = v3.x;
        float b = v3.y;
        Path ovalPath = new Path();
        ovalPath.addOval(new RectF(center.x - a * HALF_, center.y - b * HALF_,
                center.x + a * HALF_, center.y + b * HALF_), Path.Direction.CW);
        // The trailing moveTo and close start and end an empty sub-path at the centre after the
        // oval.
        ovalPath.moveTo(center.x, center.y);
        ovalPath.close();
        return ovalPath;
    }

    public static NvMaskModel getBlurRegionData() {
        // Reads from the current editor, not a given one; a missing editor, render resolution,
        // blur effect or region data each give null.
        ContainerEffectEditor cEditor = EffectEditorManager.getInstance().getCurrentEditor();
        if (cEditor == null) return null;
        EffectVideoResolution effectResolution = cEditor.getRenderEffectResolution();
        if (effectResolution == null) return null;
        VideoFxCommand fxCommand = (VideoFxCommand) cEditor.getEffectByName("Gaussian Blur");
        if (fxCommand == null) return null;
        NvMaskModel data = (NvMaskModel) fxCommand.getArbDataVal("Region Data");
        if (data != null) {
            // The stored object is replaced by its clone() result before it is returned, so
            // callers do not get the instance held by the effect.
            data = data.clone();
        }
        return data;
    }

    /**
     * Rotates point about center by rotation degrees with an Android Matrix; in y-down view
     * coordinates, (10, 0) about (0, 0) by 90 becomes (0, 10). A new PointF is returned and the
     * input is left as it was.
     */
    public static PointF rotatePoint(PointF point, PointF center, float rotation) {
        PointF result = new PointF(point.x, point.y);
        float[] pts = new float[]{point.x, point.y};
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, center.x, center.y);
        matrix.mapPoints(pts);
        matrix.setScale(1, 1, center.x, center.y);
        matrix.mapPoints(pts);
        result.x = pts[0];
        result.y = pts[1];
        return result;
    }

    /**
     * Draws two mirrored cubic curves, both scaled by rate / 2 and rotated by rotateAngle about
     * start: the first runs from a point just above start down its right side to a point below
     * start, the second returns up the left side to the same top point. A centre circle is then
     * added at start.
     */
    public static Path createRotateIconPath(PointF start, float rate, int rotateAngle) {
        float deltaWidth = rate / 2f;
        Path path = new Path();
        PointF p1 = new PointF(start.x, start.y - deltaWidth * 0.33333334f);
        path.moveTo(rotatePoint(p1, start, rotateAngle).x, rotatePoint(p1, start, rotateAngle).y);
        PointF temp1 = rotatePoint(
                new PointF(start.x + deltaWidth * 0.71428573f, start.y - deltaWidth * 0.8f), start, rotateAngle);
        PointF temp2 = rotatePoint(new PointF(start.x, start.y + deltaWidth), start, rotateAngle);
        path.cubicTo(temp1.x, temp1.y,
                rotatePoint(new PointF(start.x + deltaWidth * 1.2307693f,
                        start.y + deltaWidth * 0.1f), start, rotateAngle).x,
                rotatePoint(new PointF(start.x + deltaWidth * 1.2307693f, start.y + deltaWidth * 0.1f), start, rotateAngle).y,
                temp2.x,
                temp2.y);
        PointF temp3 = rotatePoint(
                new PointF(start.x - deltaWidth * 1.2307693f, start.y + deltaWidth * 0.1f), start, rotateAngle);
        PointF temp4 = rotatePoint(
                new PointF(start.x, start.y - deltaWidth * 0.33333334f), start, rotateAngle);
        path.cubicTo(temp3.x,
                temp3.y,
                rotatePoint(
                        new PointF(start.x - deltaWidth * 0.71428573f,
                                start.y - deltaWidth * 0.8f), start, rotateAngle).x,
                rotatePoint(
                        new PointF(start.x - deltaWidth * 0.71428573f,
                                start.y - deltaWidth * 0.8f), start, rotateAngle).y,
                temp4.x,
                temp4.y);
        path.moveTo(start.x, start.y);
        path.addCircle(start.x, start.y, CIRCLE_RADIUS, Path.Direction.CW);
        path.close();
        return path;
    }

    public static Path createDragHandlePath(PointF pointF, PointF v1, float rotation) {
        // The side lines start at points 2 and 4 of the rect region, which lie 3 * v1.x right and
        // left of the centre at centre height, rotated about it.
        MeicamMaskRegionInfo rectRegionInfo = buildRectRegion(pointF, v1, rotation);
        Path result = new Path();
        List<MeicamMaskRegionInfo.RegionInfo> localRegionInfoArray = rectRegionInfo.getLocalRegionInfoArray();
        List<MeicamPosition2D> points = localRegionInfoArray.get(0).getPoints();

        MeicamPosition2D position2Da = points.get(2);
        MeicamPosition2D position2Db = points.get(4);

        result.moveTo(position2Db.x, position2Db.y);
        // The inner ends sit CIRCLE_RADIUS left and right of the centre and are not rotated, so
        // each line stops at the edge of the centre circle only when the rotation is 0.
        PointF p1 = new PointF(pointF.x - CIRCLE_RADIUS, pointF.y);
        result.lineTo(p1.x, p1.y);
        result.moveTo(position2Da.x, position2Da.y);
        p1 = new PointF(pointF.x + CIRCLE_RADIUS, pointF.y);
        result.lineTo(p1.x, p1.y);
        result.moveTo(pointF.x, pointF.y);
        result.addCircle(pointF.x, pointF.y, CIRCLE_RADIUS, Path.Direction.CW);
        result.close();
        return result;
    }

    /**
     * Produces one type 0 region of five rotated points: two outer corners, a right point, the
     * centre and a left point. With centre (100, 200) and v1 (10, 20) before rotation they are
     * (70, -260), (130, -260), (130, 200), (100, 200) and (70, 200), since the first two take the
     * negated y of a point 3 * v1.y below the centre.
     */
    private static MeicamMaskRegionInfo buildRectRegion(PointF center, PointF v1, float rotation) {
        PointF p1 = new PointF(center.x - v1.x * 3, -(center.y + v1.y * 3));
        PointF p2 = new PointF(center.x + v1.x * 3, -(center.y + v1.y * 3));
        PointF p3 = new PointF(center.x + v1.x * 3, center.y);
        PointF p4 = new PointF(center.x, center.y);
        PointF p5 = new PointF(center.x - v1.x * 3, center.y);

        List<MeicamPosition2D> result = toPositions(new PointF[]{
                rotatePoint(p1, center, rotation),
                rotatePoint(p2, center, rotation),
                rotatePoint(p3, center, rotation),
                rotatePoint(p4, center, rotation),
                rotatePoint(p5, center, rotation)
        });
        MeicamMaskRegionInfo regionInfo = new MeicamMaskRegionInfo();
        MeicamMaskRegionInfo.RegionInfo info = new MeicamMaskRegionInfo.RegionInfo(0);
        info.setPoints(result);
        regionInfo.addRegionInfo(info);
        return regionInfo;
    }

    private static void addCornerPoints(MeicamMaskRegionInfo.RegionInfo info, PointF p1, PointF p2, PointF p3) {
        // Points are appended in the order p2, p3, p1, after whatever the region already holds, so
        // each call adds three points and the caller's argument order decides the triangle order.
        PointF[] pfs = new PointF[]{p2, p3, p1};
        List<MeicamPosition2D> points = null;
        points = toPositions(pfs);
        info.getPoints().addAll(points);
    }

    /**
     * Draws the hex region as one polyline: the first lineTo repeats the starting point, then the
     * path visits the other five points; it ends with a move to the centre.
     */
    protected static Path createRegionPath(PointF center, PointF v1, float rotation) {
        MeicamMaskRegionInfo hexRegion = buildHexRegion(center, v1, rotation);
        List<MeicamMaskRegionInfo.RegionInfo> localRegionInfoArray = hexRegion.getLocalRegionInfoArray();
        List<MeicamPosition2D> points = localRegionInfoArray.get(0).getPoints();
        Path result = new Path();
        MeicamPosition2D position2D = points.get(0);
        result.moveTo(position2D.x, position2D.y);
        for (MeicamPosition2D position2D1 : points) {
            result.lineTo(position2D1.x, position2D1.y);
        }
        result.moveTo(center.x, center.y);
        result.close();

        return result;
    }

    /**
     * Six points outline a box 2 * v1.x wide and v1.y tall, with midpoints on its top and bottom
     * edges, listed from top-left across and back along the bottom; centre (0, 0) and v1 (50, 20)
     * give (-50, -10), (0, -10), (50, -10), (50, 10), (0, 10), (-50, 10) before rotation.
     */
    private static MeicamMaskRegionInfo buildHexRegion(PointF center, PointF v1, float rotation) {
        PointF p1 = new PointF(center.x - v1.x, center.y - v1.y * 0.5f);
        PointF p2 = new PointF(center.x, center.y - v1.y * 0.5f);
        PointF p3 = new PointF(center.x + v1.x, center.y - v1.y * 0.5f);
        PointF p4 = new PointF(center.x + v1.x, center.y + v1.y * 0.5f);
        PointF p5 = new PointF(center.x, center.y + v1.y * 0.5f);
        PointF p6 = new PointF(center.x - v1.x, center.y + v1.y * 0.5f);
        List<MeicamPosition2D> result = toPositions(new PointF[]{
                rotatePoint(p1, center, rotation),
                rotatePoint(p2, center, rotation),
                rotatePoint(p3, center, rotation),
                rotatePoint(p4, center, rotation),
                rotatePoint(p5, center, rotation),
                rotatePoint(p6, center, rotation)});
        MeicamMaskRegionInfo regionInfo = new MeicamMaskRegionInfo();
        MeicamMaskRegionInfo.RegionInfo info = new MeicamMaskRegionInfo.RegionInfo(0);
        info.setPoints(result);
        regionInfo.addRegionInfo(info);
        return regionInfo;
    }

    /**
     * Rebuilds nvimageTrimData.regionInfo from its maskType, translation and rotation; a null wh1
     * leaves the model untouched. Both components of wh1 are divided by the absolute X scale of
     * the given transform, not the model's.
     */
    public static void updateRegionInfo(NvMaskModel nvimageTrimData, PointF wh1, PointF wh2, PointF wh3,
                                        PointF anchor, Transform transform) {
        if (wh1 == null) {
            return;
        }

        PointF v3 = new PointF(wh1.x, wh1.y);
        float ax = Math.abs(transform.scaleX);
        v3.x = v3.x / ax;
        v3.y = v3.y / ax;

        PointF center = new PointF(wh2.x * 0.5f, wh2.y * 0.5f);
        float rotation = nvimageTrimData.transform.rotation;
        // A negative X scale mirrors the mask: the rotation is negated and the x translation is
        // subtracted from the view centre instead of added.
        if (transform.scaleX < 0) {
            rotation = -1 * rotation;
            center.x = center.x - nvimageTrimData.transform.transformX;
        } else {
            center.x = center.x + nvimageTrimData.transform.transformX;
        }
        center.y = center.y + nvimageTrimData.transform.transformY;

        if (nvimageTrimData.maskType == 1) {
            // The rect region is built from wh2 itself, not from the scaled size v3.
            nvimageTrimData.regionInfo = buildRectRegion(center, wh2, rotation);
        } else if (nvimageTrimData.maskType == 2) {
            nvimageTrimData.regionInfo = buildHexRegion(center, v3, rotation);
        } else if (nvimageTrimData.maskType == 4) {
            // Round rect
            float w = v3.x;
            float h = v3.y;
            w = w / nvimageTrimData.transform.scaleX;
            h = h / nvimageTrimData.transform.scaleY;

            // Corner radius is half the shorter side times cornerRadiusRate, and subR is 45
            // percent of it; a 400x200 rect with rate 0.5 gives radius 50 and subR 22.5.
            float convert = h;
            // The round rect's points are built about the view centre without rotation; its
            // rotation, translation and scale go into the region's Transform2D instead.
            PointF referCenter = new PointF(wh2.x * 0.5f, wh2.y * 0.5f);
            float radius = nvimageTrimData.cornerRadiusRate * h * 0.5f;
            if (w < h) {
                radius = nvimageTrimData.cornerRadiusRate * w * 0.5f;
            }
            float subR = radius * 0.45f;
            MeicamMaskRegionInfo regionInfo = new MeicamMaskRegionInfo();
            MeicamMaskRegionInfo.RegionInfo info = new MeicamMaskRegionInfo.RegionInfo(1);
            MeicamMaskRegionInfo.Transform2D transform2D = info.getTransform2D();
            transform2D.setRotation(-rotation);
            Transform maskTransform = nvimageTrimData.transform;
            // Translation is expressed in half-view units with y pointing up; transformX 54 on a
            // 1080-wide view gives 0.1.
            float unifyX = maskTransform.transformX / (wh2.x * 0.5f);
            float unifyY = -maskTransform.transformY / (wh2.y * 0.5f);
            transform2D.setTranslation(new MeicamPosition2D(unifyX, unifyY));
            transform2D.setScale(new MeicamPosition2D(nvimageTrimData.transform.scaleX, nvimageTrimData.transform.scaleY));

            // Left side
            PointF d1 = new PointF(referCenter.x - w * 0.5f, referCenter.y + convert * 0.5f - radius);
            PointF d2 = new PointF(referCenter.x - w * 0.5f, referCenter.y - convert * 0.5f + radius);
            PointF d3 = new PointF(referCenter.x - w * 0.5f, referCenter.y - convert * 0.5f + subR);
            // Each side adds two triples of three points near its two corners, so the four sides
            // give 24 points in all; a rotation of 0 leaves every point where it was built.
            addCornerPoints(info,
                    rotatePoint(d1, referCenter, 0f),
                    rotatePoint(d2, referCenter, 0f),
                    rotatePoint(d3, referCenter, 0f));

            PointF da1 = new PointF(referCenter.x - w * 0.5f, referCenter.y + convert * 0.5f - subR);
            addCornerPoints(info,
                    rotatePoint(da1, referCenter, 0f),
                    rotatePoint(d1, referCenter, 0f),
                    rotatePoint(d2, referCenter, 0f));

            // Bottom side
            PointF dc3 = new PointF(referCenter.x - w * 0.5f + subR, referCenter.y + convert * 0.5f);
            PointF dc1 = new PointF(referCenter.x - w * 0.5f + radius, referCenter.y + convert * 0.5f);
            PointF dc2 = new PointF(referCenter.x + w * 0.5f - radius, referCenter.y + convert * 0.5f);
            addCornerPoints(info,
                    rotatePoint(dc2, referCenter, 0f),
                    rotatePoint(dc1, referCenter, 0f),
                    rotatePoint(dc3, referCenter, 0f));
            PointF dhc1 = new PointF(referCenter.x + w * 0.5f - subR, referCenter.y + convert * 0.5f);
            addCornerPoints(info,
                    rotatePoint(dhc1, referCenter, 0f),
                    rotatePoint(dc2, referCenter, 0f),
                    rotatePoint(dc1, referCenter, 0f));

            // Right side
            PointF dn = new PointF(referCenter.x + w * 0.5f, referCenter.y + convert * 0.5f - subR);
            PointF dc = new PointF(referCenter.x + w * 0.5f, referCenter.y + convert * 0.5f - radius);
            PointF db = new PointF(referCenter.x + w * 0.5f, referCenter.y - convert * 0.5f + radius);
            addCornerPoints(info,
                    rotatePoint(db, referCenter, 0f),
                    rotatePoint(dc, referCenter, 0f),
                    rotatePoint(dn, referCenter, 0f));
            PointF ddb = new PointF(referCenter.x + w * 0.5f, referCenter.y - convert * 0.5f + subR);
            addCornerPoints(info,
                    rotatePoint(ddb, referCenter, 0f),
                    rotatePoint(db, referCenter, 0f),
                    rotatePoint(dc, referCenter, 0f));

            // Top side
            PointF d5 = new PointF(referCenter.x + w * 0.5f - subR, referCenter.y - convert * 0.5f);
            PointF d4 = new PointF(referCenter.x + w * 0.5f - radius, referCenter.y - convert * 0.5f);
            PointF d6 = new PointF(referCenter.x - w * 0.5f + radius, referCenter.y - convert * 0.5f);
            addCornerPoints(info,
                    rotatePoint(d6, referCenter, 0f),
                    rotatePoint(d4, referCenter, 0f),
                    rotatePoint(d5, referCenter, 0f));

            PointF ad6 = new PointF(referCenter.x - w * 0.5f + subR, referCenter.y - convert * 0.5f);
            addCornerPoints(info,
                    rotatePoint(ad6, referCenter, 0f),
                    rotatePoint(d6, referCenter, 0f),
                    rotatePoint(d4, referCenter, 0f));

            regionInfo.addRegionInfo(info);

            nvimageTrimData.regionInfo = regionInfo;
        } else if (nvimageTrimData.maskType == 3) {
            // Circle
            float rx = v3.x * 1.0f / wh3.x;
            float ry = v3.y * 1.0f / wh3.y;
            PointF referCenter = new PointF(wh2.x * 0.5f, wh2.y * 0.5f);
            float x = (center.x - referCenter.x) / (wh3.x * 0.5f);
            float y = -(center.y - referCenter.y) / (wh3.y * 0.5f);
            PointF d = new PointF(x, y);
            MeicamMaskRegionInfo regionInfo = new MeicamMaskRegionInfo();
            MeicamMaskRegionInfo.RegionInfo info = new MeicamMaskRegionInfo.RegionInfo(2);
            MeicamMaskRegionInfo.Ellipse2D ellipse2D = new MeicamMaskRegionInfo.Ellipse2D(
                    new MeicamPosition2D(d.x, d.y), rx, ry, 0f);
            info.setEllipse2D(ellipse2D);
            MeicamMaskRegionInfo.Transform2D transform2D = new MeicamMaskRegionInfo.Transform2D();
            // The anchor matches the ellipse centre, so the negated rotation turns the ellipse
            // about its own centre.
            transform2D.setRotation(-rotation);
            transform2D.setAnchor(new MeicamPosition2D(d.x, d.y));
            info.setTransform2D(transform2D);
            regionInfo.addRegionInfo(info);
            nvimageTrimData.regionInfo = regionInfo;
        } else if (nvimageTrimData.maskType == 6) {
            // Star
            nvimageTrimData.regionInfo = buildStarRegion(center, v3.x, rotation);
        } else if (nvimageTrimData.maskType == 5) {
            // Heart
            float baseV = v3.x / 2;
            MeicamMaskRegionInfo regionInfo = new MeicamMaskRegionInfo();
            MeicamMaskRegionInfo.RegionInfo info = new MeicamMaskRegionInfo.RegionInfo(1);
            PointF s1 = new PointF(center.x, center.y - baseV * 0.33333334f);
            PointF s2 = new PointF(center.x + baseV * 0.71428573f, center.y - baseV * 0.8f);
            PointF p1 = new PointF(center.x, center.y + baseV);
            PointF dd1 = new PointF(center.x + baseV * 1.2307693f,
                    center.y + baseV * 0.1f);
            PointF d1 = rotatePoint(p1, center, rotation);
            PointF d2 = rotatePoint(dd1, center, rotation);
            PointF dr1 = rotatePoint(s1, center, rotation);
            PointF dr2 = rotatePoint(s2, center, rotation);
            PointF d4 = rotatePoint(new PointF(center.x - baseV * 1.2307693f, center.y + baseV * 0.1f), center, rotation);
            PointF d5 = rotatePoint(new PointF(center.x - baseV * 0.71428573f, center.y - baseV * 0.8f), center, rotation);
            info.setPoints(toPositions(new PointF[]{
                    dr1,
                    d5,
                    dr2,
                    d1,
                    d2,
                    d4
            }));
            regionInfo.addRegionInfo(info);

            nvimageTrimData.regionInfo = regionInfo;
        }
        {
            // Normalize the points relative to the view center.
            List<MeicamPosition2D> points = nvimageTrimData.regionInfo.getLocalRegionInfoArray().get(0).getPoints();
            for (MeicamPosition2D point : points) {
                PointF referCenter = new PointF(wh2.x * 0.5f, wh2.y * 0.5f);
                float x = (point.x - referCenter.x) / (wh3.x * 0.5f);
                float y = -(point.y - referCenter.y) / (wh3.y * 0.5f);
                point.x = x;
                point.y = y;
            }
        }
    }

    public static Path createRoundRectPath(PointF center, PointF v1, float effectGravityScale) {
        // Corner radius is half the shorter side times effectGravityScale; a 300x100 size with
        // scale 1 gives 50.
        float radius = v1.y * effectGravityScale * 0.5f;
        if (v1.x < v1.y) {
            radius = v1.x * effectGravityScale * 0.5f;
        }
        Path path = new Path();
        RectF rect = new RectF(center.x - v1.x / 2f, center.y - v1.y / 2f,
                center.x + v1.x / 2f, center.y + v1.y / 2f);
        // The round rect is added counter-clockwise and the centre circle clockwise.
        path.addRoundRect(rect, radius, radius, Path.Direction.CCW);
        path.moveTo(center.x, center.y);
        path.addCircle(center.x, center.y, CIRCLE_RADIUS, Path.Direction.CW);
        path.close();
        return path;
    }

    public static MeicamMaskRegionInfo buildStarRegion(PointF center, float realRadius, float rotation) {
        MeicamMaskRegionInfo regionInfo = new MeicamMaskRegionInfo();
        MeicamMaskRegionInfo.RegionInfo info = new MeicamMaskRegionInfo.RegionInfo(0);
        // realRadius is a diameter, so 200 gives outer points at radius 100 and, through
        // STAR_RATE, inner points at 50.
        float outRadius = realRadius / 2;
        // Outer points are 2π/5 apart
        PointF[] outPs = new PointF[5];
        for (int i = 1; i < 6; i++) {
            // x uses minus sine and y minus cosine of the angle, so the fifth outer point, at five
            // steps, lands straight above the centre.
            outPs[i - 1] = new PointF((float) (center.x - outRadius * Math.sin(i * 1.2566371f)),
                    (float) (center.y - outRadius * Math.cos(i * 1.2566371f)));
        }
        // Inner points sit half a step after the outer ones
        float innerRadius = outRadius * STAR_RATE;
        PointF[] inPs = new PointF[5];
        for (int i = 1; i < 6; i++) {
            inPs[i - 1] = new PointF((float) (center.x - innerRadius * Math.sin(i * 1.2566371f + Math.PI / 2 - 0.9424777960769379)),
                    (float) (center.y - innerRadius * Math.cos(i * 1.2566371f + Math.PI / 2 - 0.9424777960769379)));
        }
        PointF[] dps = new PointF[10];
        // Outer and inner points alternate, giving ten points in drawing order, each rotated about
        // the centre.
        for (int i = 0; i < 5; i++) {
            PointF v1 = rotatePoint(outPs[i], center, rotation);
            PointF v2 = rotatePoint(inPs[i], center, rotation);
            dps[i * 2] = v1;
            dps[i * 2 + 1] = v2;
        }
        info.setPoints(toPositions(dps));
        regionInfo.addRegionInfo(info);
        return regionInfo;
    }

    public static Path createStarPath(PointF pointF, float realRadius, float rotation) {
        MeicamMaskRegionInfo regionInfo = buildStarRegion(pointF, realRadius, rotation);
        Path result = new Path();
        List<MeicamMaskRegionInfo.RegionInfo> localRegionInfoArray = regionInfo.getLocalRegionInfoArray();
        List<MeicamPosition2D> points = localRegionInfoArray.get(0).getPoints();
        // Fewer than ten points return an empty path instead of a partial star.
        if (points.size() < 10) {
            return result;
        }
        MeicamPosition2D position2D = points.get(0);
        result.moveTo(position2D.x, position2D.y);
        for (MeicamPosition2D position2D1 : points) {
            result.lineTo(position2D1.x, position2D1.y);
        }
        // The outline is closed by a line back to the first point before the centre circle is
        // added.
        result.lineTo(position2D.x, position2D.y);
        result.addCircle(pointF.x, pointF.y, CIRCLE_RADIUS, Path.Direction.CW);
        result.close();
        return result;
    }

    /**
     * The rectangle is axis-aligned and never rotated; v1 holds full width and height, so v1 (200,
     * 100) at (0, 0) spans -100..100 by -50..50.
     */
    public static Path createRectPath(PointF pointF, PointF v1) {
        float width = v1.x * HALF_;
        float height = v1.y * HALF_;
        PointF p1 = new PointF(pointF.x - width, pointF.y - height);
        PointF p2 = new PointF(pointF.x + width, pointF.y - height);
        PointF p3 = new PointF(pointF.x + width, pointF.y + height);
        PointF p4 = new PointF(pointF.x - width, pointF.y + height);
        Path result = new Path();
        result.moveTo(p1.x, p1.y);
        result.lineTo(p2.x, p2.y);
        result.lineTo(p3.x, p3.y);
        result.lineTo(p4.x, p4.y);
        result.lineTo(p1.x, p1.y);
        result.close();
        // The centre circle is added after close, so it forms its own sub-path apart from the
        // rectangle.
        result.addCircle(pointF.x, pointF.y, CIRCLE_RADIUS, Path.Direction.CW);
        return result;
    }
}

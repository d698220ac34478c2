/*
 * Turns nested lists of coordinate pairs into source-to-target PointF pairs, and turns those pairs
 * back into nested Vectors. The constructor runs both the origin and correct inputs through
 * parsePoints and copies any parsed pairs into its own lists. toOriginVectors and toCorrectVectors
 * rebuild the nested layout from those parsed pairs, so entries dropped while parsing do not come
 * back.
 */
package com.alrivik.feature.study.edit.crop;

import android.graphics.PointF;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class CropPointPairs {

    private List<Pair<PointF, PointF>> originPoints = new ArrayList<>();
    private List<Pair<PointF, PointF>> correctPoints = new ArrayList<>();
    private Object correctRaw;
    private Object originRaw;

    public CropPointPairs(Object origin, Object correct) {
        List<Pair<PointF, PointF>> orgPoints = parsePoints(origin);
        List<Pair<PointF, PointF>> correctPoints = parsePoints(correct);
        if (orgPoints != null && !orgPoints.isEmpty()) {
            originPoints.addAll(orgPoints);
        }
        if (correctPoints != null && !correctPoints.isEmpty()) {
            this.correctPoints.addAll(correctPoints);
        }
        correctRaw = correct;
        originRaw = origin;
    }

    /**
     * Builds one Vector per pair that holds two Vectors, source then target, each with a Float x
     * and then y. For example, the pair (0.1,0.2)->(0.3,0.4) becomes [[0.1,0.2],[0.3,0.4]], and an
     * empty list gives an empty Vector.
     */
    private Object toRawVectors(List<Pair<PointF, PointF>> pairs) {
        Vector pointPairs = new Vector();
        for (Pair<PointF, PointF> pair : pairs) {
            Vector pairedPoints = new Vector();
            Vector source = new Vector();
            source.add(Float.valueOf(pair.first.x));
            source.add(Float.valueOf(pair.first.y));
            Vector target = new Vector();
            target.add(Float.valueOf(pair.second.x));
            target.add(Float.valueOf(pair.second.y));
            pairedPoints.add(source);
            pairedPoints.add(target);
            pointPairs.add(pairedPoints);
        }
        return pointPairs;
    }

    /**
     * Returns null for anything that is not an ArrayList, and for an empty list, so the
     * constructor leaves that side's list empty.
     */
    private List<Pair<PointF, PointF>> parsePoints(Object rawPoints) {
        if (!(rawPoints instanceof ArrayList)) {
            return null;
        }

        List<Pair<PointF, PointF>> result = new ArrayList<>();
        List<List<Object>> rawList = (List<List<Object>>) rawPoints;
        if (rawList.isEmpty()) {
            return null;
        }

        for (List<Object> it : rawList) {
            // Entries without exactly two elements are skipped. Each kept element must be a list
            // of at least two Doubles, read as x then y, or the cast or the index lookup throws.
            if (it.size() == 2) {
                List<Double> rawFrom = (List<Double>) it.get(0);
                List<Double> rawTo = (List<Double>) it.get(1);
                Pair<PointF, PointF> pairs = new Pair<>(new PointF(rawFrom.get(0).floatValue(), rawFrom.get(1).floatValue()),
                    new PointF(rawTo.get(0).floatValue(), rawTo.get(1).floatValue()));
                result.add(pairs);
            }
        }

        return result;
    }

    public Object toCorrectVectors() {
        return toRawVectors(correctPoints);
    }

    public Object toOriginVectors() {
        return toRawVectors(originPoints);
    }

}

/*
 * Turns stored outlines into closed Android Path objects scaled to a target size, where each node
 * holds segments of flattened x,y pairs between 0 and 1. buildDrawables walks every node and then
 * every segment, making one PaintPath per non-empty segment tagged with that node's name and key.
 * Nodes whose key is in the exclusion set are skipped. Each node gets its key once, when it is
 * constructed, and getNodeKeys collects those keys. setNodes stores the given list itself, so
 * later changes to that list show up here.
 */
package app.scan3;

import android.graphics.Path;

import com.alrivik.feature.study.edit.task.PaperNodeTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import gesture4.PaintPath;

public class PaperPathCollection {
    private List<PathNode> nodes;

    /**
     * Builds closed paths from the normalized point pairs, scaled by the given factors,
     * skipping nodes whose key is in the given set.
     */
    public List<PaintPath> buildDrawables(float width, float height, Set<String> excludedKeys, int i) {
        ArrayList<PaintPath> arrayList = new ArrayList<>();
        List<PathNode> list = nodes;
        if (list != null) {
            for (PathNode pathNode : list) {
                // A node with null segments draws nothing, and a null exclusion set excludes
                // nothing.
                if (pathNode.getSegments() != null && (excludedKeys == null || !excludedKeys.contains(PathNode.keyOf(pathNode)))) {
                    for (PathNode.PathSegment pathSegment : pathNode.getSegments()) {
                        float[] points = pathSegment.getPoints();
                        // Null or empty point arrays are skipped. The array must hold whole pairs,
                        // because an odd length reads one index past the end and throws.
                        if (points != null && points.length != 0) {
                            Path path = new Path();
                            for (int pointIndex = 0; pointIndex < points.length; pointIndex += 2) {
                                // Example: x 0.25 with width 800 gives 200.
                                float round = points[pointIndex] * width;
                                // Example: y 0.5 with height 600 gives 300.
                                float round2 = points[pointIndex + 1] * height;
                                // The first pair starts the contour and each later pair draws a
                                // line to it, so a single pair gives a path with only a move.
                                if (pointIndex == 0) {
                                    path.moveTo(round, round2);
                                } else {
                                    path.lineTo(round, round2);
                                }
                            }
                            // Joins the last point back to the first, so two pairs close into a
                            // line and three or more pairs form a polygon.
                            path.close();
                            PaintPath paintPath = new PaintPath(path, i, true, false, PathNode.nameOf(pathNode));
                            // Every segment of one node carries the same key, the node's.
                            paintPath.setKey(pathNode.getKey());
                            arrayList.add(paintPath);
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    public List<PathNode> getNodes() {
        return nodes;
    }

    /** The same as getNodes (PaintingsGroupView's name). */
    public List<PathNode> getItems() {
        return getNodes();
    }

    /** The same as buildDrawables, in the bitmap's int size (PaintingsGroupView's name). GUESS. */
    public List<PaintPath> toPaintPaths(int width, int height, Set<String> keys, int pointSize) {
        // The int sizes widen to float and the keys act as the exclusion set.
        return buildDrawables(width, height, keys, pointSize);
    }

    public Set<String> getNodeKeys() {
        HashSet<String> hashSet = new HashSet<>();
        List<PathNode> list = nodes;
        if (list != null) {
            for (PathNode pathNode : list) {
                // With no nodes the set is empty, and equal keys are kept once.
                hashSet.add(PathNode.keyOf(pathNode));
            }
        }
        return hashSet;
    }

    public void setNodes(List<PathNode> list) {
        this.nodes = list;
    }

    public static class PathNode {
        private final String key;
        private final String name;
        private List<PathSegment> segments;

        public static class PathSegment {
            private float[] points;

            public float[] getPoints() {
                return points;
            }

            public void setPoints(float[] fArr) {
                this.points = fArr;
            }
        }

        public PathNode(String name) {
            this.name = name;
            // The key is fixed for the node's life, because the field is final and is set only
            // here.
            this.key = PaperNodeTask.generateTaskId();
        }

        static String keyOf(PathNode pathNode) {
            return pathNode.key;
        }

        static String nameOf(PathNode pathNode) {
            return pathNode.name;
        }

        public List<PathSegment> getSegments() {
            return this.segments;
        }

        public String getKey() {
            return this.key;
        }

        public void setSegments(List<PathSegment> list) {
            this.segments = list;
        }
    }
}

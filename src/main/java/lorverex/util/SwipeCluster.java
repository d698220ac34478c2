/*
 * Simplifies a timed path in the manner of Ramer–Douglas–Peucker: each interior point is measured
 * against where straight motion, interpolated by time, would put it between the segment's end
 * points, and the segment splits at the farthest point while that distance exceeds epsilon. The
 * result holds indices into the input, end inclusive.
 */
package lorverex.util;

import java.util.ArrayList;
import java.util.List;

public class SwipeCluster {

    public static class ClusterPoint {
        double x, y;
        long time;

        public ClusterPoint(double x, double y, long time) {
            this.x = x;
            this.y = y;
            this.time = time;
        }

        @Override
        public String toString() {
            return x + " " + y + " " + time;
        }
    }

    public static List<Integer> simplifyPath(List<ClusterPoint> points, int start, int end, double epsilon) {
        int index = start;
        double maxDist = 0;
        for (int i = start + 1; i < end; i++) {
            ClusterPoint start_point = points.get(start);
            ClusterPoint point = points.get(i);
            ClusterPoint end_point = points.get(end);
            // Example: start (0,0) at time 0, end (10,0) at time 10, and point (5,3) at time 5
            // give t 0.5, an expected position of (5,0) and a dist of 3.
            double t = (double) (point.time - start_point.time) / (end_point.time - start_point.time);
            // Equal end times make the double division give infinity or NaN without throwing, so t
            // is set to 1 and the point is measured against the end point.
            if ((end_point.time - start_point.time) == 0) {
                t = 1;
            }
            double linear_x = start_point.x + (end_point.x - start_point.x) * t;
            double linear_y = start_point.y + (end_point.y - start_point.y) * t;
            double dist = Math.sqrt((linear_x - point.x) * (linear_x - point.x) + (linear_y - point.y) * (linear_y - point.y));
            if (dist > maxDist) {
                maxDist = dist;
                index = i;
            }
        }
        List<Integer> pointArr = new ArrayList<>();
        if (maxDist > epsilon) {
            // 递归调用simplifyPath方法处理子序列
            List<Integer> left = simplifyPath(points, start, index, epsilon);
            // The split index ends the left list and starts the right one, so it appears twice: a
            // split at 2 with flat halves gives [0, 2, 2, 4].
            List<Integer> right = simplifyPath(points, index, end, epsilon);
            // 拼接子序列
            pointArr.addAll(left);
            pointArr.addAll(right);
        } else {
            // 不需要再递归，直接记录点
            pointArr.add(start);
            pointArr.add(end);
        }

        return pointArr;
    }
}

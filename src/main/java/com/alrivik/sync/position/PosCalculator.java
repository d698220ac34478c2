/*
 * Picks a position for a new element from its neighbours' positions. It takes roughly the halfway
 * point, treating an open end as 0 or Integer.MAX_VALUE, then moves it by a random amount of up to
 * 10. -1 signals that no position could be computed.
 */
package com.alrivik.sync.position;

import app.context2.Logger2;

import math.random.RandomRange;

public class PosCalculator {

    /**
     * 本方法返回的pos满足的场景
     * 1. 如果列表为空，则返回范围中值附近的值
     * 2. 如果preId是-1，但postID != -1，即表示前面比正数更小，以 (0，postID)的中值返回
     * 3. 如果postID是-1，但preId是正数，即表示后面还可以无限大，以 (preId，MAX_VALUE）的中值返回
     * 4. 如果preId和postID都不是-1，值以(preId，postId）的中值返回
     * @param preId 同级列表前一个id值，第一个为-1
     * @param postID 同级列表后一个id值，最后一个为-1
     * @param listSize 插入前同级列表的长度
     * @return 返回-1，或者合适的节点值，即满足其前一个或后一个都不冲突，|preId < posId < postID|
     */
    public static int computePos(int preId, int postID, int listSize) {

        if (listSize == 0) {
            Logger2.assertTrue(preId == -1);
            Logger2.assertTrue(postID == -1);
            return clampedMid(Integer.MAX_VALUE / 2);
        }
        if (preId == -1 && postID >= 0) {
            // Example: postID 1000 gives mid 500 and a result between 490 and 510.
            return clampedMid(0 + ((postID - 0) / 2));
        } else if (preId >= 0 && postID == -1) {
            // Halving the distance to MAX_VALUE before adding keeps the sum from overflowing.
            return clampedMid(preId + ((Integer.MAX_VALUE - preId) / 2));
        } else if (preId >= 0 && postID >= 0) {
            return clampedMid(preId + ((postID - preId) / 2));
        } else {
            return -1;
        }
    }

    /**
     * 在mid附近的小范围内取随机值
     */
    private static int clampedMid(int mid) {
        int clampedMid;
        int max = 10;
        // The lower bound is floored at 0, so results are not negative.
        clampedMid = Math.max(mid - max, 0);
        int maxMid = Math.min(mid + max, Integer.MAX_VALUE);
        // mid + 10 overflows to a negative number when mid is within 10 of Integer.MAX_VALUE; that
        // case returns MAX_VALUE itself.
        if (maxMid < 0) {
            return Integer.MAX_VALUE;
        }
        clampedMid = RandomRange.randomInt(clampedMid, maxMid);
        return clampedMid;
    }
}

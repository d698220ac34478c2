/*
 * List that stamps each element with an integer position so that positions rise strictly with list
 * order. Each insertion asks PosCalculator for a value between the neighbours' positions. When
 * that fails, or the result breaks the ordering, every element is renumbered evenly across the int
 * range, keeping its current list order.
 */
package com.alrivik.sync.position;

import app.sync.SyncLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PosArrayList<E extends Positioned> extends ArrayList<E> {

    /**
     * Nulls sort before any element; other elements sort by ascending position.
     */
    static final Comparator<Positioned> COMPARATOR = new Comparator<Positioned>() {
        public int compare(Positioned item0, Positioned item1) {
            if (item0 == null && item1 == null) {
                return 0;
            } else if (item0 == null) {
                return -1;
            } else if (item1 == null) {
                return 1;
            } else {
                return item0.getPos() - item1.getPos();
            }
        }
    };

    public PosArrayList() {
    }

    /**
     * True when every position is non-negative and each is strictly greater than the one before
     * it.
     */
    private boolean isOrdered() {
        int i = 0;
        while (i < size()) {
            Positioned cur = get(i);
            if (cur.getPos() < 0) {
                return false;
            }
            i++;
            if (i < size()) {
                Positioned next = get(i);
                if (cur.getPos() >= next.getPos()) {
                    return false;
                }
            }
        }
        return true;
    }

    private void resetPos() {
        SyncLogger.log("resetPos");
        // Example: with 3 elements, step is Integer.MAX_VALUE / 4 = 536870911, giving positions
        // 536870911, 1073741822 and 1610612733.
        int step = Integer.MAX_VALUE / (size() + 1);
        int cur = 0 + step;
        for (Positioned item : this) {
            item.setPos(cur);
            cur += step;
        }
    }

    public void sort() {
        Collections.sort(this, COMPARATOR);
    }

    @Override
    public boolean add(E object) {
        if (object == null) {
            return false;
        }
        int oldSize = size();
        int preId = oldSize > 0 ? get(oldSize - 1).getPos() : -1;
        int posId = PosCalculator.computePos(preId, -1, oldSize);
        if (posId == -1) {
            // -1 here means the last element's position is negative, so positions are respread and
            // the add is retried against the new last position.
            resetPos();
            return add(object);
        }
        object.setPos(posId);
        boolean result = super.add(object);
        //兜底，防止出现跳跃值
        if (!isOrdered()) {
            resetPos();
            return result;
        }
        return result;
    }

    @Override
    public void add(int index, E object) {
        if (object == null) {
            return;
        }
        int oldSize = size();
        if (index > oldSize || index < 0) {
            throw new IndexOutOfBoundsException(
                    "Index: " + index + ", Size: " + size());
        }
        int preId = index > 0 ? get(index - 1).getPos() : -1;
        int postID = index < oldSize ? get(index).getPos() : -1;
        int posId = PosCalculator.computePos(preId, postID, oldSize);
        if (posId == -1) {
            resetPos();
            add(index, object);
            return;
        }
        object.setPos(posId);
        super.add(index, object);
        //兜底，防止出现跳跃值
        if (!isOrdered()) {
            resetPos();
        }
    }

    public PosArrayList(ArrayList<E> c) {
        super(c);
        // Sorting by the existing positions first means any renumbering keeps that order.
        sort();
        //兜底，防止相互之间出现跳跃值
        if (!isOrdered()) {
            resetPos();
        }
    }

}

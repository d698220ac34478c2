/*
 * Serializable value pairing a group index with a position; equality and hashing both use the two
 * fields.
 */
package com.uc.ucache.base.java7regex;

import java.io.Serializable;

public class GroupInfo implements Serializable {
    private int pos;
    private int groupIndex;
    private static final long serialVersionUID = 1L;


    public GroupInfo(int groupIndex, int pos) {
        this.groupIndex = groupIndex;
        this.pos = pos;
    }

    public int pos() {
        return pos;
    }

    public int groupIndex() {
        return groupIndex;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof GroupInfo)) {
            return false;
        }

        GroupInfo other = (GroupInfo) obj;

        return pos == other.pos && groupIndex == other.groupIndex;
    }

    @Override
    public int hashCode() {
        // XOR of the two fields, so swapped pairs such as (1,2) and (2,1) share hash 3 yet are
        // unequal.
        return pos ^ groupIndex;
    }
}

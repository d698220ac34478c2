/*
 * Keeps two lists of FeedItemBean that BaseDataObject converts to and from a DataStruct, the first
 * list under field index 1 and the second under index 2. Reading replaces both lists with new
 * ones, and writing adds each element as a separate item.
 */
package app.feed.bean;

import com.uc.base.data.core.BaseDataObject;
import com.uc.base.data.core.DataObject2;
import com.uc.base.data.core.DataStruct;

import java.util.ArrayList;

public class FeedItemDataList extends BaseDataObject {
    protected static final int classType = BaseDataObject.generateClassType(1, 1854225723, FeedItemDataList.class);
    private ArrayList<FeedItemBean> allFeedItems = new ArrayList<>();
    private ArrayList<FeedItemBean> followedFeedItems = new ArrayList<>();

    static {
        new FeedItemDataList();
    }

    /**
     * Returns the live list, so changes made by the caller are written by the next serializeTo.
     */
    public ArrayList<FeedItemBean> getFollowedFeedItems() {
        return followedFeedItems;
    }

    @Override
    protected DataObject2 createQuake(int i) {
        // Only a request whose getId is 1 and whose type equals this tag produces a new empty
        // object; others yield null.
        if (getId(i) != 1 || i != classType) {
            return null;
        }
        return new FeedItemDataList();
    }

    @Override
    protected DataStruct createStruct() {
        return new DataStruct(DataObject2.USE_DESCRIPTOR ? "FeedItemData" : "", classType);
    }

    @Override
    public byte version() {
        return (byte) 2;
    }

    @Override
    protected boolean parseFrom(DataStruct struct) {
        if (struct == null) {
            return true;
        }
        // For a struct tagged at or below this class, getCount gives each index's element count
        // and getItem reads every element with the shared FeedItemBean instance as template; a
        // count of zero gives an empty list.
        if (struct.getClassType() <= classType) {
            int ret = struct.getCount(1);
            this.allFeedItems = new ArrayList<>(ret);
            for (int i = 0; i < ret; i++) {
                this.allFeedItems.add((FeedItemBean) struct.getItem(1, i, FeedItemBean.getInstance()));
            }
            ret = struct.getCount(2);
            this.followedFeedItems = new ArrayList<>(ret);
            for (int i2 = 0; i2 < ret; i2++) {
                this.followedFeedItems.add((FeedItemBean) struct.getItem(2, i2, FeedItemBean.getInstance()));
            }
            return true;
        }
        // Otherwise the following structs are searched for an exact tag match, read the same way;
        // with no match the method returns false and both lists keep their old contents.
        struct = struct.next();
        while (struct != null) {
            if (struct.getClassType() == classType) {
                int ret = struct.getCount(1);
                this.allFeedItems = new ArrayList<>(ret);
                for (int i3 = 0; i3 < ret; i3++) {
                    this.allFeedItems.add((FeedItemBean) struct.getItem(1, i3, FeedItemBean.getInstance()));
                }
                ret = struct.getCount(2);
                this.followedFeedItems = new ArrayList<>(ret);
                for (int i4 = 0; i4 < ret; i4++) {
                    this.followedFeedItems.add((FeedItemBean) struct.getItem(2, i4, FeedItemBean.getInstance()));
                }
                return true;
            }
            struct = struct.next();
        }
        return false;
    }

    @Override
    protected boolean serializeTo(DataStruct struct) {
        // A null list writes nothing, and a bean held in both lists is written under both indices.
        if (allFeedItems != null ) {
            for (FeedItemBean feedItemBean : allFeedItems) {
                struct.addItem(1, USE_DESCRIPTOR ? "allFeedItemBeanList" : "", feedItemBean);
            }
        }

        if (followedFeedItems != null) {
            for (FeedItemBean feedItemBean : followedFeedItems) {
                struct.addItem(2, USE_DESCRIPTOR ? "followedFeedItemBeanList" : "", feedItemBean);
            }
        }
        return true;
    }
}

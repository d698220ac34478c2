/*
 * Holds one recovered session in memory: the SessionItem, its ImageItem list as loaded, and
 * ImageRecord lists grouped under string keys. Those three are fixed at construction, while the
 * current record and a second image list can be replaced later through setters. The shown code
 * stores the lists and map it is given as they are, without copying them.
 */
package solronor;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;
import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;

import java.util.LinkedHashMap;
import java.util.List;

public interface RecoverDataHolder {
    class RecoverSessionData {

        private final SessionItem session;

        private final List<ImageItem> originalImages;

        /**
         * LinkedHashMap keeps keys in insertion order, so iterating getGroupedItems yields the
         * groups in the order they were put.
         */
        private final LinkedHashMap<String, List<ImageRecord>> groupedItems;

        private ImageRecord currentItem;

        private List<ImageItem> imageList;

        public RecoverSessionData(SessionItem sessionItem, List<ImageItem> imageItems, LinkedHashMap<String, List<ImageRecord>> map) {
            this.session = sessionItem;
            this.originalImages = imageItems;
            this.groupedItems = map;
        }

        public List<ImageRecord> getItemsByKey(String key) {
            // A null map returns null, and so does a key that is absent.
            if (groupedItems == null) {
                return null;
            }
            return groupedItems.get(key);
        }

        @Nullable
        public List<ImageItem> getImages() {
            return originalImages;
        }

        @Nullable
        public SessionItem getSession() {
            return session;
        }

        @Nullable
        public LinkedHashMap<String, List<ImageRecord>> getGroupedItems() {
            return groupedItems;
        }

        public ImageRecord getCurrentItem() {
            return currentItem;
        }

        public List<ImageItem> getImageList() {
            return imageList;
        }

        public void setCurrentItem(ImageRecord currentItem) {
            this.currentItem = currentItem;
        }

        public void setImageList(List<ImageItem> imageList) {
            this.imageList = imageList;
        }
    }

}

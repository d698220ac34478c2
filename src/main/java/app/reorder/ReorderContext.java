/*
 * Holds the input and state of one reorder session: the items to show, extra stat fields, a weakly
 * held callback, a source id, a page index and two flags. Its builder-style setters are used to
 * set it up. ReorderPresenter then reads it, builds stat maps from it, and relies on the completed
 * flag so the callback fires at most once. Because the callback is held weakly, the caller must
 * keep its own strong reference or the result is dropped.
 */
package app.reorder;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

public class ReorderContext {
    /**
     * Live list handed out by getItems. addItems appends to it, and nothing in this class removes
     * from it.
     */
    private final List<ReorderItem> items = new ArrayList<>();
    /**
     * Extra stat fields added by putParam; they seed every map that buildStatParams returns.
     */
    private final HashMap<String, String> extras = new HashMap<>();
    private WeakReference<ReorderCallback> listener;
    private String source;
    private boolean needStat;
    /**
     * One-way flag: markCompleted sets it and nothing clears it.
     */
    private boolean completed;
    private int pageIndex = 0;

    public ReorderContext putParam(String key, String value) {
        extras.put(key, value);
        return this;
    }

    /**
     * Builds a fresh map on each call, so callers may change it. The fixed keys are put after the
     * extras, so an extra with the same key, such as image_number, is overwritten. Example: three
     * items give image_number "3". The member fields are read from their singletons at call time.
     */
    public HashMap<String, String> buildStatParams() {
        HashMap<String, String> map = new HashMap<>(extras);
        map.put("image_number", String.valueOf(items.size()));
        map.put("member_type", MemberModel.getInstance().getMemberType());
        map.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
        map.put("qc_mode", "normal");
        map.put("qc_type", "native");
        map.put("ev_ct", "visual");
        return map;
    }

    /** The entry the reorder session was opened from, as put under the "entry" extra. */
    public String getEntry() {
        return extras.get("entry");
    }

    /** The same as buildStatParams. */
    public HashMap<String, String> getStatParams() {
        return buildStatParams();
    }

    public WeakReference<ReorderCallback> getListener() {
        return listener;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public String getSource() {
        return source;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter the session's items.
     */
    public List<ReorderItem> getItems() {
        return items;
    }

    /**
     * Makes a new SortItem for each item, copying its id, path and selection at this moment. Later
     * changes on either side are not mirrored.
     */
    public List<SortItem> getItemModels() {
        return items == null ? null : items.stream().map(SortItem::fromItem).collect(Collectors.toList());
    }

    public boolean isCompleted() {
        return completed;
    }

    public boolean isNeedStat() {
        return needStat;
    }

    public void markCompleted() {
        completed = true;
    }

    public ReorderContext setNeedStat(boolean needStat) {
        this.needStat = needStat;
        return this;
    }

    public ReorderContext setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    /** The same as setSource: the id of the document whose pages are reordered. */
    public ReorderContext setDocumentId(String documentId) {
        return setSource(documentId);
    }

    public ReorderContext setSource(String source) {
        this.source = source;
        return this;
    }

    public ReorderContext setListener(WeakReference<ReorderCallback> listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Appends in order and keeps duplicates; a null list is ignored.
     */
    public ReorderContext addItems(List<ReorderItem> array) {
        if (array != null) {
            items.addAll(array);
        }
        return this;
    }
}

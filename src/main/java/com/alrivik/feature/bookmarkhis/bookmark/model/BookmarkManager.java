package com.alrivik.feature.bookmarkhis.bookmark.model;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cms.PelreTo;
import collection.CollectionUtils;
import com.bririlin.browser.R;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.From;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.OrderBy;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.queriable.AsyncQuery;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.bookmarkhis.bookmark.BookmarkRevocationManager;
import com.alrivik.feature.webwindow.error.record.WebErrorRecordCache;
import com.alrivik.ui.resource.ResourceUtil;
import debug.Assert;
import app.prefs2.SharedPrefs;
import app.util5.StringUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BookmarkManager {

    /**
     * A unit of work for runInTransaction. execute runs inside the DBFlow transaction, and its
     * return value is what the callback receives when the transaction commits.
     */
    public interface BookmarkTask {
        boolean execute();
    }

    //根目录书签是否需要重新排序
    private static boolean rootOrderReset = false;
    /**
     * Set once the root reset flag has been read from SharedPrefs, so insertAt and orderListFor
     * read the preference only once. insertAt clears it after consuming the flag, so the next
     * access rereads the stored value. Both statics are shared by all callers, and the read in
     * insertAt happens outside any lock.
     */
    private static boolean rootOrderLoaded = false;

    /**
     * volatile lets the unlocked first check in getInstance see a fully constructed manager.
     */
    private static volatile BookmarkManager instance;

    /**
     * Built lazily by defaultOrderList under the manager's lock. The same list object is handed to
     * every query, so it must not be modified.
     */
    private ArrayList<OrderBy> defaultOrderConditions;

    /**
     * Built lazily by rootOrderList under the manager's lock and shared in the same way as
     * defaultOrderConditions.
     */
    private ArrayList<OrderBy> rootOrderConditions;

    /**
     * Cache for baseConditions. The array is returned by reference to every query, so callers must
     * not write into it.
     */
    private SQLOperator[] sortConditions;

    /**
     * Created on first use in getModelHelper.
     */
    private BookmarkModelHelper modelHelper;

    /**
     * Resolved when the instance is created. dbConfig is the database that every
     * Transaction.Builder here runs against; recordAdapter performs the inserts, updates and
     * deletes.
     */
    private DatabaseDefinition dbConfig = FlowManager.getDatabase(BookmarkDatabase.class);
    private ModelAdapter<BookmarkItem> recordAdapter = FlowManager.getModelAdapter(BookmarkItem.class);

    private StatListener statListener = new NoopStatListener();

    private final BookmarkStatHelper statHelper;

    /**
     * Field initializers have already run when the helper receives this, so dbConfig and
     * recordAdapter are set. The stat report is scheduled once, when getInstance first builds the
     * manager.
     */
    private BookmarkManager() {
        statHelper = new BookmarkStatHelper(this);
        statHelper.scheduleStatReport();
    }

    /** The helper created with this manager (its stat report is scheduled at creation). */
    public BookmarkStatHelper getStatHelper() {
        return statHelper;
    }

    /**
     * Double-checked locking. The unlocked check avoids taking the class lock once the manager
     * exists; the locked recheck stops two racing threads from each building a manager and
     * scheduling a second stat report.
     */
    public static BookmarkManager getInstance() {
        if (instance == null) {
            synchronized (BookmarkManager.class) {
                if (instance == null) {
                    instance = new BookmarkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so that concurrent callers share one helper, created on first use with a back
     * reference to this manager.
     */
    public synchronized BookmarkModelHelper getModelHelper() {
        if (modelHelper == null) {
            modelHelper = new BookmarkModelHelper(this);
        }
        return modelHelper;
    }

    /**
     * Counts non-folder rows whose source is not 1, whose state is not 5, and whose url matches
     * through SQL LIKE. That makes the test case-insensitive for ASCII, and any % or _ inside url
     * acts as a wildcard. Rows in states 2 and 3, which baseConditions hides, still count here. An
     * empty url returns false without running a query.
     */
    public boolean hasUrl(@NonNull String url) {
        Assert.assertNotNull(url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        From from = new From<>(SQLite.selectCountOf(), BookmarkItem.class);
        SQLOperator[] conditions = {
            BookmarkProperties.source.notEq(1),
            BookmarkProperties.folder.eq(0),
            BookmarkProperties.state.notEq(5),
            BookmarkProperties.url.like(url)
        };
        return new Where<>(from, conditions).count() > 0L;
    }

    /**
     * Same test as hasUrl(url), inside one folder: the bookmark import skips a url the target
     * folder already holds.
     */
    public boolean hasUrl(@NonNull String url, long parentId) {
        Assert.assertNotNull(url);
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        From from = new From<>(SQLite.selectCountOf(), BookmarkItem.class);
        // Same filters as the one-argument hasUrl plus an exact parentId match, so only direct
        // children of parentId are checked.
        SQLOperator[] conditions = {
            BookmarkProperties.source.notEq(1),
            BookmarkProperties.folder.eq(0),
            BookmarkProperties.state.notEq(5),
            BookmarkProperties.parentId.eq(parentId),
            BookmarkProperties.url.like(url)
        };
        return new Where<>(from, conditions).count() > 0L;
    }

    /**
     * Loads the stored row by luid and returns false when there is none. Handing that row to
     * updateRecord saves a second lookup. updateRecord compares parent, url, platform and title
     * against it to decide whether path, uniqueKey and child paths need rebuilding.
     */
    public boolean updateIfExists(@NonNull BookmarkItem bk) {
        BookmarkItem item = findById(bk.luid);
        if (item == null) {
            return false;
        }
        //文件夹的url与标题保持一致
        if (bk.isFolder()) {
            bk.url = bk.title;
        }
        // Brings the stored row's state into bk before writing, as stickTop and cancelStickTop
        // also do.
        bk.copyStateFrom(item);
        return updateRecord(bk, item);
    }

    /**
     * Runs every update in one transaction. Because result &= does not stop the loop, a missing
     * row does not prevent later items from being written. The callback gets true only if every
     * item existed and updated; an empty list gives true, and an exception gives false.
     */
    public void updateAll(@NonNull final List<BookmarkItem> bks, ValueCallback<Boolean> callback) {
        Assert.assertNotNull(bks);
        runInTransaction(new BookmarkTask() {
            @Override
            public boolean execute() {
                boolean result = true;
                for (BookmarkItem bookmarkItem : bks) {
                    result &= updateIfExists(bookmarkItem);
                }
                return result;
            }
        }, callback);
    }

    /**
     * Assigns item an orderIndex that places it at index among its parent's children, then saves
     * it. updateOne writes only rows that already exist, so item must already be stored, for
     * example by addBookmark. index counts positions in the sibling list after item's own entry
     * has been removed: 0 is first and size is last.
     */
    public boolean insertAt(BookmarkItem item, int index) {
        if (item == null) {
            return false;
        }

        // getChildren already leaves out states 5, 3 and 2 and returns the siblings in their
        // listing order.
        List<BookmarkItem> parentChildren = getChildren(item.parentId);
        Iterator<BookmarkItem> i = parentChildren.iterator();
        while (i != null && i.hasNext()) {
            final BookmarkItem bi = i.next();
            //移除第一个与自身相同或状态为2、3、4的项
            if (bi.luid == item.luid || bi.state == 3 || bi.state == 2 || bi.state == 4) {
                i.remove();
                break;
            }
        }

        // size is taken after the removal, so the index ranges below are checked against the
        // remaining siblings.
        final int size = parentChildren.size();
        if (item.parentId == 0) {
            if (!rootOrderLoaded) {
                //如果从来没有就默认为false
                rootOrderReset = SharedPrefs.getBoolean("share_key_root_folder_reset_odrder", false);
                rootOrderLoaded = true;
            }
            // In root reset mode the list comes back in rootOrderList order. The item is inserted
            // into that list and the whole list is renumbered with ascending orderIndex values, so
            // the default orderIndex order then reproduces the same listing and the preference can
            // be cleared.
            if (rootOrderReset) {
                parentChildren.add(index, item);
                reassignOrder(parentChildren);
                //插入书签后就把这个标志位回归初始，后续可以走正常的逻辑了
                SharedPrefs.putBoolean("share_key_root_folder_reset_odrder", false);
                // Clearing rootOrderLoaded makes the next reader fetch the now-false preference
                // instead of the cached true.
                rootOrderLoaded = false;//reset
                return true;
            }
        } else {
            BookmarkItem itemParent = findById(item.parentId);
            //父文件夹标记了需要重新排序
            if (itemParent != null && itemParent.orderReset == 1) {
                parentChildren.add(index, item);
                reassignOrder(parentChildren);
                itemParent.orderReset = 0;//改完回归初始值，不然每次都会reset
                // updateOne saves the cleared flag, so the folder returns to the default
                // orderIndex listing.
                updateOne(itemParent);
                return true;
            }
        }

        // Each branch below sets orderIndex halfway into the gap beside index. Where no gap is
        // left, the branch adds the item to the list and hands it to fixOrderAround or
        // reassignOrder; those save every item they change, so those paths return early and skip
        // the final updateOne.
        int dist;
        // The first child of an empty folder starts in the middle of the range: Integer.MAX_VALUE
        // / 2 = 1073741823, which leaves room on both sides.
        if (index == 0 && size == 0) {
            item.setOrderIndex(Integer.MAX_VALUE / 2);
        } else if (index == 0 && size > 0) {
            BookmarkItem next = (BookmarkItem) safeGet(parentChildren, index);
            if (next == null) {
                return false;
            }
            // The gap runs from 0 up to the current first item, so a next of 100 gives 100 - 50 =
            // 50. A negative first orderIndex makes dist negative, and the list is renumbered
            // instead.
            dist = next.orderIndex - 0;
            if (dist < 0) {
                parentChildren.add(index, item);
                reassignOrder(parentChildren);
                return true;
            }
            item.setOrderIndex(next.orderIndex - dist / 2);

            // With next at 1, dist / 2 is 0 and the item also lands on 1. fixOrderAround resolves
            // that collision by shifting neighbours.
            if (item.orderIndex == next.orderIndex) {
                parentChildren.add(index, item);
                fixOrderAround(parentChildren, index);
                return true;
            }
        } else if (index > 0 && index < size) {
            BookmarkItem next = (BookmarkItem) safeGet(parentChildren, index);
            BookmarkItem prev = (BookmarkItem) safeGet(parentChildren, index - 1);
            if (next == null || prev == null) {
                Log.e("p", "handleOrderIndex: 插入到中间的情况 error!");
                return false;
            }
            // Between prev and next: 100 and 200 give 150. dist is negative when prev's orderIndex
            // exceeds next's, and the list is then renumbered.
            dist = next.orderIndex - prev.orderIndex;
            if (dist < 0) {
                parentChildren.add(index, item);
                reassignOrder(parentChildren);
                return true;
            }
            item.setOrderIndex(prev.orderIndex + dist / 2);
            
            // Adjacent values such as 100 and 101 give 100 + 0 = 100, equal to prev, so the
            // neighbours are shifted.
            if (item.orderIndex == prev.orderIndex || item.orderIndex == next.orderIndex) {
                parentChildren.add(index, item);
                fixOrderAround(parentChildren, index);
                return true;
            }
        } else if (index == size) {
            BookmarkItem prev = (BookmarkItem) safeGet(parentChildren, index - 1);
            if (prev == null) {
                Log.e("p", "handleOrderIndex: 插入到尾部的情况 error!");
                return false;
            }
            // Appending: the gap runs up to Integer.MAX_VALUE. A prev of 1073741823 gives dist
            // 1073741824 and a new value of 1610612735. A negative prev overflows the subtraction
            // (MAX_VALUE - (-5) wraps below zero), which sends the list to reassignOrder.
            dist = Integer.MAX_VALUE - prev.orderIndex;
            if (dist < 0) {
                parentChildren.add(index, item);
                reassignOrder(parentChildren);
                return true;
            }
            item.setOrderIndex(prev.orderIndex + dist / 2);
            
            // A prev at Integer.MAX_VALUE leaves dist 0, so the item would share prev's value.
            if (item.orderIndex == prev.orderIndex) {
                parentChildren.add(index, item);
                fixOrderAround(parentChildren, index);
                return true;
            }
        }

        // Normal path: only item is written. An index below 0 or above size matches no branch, so
        // item is saved with whatever orderIndex it already had.
        updateOne(item);
        return true;
    }

    /**
     * Runs insertAt inside a DBFlow transaction. callback receives insertAt's result on commit and
     * false if the transaction throws.
     */
    public void insertAtAsync(final BookmarkItem item, final int index, ValueCallback<Boolean> callback) {
        runInTransaction(new BookmarkTask() {
            @Override
            public boolean execute() {
                return insertAt(item, index);
            }
        }, callback);
    }

    /**
     * Stamps the current time as stickTopTime, which loadChildrenSorted uses to list pinned items
     * first in StickTopComparator order. The write goes straight to the adapter, so, unlike
     * updateOne, it does not rebuild path or uniqueKey. Returns false when item has no stored row.
     */
    public boolean stickTop(@NonNull BookmarkItem item) {
        Assert.assertNotNull(item);
        BookmarkItem dbItem = findById(item.luid);
        if (dbItem == null) {
            return false;
        }
        item.stickTopTime = System.currentTimeMillis();
        item.copyStateFrom(dbItem);
        return recordAdapter.update(item);
    }

    /**
     * A plain insert that returns the adapter's row id. Unlike addBookmark, it skips the 5000
     * limit, the path and uniqueKey building, and the flag reset.
     */
    public long insertRow(BookmarkItem item) {
        return recordAdapter.getModelSaver().insert(item);
    }


    /**
     * Sets stickTopTime back to 0, which returns the item to the unpinned rows in
     * loadChildrenSorted; otherwise it works like stickTop.
     */
    public boolean cancelStickTop(@NonNull BookmarkItem item) {
        Assert.assertNotNull(item);
        BookmarkItem dbItem = findById(item.luid);
        if (dbItem == null) {
            return false;
        }
        item.stickTopTime = 0L;
        item.copyStateFrom(dbItem);
        return recordAdapter.update(item);
    }

    /**
     * Passing null makes updateRecord load the stored row itself. Returns false when luid has no
     * row.
     */
    public boolean updateOne(@NonNull BookmarkItem item) {
        return updateRecord(item, null);
    }

    /**
     * Updates every item in one transaction. Each updateOne result is ignored, so the callback
     * gets TRUE whenever the transaction commits, even if some items had no row, and FALSE only
     * when it throws.
     */
    public void updateListAsync(@NonNull final List<BookmarkItem> list, ValueCallback<Boolean> callback) {
        Assert.assertNotNull(list);
        Transaction.Builder transaction = new Transaction.Builder(
            new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    for (BookmarkItem bookmarkItem : list) {
                        updateOne(bookmarkItem);
                    }
                }
            },
            dbConfig
        );

        final ValueCallback callbackFinal = callback;
        transaction.success(new Transaction.Success() {
                           @Override
                           public void onSuccess(@NonNull Transaction transaction) {
                               if (callbackFinal != null) {
                                   callbackFinal.onReceiveValue(Boolean.TRUE);
                               }
                           }
                       }
        );
        transaction.error(new Transaction.Error() {
                       @Override
                       public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                           if (callbackFinal != null) {
                               callbackFinal.onReceiveValue(Boolean.FALSE);
                           }
                       }
                   }
        );
        transaction.execute();
    }

    /**
     * Returns -1 without inserting once countBookmarks reaches 5000; that count includes folders
     * and uses the same visibility filters. A missing path or uniqueKey is derived from the parent
     * and the item's own fields, and both flags are reset to 0. The id from the insert is written
     * back to luid and returned.
     */
    public long addBookmark(BookmarkItem mk) {
        int dbCount = countBookmarks();
        if (dbCount >= 5000) {
            ULog.i("p", "add bookmark fail, maximum quantity reached = " + dbCount);
            return -1;
        }

        if (mk.path == null) {
            // Only a null path is rebuilt. An empty string is kept, and an empty string is also
            // what buildPath gives a root item.
            mk.path = buildPath(mk);
        }
        if (TextUtils.isEmpty(mk.uniqueKey)) {
            mk.uniqueKey = BookmarkItem.buildUniqueKey(mk.url, mk.path, mk.folder, mk.platform);
        }
        mk.deleteFlag = 0;
        mk.syncFlag = 0;
        mk.luid = recordAdapter.getModelSaver().insert(mk);
        return mk.luid;
    }

    /**
     * Builds a new item stamped with the current time and adds it through addBookmark, so the same
     * limit and path rules apply.
     */
    public long addBookmarkByTitle(@NonNull String title, @NonNull String url) {
        Assert.assertNotNull(title);
        Assert.assertNotNull(url);
        BookmarkItem mk = BookmarkItem.create(title, url, null, System.currentTimeMillis());
        return addBookmark(mk);
    }

    /**
     * Wraps the single item in a list for AddBookmarksTask and reports that task's result through
     * runInTransaction.
     */
    public void addAsync(BookmarkItem item, ValueCallback<Boolean> callback) {
        ArrayList bookmarkItems = new ArrayList<>(1);
        bookmarkItems.add(item);
        runInTransaction(new AddBookmarksTask(this, bookmarkItems), callback);
    }

    /**
     * Deletes or sync-marks only this row. A folder's children are left in place; deleteRecursive
     * is the method that removes them.
     */
    public boolean delete(@NonNull BookmarkItem bookmarkItem) {
        Assert.assertNotNull(bookmarkItem);
        return deleteOne(bookmarkItem);
    }

    /**
     * Looks the row up by luid alone, so a row in any state can be deleted. The row itself is
     * handled first. When it is a folder and force is true, every child found by parentId is
     * removed as well, with child folders handled by recursion. The recursive call is placed
     * before && result, so an earlier failure does not short-circuit the remaining deletions. With
     * force false, a folder's children stay.
     */
    public boolean deleteRecursive(long luid, boolean force) {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.luid.eq(luid)};
        BookmarkItem item = (BookmarkItem) new Where<>(from, conditions).querySingle();
        if (item == null) {
            return false;
        }
        boolean result = deleteOne(item);
        if (item.isFolder() && force) {
            From childFrom = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
            SQLOperator[] childConditions = {BookmarkProperties.parentId.eq(luid)};
            List<BookmarkItem> children = new Where<>(childFrom, childConditions).queryList();
            for (BookmarkItem child : children) {
                if (child != null) {
                    if (child.isFolder()) {
                        result = deleteRecursive(child.luid, true) && result;
                    } else {
                        result = deleteOne(child) && result;
                    }
                }
            }
        }
        Assert.assertTrue(result);
        return result;
    }

    /**
     * Removes each id together with its whole subtree in one transaction. The per-id results are
     * ignored, so the callback gets TRUE whenever the transaction commits and FALSE only on an
     * exception.
     */
    public void deleteAll(final List<Long> ids, ValueCallback<Boolean> cb) {
        Transaction.Builder transaction = new Transaction.Builder(
            new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    for (long id : ids) {
                        deleteRecursive(id, true);
                    }
                }
            },
            dbConfig
        );

        final ValueCallback cbFinal = cb;
        transaction.success(new Transaction.Success() {
                           @Override
                           public void onSuccess(@NonNull Transaction transaction) {
                               if (cbFinal != null) {
                                   cbFinal.onReceiveValue(Boolean.TRUE);
                               }
                           }
                       }
        );
        transaction.error(new Transaction.Error() {
                           @Override
                           public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                               if (cbFinal != null) {
                                   cbFinal.onReceiveValue(Boolean.FALSE);
                               }
                           }
                       }
        );
        transaction.execute();
    }

    /**
     * Matches url exactly with =, unlike the LIKE in hasUrl, and skips state 5 rows unless
     * ignoreStateFilter is set. result is an AtomicBoolean so the transaction body can set it and
     * the success callback can read it. It ends true if at least one deletion succeeded, and false
     * when nothing matched.
     */
    public void deleteMatching(@NonNull String url, final boolean ignoreStateFilter, ValueCallback<Boolean> cb) {
        final AtomicBoolean result = new AtomicBoolean(false);

        Transaction.Builder transaction = new Transaction.Builder(
            new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
                    SQLOperator[] conditions = {BookmarkProperties.url.eq(url)};
                    Where query = new Where<>(from, conditions);
                    if (!ignoreStateFilter) {
                        query.and(BookmarkProperties.state.notEq(5));
                    }
                    List list = query.queryList();
                    Assert.assertNotNull(list);
                    if (list != null) {
                        for (BookmarkItem item : (List<BookmarkItem>) list) {
                            boolean deleteResult = deleteOne(item);
                            result.set(result.get() || deleteResult);
                        }
                    }
                }
            },
            dbConfig
        );

        final ValueCallback cbFinal = cb;
        transaction.success(new Transaction.Success() {
                           @Override
                           public void onSuccess(@NonNull Transaction transaction) {
                               if (cbFinal != null) {
                                   cbFinal.onReceiveValue(result.get());
                               }
                           }
                       }
        );
        transaction.error(new Transaction.Error() {
                           @Override
                           public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                               if (cbFinal != null) {
                                   cbFinal.onReceiveValue(Boolean.FALSE);
                               }
                           }
                       }
        );
        transaction.execute();
    }

    /**
     * There is no parentId condition, so this returns visible rows at any depth, folders included,
     * in orderIndex order. The result is capped at 5000, the same number addBookmark allows.
     */
    @NonNull
    public List<BookmarkItem> getTopBookmarks() {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        Where query = new Where<>(from, baseConditions());
        query.orderByAll(defaultOrderList());
        query.limit(5000);
        return query.queryList();
    }

    /**
     * Counts folders and bookmarks at any depth. State 6 rows are excluded only while filtering is
     * enabled, and rows with a deleteTime only while revocation is enabled, so the same data can
     * count differently as those switches change.
     */
    public int countBookmarks() {
        From from = new From<>(SQLite.selectCountOf(), BookmarkItem.class);
        Where query = new Where<>(from, baseConditions());
        if (BookmarkUtil.isFilterEnabled()) {
            query.and(BookmarkProperties.state.notEq(6));
        }
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            query.and(BookmarkProperties.deleteTime.isNull());
        }
        return (int) query.count();
    }

    @NonNull
    public List<BookmarkItem> getChildren(long parent) {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = new SQLOperator[5];
        conditions[0] = BookmarkProperties.parentId.eq(parent);
        conditions[1] = BookmarkProperties.source.notEq(1);
        conditions[2] = BookmarkProperties.state.notEq(5);
        conditions[3] = BookmarkProperties.state.notEq(3);
        conditions[4] = BookmarkProperties.state.notEq(2);
        Where query = new Where<>(from, conditions);
        query.orderByAll(orderListFor(parent));
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            query.and(BookmarkProperties.deleteTime.isNull());
        }
        return query.queryList();
    }

    @NonNull
    public void loadChildrenSorted(final long parent, @NonNull final ValueCallback<List<BookmarkItem>> callback, ValueCallback<BookmarkItem> parentCallback) {
        Assert.assertNotNull(callback);
        if (callback == null) {
            return;
        }

        if (PelreTo.getBoolean("cms_bookmark_anr_fix_enable", true)) {
            final List<BookmarkItem> returnList = new ArrayList<>();

            // A one-element array, so the transaction body can store the parent row for the
            // callbacks, which capture it by reference. returnList is filled in the same way.
            final BookmarkItem[] parentItem = {null};

            Transaction.Builder transaction = new Transaction.Builder(
                    new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper databaseWrapper) {
                            List<BookmarkItem> list = getChildren(parent);
                            parentItem[0] = findById(parent);
                            List<BookmarkItem> retList = new ArrayList<>();
                            List<BookmarkItem> stickRetList = new ArrayList<>();
                            if (!CollectionUtils.isEmpty(list)) {
                                boolean stickTopSwitch = PelreTo.getBoolean("cms_bookmark_stick_top_switch", true);
                                for (BookmarkItem item : list) {
                                    // Skips null entries, and folders that BookmarkUtil hides when
                                    // empty and that have no visible children. That emptiness test
                                    // runs one getChildren query for each such folder.
                                    if (item != null && !(BookmarkUtil.isHiddenWhenEmpty(item) && CollectionUtils.isEmpty(getChildren(item.luid)))) {
                                        // Filtered items are dropped only while filtering is
                                        // enabled.
                                        if (BookmarkUtil.isFilterEnabled() && BookmarkUtil.isFiltered(item)) {
                                            continue;
                                        }
                                        // errorRecorded marks items whose url is held in
                                        // WebErrorRecordCache.
                                        item.errorRecorded = WebErrorRecordCache.getInstance().isRecorded(item.url);
                                        // Items are split into pinned and unpinned lists only
                                        // while the stick-top switch is on. With the switch off,
                                        // the loop adds nothing and the whole list is taken below.
                                        if (stickTopSwitch) {
                                            if (item.stickTopTime > 0) {
                                                stickRetList.add(item);
                                            } else {
                                                retList.add(item);
                                            }
                                        }
                                    }
                                }
                                if (stickTopSwitch) {
                                    if (!CollectionUtils.isEmpty(stickRetList)) {
                                        // Pinned items come first in StickTopComparator order; the
                                        // rest keep the query order.
                                        Collections.sort(stickRetList, new StickTopComparator()); //排序
                                        returnList.addAll(stickRetList);
                                    }
                                    returnList.addAll(retList);
                                } else {
                                    // Switch off: returnList takes the query result as it is, so
                                    // items the loop would have hidden or filtered are included,
                                    // although their errorRecorded was still set.
                                    returnList.addAll(list);
                                }
                            }
                        }
                    },
                    dbConfig
            );

            final ValueCallback parentCallbackFinal = parentCallback;
            // Both callbacks receive the shared list and parent holder as they stand when the
            // transaction ends.
            transaction.success(new ChildrenLoadedCallback(callback, returnList, parentCallbackFinal, parentItem));
            transaction.error(new ChildrenLoadFailedCallback(callback, returnList, parentCallbackFinal, parentItem));
            transaction.execute();
        } else {
            From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
            SQLOperator[] conditions = new SQLOperator[5];
            conditions[0] = BookmarkProperties.parentId.eq(parent);
            conditions[1] = BookmarkProperties.source.notEq(1);
            conditions[2] = BookmarkProperties.state.notEq(5);
            conditions[3] = BookmarkProperties.state.notEq(3);
            conditions[4] = BookmarkProperties.state.notEq(2);
            Where query = new Where<>(from, conditions);
            query.orderByAll(orderListFor(parent));
            // Fallback path: the same filters as getChildren minus the deleteTime condition, with
            // no handling of hidden, filtered or pinned items. parentCallback is not used here.
            AsyncQuery flow = new AsyncQuery<>(query);

            flow.queryListResultCallback(new QueryTransaction.QueryResultListCallback<BookmarkItem>() {
                @Override
                public void onListQueryResult(QueryTransaction transaction, @NonNull List<BookmarkItem> tResult) {
                    for (BookmarkItem item : tResult) {
                        if (item != null) {
                            item.errorRecorded = WebErrorRecordCache.getInstance().isRecorded(item.url);
                        }
                    }
                    callback.onReceiveValue(tResult);
                }
            });
            flow.execute();
        }
    }

    @NonNull
    public void loadAllDescendants(final long parent, @NonNull final ValueCallback<List<BookmarkItem>> callback) {
        Assert.assertNotNull(callback);
        if (callback == null) {
            return;
        }

        final List<BookmarkItem> retItems = new ArrayList<>();

        Transaction.Builder transaction = new Transaction.Builder(
            new ITransaction() {
                @Override
                public void execute(DatabaseWrapper databaseWrapper) {
                    try {
                        collectDescendants(retItems, parent);
                    } catch (Exception e) {
                        // Rethrows unchecked, so the failure ends the transaction and reaches
                        // DescendantsLoadFailedCallback.
                        throw new RuntimeException(e);
                    }
                }
            },
            dbConfig
        );

        transaction.success(new DescendantsLoadedCallback(callback, retItems));
        transaction.error(new DescendantsLoadFailedCallback(callback, retItems));
        transaction.execute();
    }

    /**
     * Returns only direct child folders (folder 1), using getChildren's filters and order but
     * without the deleteTime condition. Results pass through FolderChildrenCallback.
     */
    public void loadFolderChildren(final long parent, ValueCallback<List<BookmarkItem>> callback) {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = new SQLOperator[6];
        conditions[0] = BookmarkProperties.parentId.eq(parent);
        conditions[1] = BookmarkProperties.source.notEq(1);
        conditions[2] = BookmarkProperties.state.notEq(5);
        conditions[3] = BookmarkProperties.state.notEq(3);
        conditions[4] = BookmarkProperties.state.notEq(2);
        conditions[5] = BookmarkProperties.folder.eq(1);
        Where query = new Where<>(from, conditions);
        query.orderByAll(orderListFor(parent));
        AsyncQuery flow = new AsyncQuery<>(query);
        flow.queryListResultCallback(new FolderChildrenCallback(callback));
        flow.execute();
    }

    /**
     * Loads every visible folder at any depth, asynchronously, in orderIndex order.
     */
    public void loadAllFolders(@NonNull final ValueCallback<List<BookmarkItem>> callback) {
        Assert.assertNotNull(callback);
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.folder.eq(1)};
        Where query = new Where<>(from, conditions);
        query.andAll(baseConditions());
        query.orderByAll(defaultOrderList());
        AsyncQuery flow = new AsyncQuery<>(query);
        flow.queryListResultCallback(new QueryTransaction.QueryResultListCallback<BookmarkItem>() {
            @Override
            public void onListQueryResult(QueryTransaction transaction, @NonNull List<BookmarkItem> tResult) {
                callback.onReceiveValue(tResult);
            }
        });
        flow.execute();
    }

    /** Rows directly under the root (parent 0), counted with the same filters as countBookmarks. */
    public int countRootItems() {
        From from = new From<>(SQLite.selectCountOf(), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.parentId.eq(0L)};
        Where query = new Where<>(from, conditions);
        query.andAll(baseConditions());
        if (BookmarkUtil.isFilterEnabled()) {
            query.and(BookmarkProperties.state.notEq(6));
        }
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            query.and(BookmarkProperties.deleteTime.isNull());
        }
        return (int) query.count();
    }

    /**
     * Counts folders at any depth. Unlike countBookmarks, it does not exclude state 6 when
     * filtering is on.
     */
    public int countFolders() {
        From from = new From<>(SQLite.selectCountOf(), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.folder.eq(1)};
        Where query = new Where<>(from, conditions);
        query.andAll(baseConditions());
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            query.and(BookmarkProperties.deleteTime.isNull());
        }
        return (int) query.count();
    }

    /** Whether the folder parent already holds a folder named name (as countFolders counts folders). */
    public boolean hasFolderName(String name, long parent) {
        From from = new From<>(SQLite.selectCountOf(), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.folder.eq(1), BookmarkProperties.parentId.eq(parent),
                BookmarkProperties.title.eq(name)};
        Where query = new Where<>(from, conditions);
        query.andAll(baseConditions());
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            query.and(BookmarkProperties.deleteTime.isNull());
        }
        return query.count() > 0L;
    }

    /** The folder called name directly under parent (the row hasFolderName finds), or null. */
    public BookmarkItem getBookmark(String name, long parent) {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.folder.eq(1), BookmarkProperties.parentId.eq(parent),
                BookmarkProperties.title.eq(name)};
        Where query = new Where<>(from, conditions);
        query.andAll(baseConditions());
        if (BookmarkRevocationManager.getInstance().isEnabled()) {
            query.and(BookmarkProperties.deleteTime.isNull());
        }
        // querySingle takes the first match, so with duplicate names only one of them is returned,
        // and null when there is none.
        return (BookmarkItem) query.querySingle();
    }

    /**
     * Returns rows soft-deleted for revocation (deleteTime set) that still pass baseConditions,
     * with no ordering applied.
     */
    public List<BookmarkItem> getDeletedItems() {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        Where query = new Where<>(from, baseConditions());
        query.and(BookmarkProperties.deleteTime.isNotNull());
        return query.queryList();
    }

    /**
     * Returns the direct child folders of target in orderIndex order. Rows with a deleteTime are
     * not excluded here.
     */
    public List<BookmarkItem> getChildFolders(@NonNull BookmarkItem target) {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.folder.eq(1), BookmarkProperties.parentId.eq(target.luid)};
        Where query = new Where<>(from, conditions);
        query.andAll(baseConditions());
        query.orderByAll(defaultOrderList());
        return query.queryList();
    }

    /**
     * Loads by luid asynchronously with no state filter. callback receives null when no row has
     * that id.
     */
    public void loadById(long id, @NonNull final ValueCallback<BookmarkItem> callback) {
        Assert.assertNotNull(callback);
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.luid.eq(id)};
        Where query = new Where<>(from, conditions);
        AsyncQuery flow = new AsyncQuery<>(query);
        flow.querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback() {
            @Override
            public void onSingleQueryResult(QueryTransaction qtx, @Nullable Object item) {
                callback.onReceiveValue((BookmarkItem) item);
            }
        });
        flow.execute();
    }

    /**
     * Exact uniqueKey lookup with no state filter; returns null when absent.
     */
    public BookmarkItem findByKey(String key) {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.uniqueKey.eq(key)};
        return (BookmarkItem) new Where<>(from, conditions).querySingle();
    }

    /**
     * An unfiltered lookup, so sync-marked and state 5 rows are returned too. Most writers here
     * call it first to detect a missing row.
     */
    public BookmarkItem findById(long id) {
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.luid.eq(id)};
        return (BookmarkItem) new Where<>(from, conditions).querySingle();
    }

    @NonNull
    public void search(final long parent, String query, @NonNull final ValueCallback<List<BookmarkItem>> callback) {
        Assert.assertNotNull(callback);
        if (callback == null) {
            return;
        }
        try {
            final ArrayList<SQLOperator> conditions = new ArrayList<>();
            conditions.add(BookmarkProperties.source.notEq(1));
            conditions.add(BookmarkProperties.state.notEq(5));
            conditions.add(BookmarkProperties.state.notEq(3));
            conditions.add(BookmarkProperties.state.notEq(2));
            OperatorGroup search = OperatorGroup.clause();
            search.and(BookmarkProperties.title.like("%" + query + "%"));
            search.or(BookmarkProperties.url.like("%" + query + "%"));
            if (parent != 0) {
                conditions.add(BookmarkProperties.parentId.eq(parent));
            } else {
                // At root, the two placeholder-titled folders are also matched when query is part
                // of their localized display name, because their stored titles are placeholders
                // rather than those names. An empty query is contained in both names, so both are
                // added.
                if (ResourceUtil.getString(R.string.text_pc_main_bookmark_title).contains(query)) {
                    search.or(BookmarkProperties.title.like("%__pc_folder##fbc915a**cdbb%"));
                }
                if (ResourceUtil.getString(R.string.text_pc_other_bookmark_title).contains(query)) {
                    search.or(BookmarkProperties.title.like("%__other_folder##fbc915a**cdbb%"));
                }
            }
            From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
            Where q = new Where<>(from, conditions.toArray(new SQLOperator[conditions.size()]));
            q.and(search);
            q.orderByAll(defaultOrderList());
            AsyncQuery flow = new AsyncQuery<>(q);
            flow.queryListResultCallback(new QueryTransaction.QueryResultListCallback<BookmarkItem>() {
                @Override
                public void onListQueryResult(QueryTransaction transaction, @NonNull List<BookmarkItem> tResult) {
                    List<BookmarkItem> returnList = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(tResult)) {
                        for (BookmarkItem item : tResult) {
                            // Same pruning as loadChildrenSorted: empty hidden-when-empty folders
                            // are left out, and so are filtered items while filtering is on. This
                            // runs a getChildren query for each such folder inside the callback.
                            if (BookmarkUtil.isHiddenWhenEmpty(item) && CollectionUtils.isEmpty(getChildren(item.luid))) {
                                continue;
                            }
                            if (BookmarkUtil.isFilterEnabled() && BookmarkUtil.isFiltered(item)) {
                                continue;
                            }
                            returnList.add(item);
                        }
                    }
                    callback.onReceiveValue(returnList);
                }
            });
            flow.execute();
        } catch (Exception e) {
        }
    }

    /**
     * @param title 书签标题，书签地址, 只返回书签
     */
    public void searchLimited(@NonNull String title, int count, ValueCallback<List<BookmarkItem>> valueCallback) {
        // A count outside 1..5000 becomes 5000: 0 or -3 give 5000, while 20 stays 20.
        if (count <= 0 || count > 5000) {
            count = 5000;
        }
        String content = "%" + title + "%";
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {OperatorGroup.clause().and(BookmarkProperties.title.like(content)).or(BookmarkProperties.url.like(content))};
        Where query = new Where<>(from, conditions);
        // Only bookmarks (folder 0) are returned. Source 1 and state 5 are excluded, but states 2
        // and 3 are kept.
        query.andAll(BookmarkProperties.source.notEq(1), BookmarkProperties.state.notEq(5), BookmarkProperties.folder.eq(0));
        query.orderByAll(defaultOrderList());
        query.limit(count);

        AsyncQuery flow = new AsyncQuery<>(query);
        flow.queryListResultCallback(new QueryTransaction.QueryResultListCallback<BookmarkItem>() {
            @Override
            public void onListQueryResult(QueryTransaction qtx, @NonNull List<BookmarkItem> list) {
                if (valueCallback != null) {
                    valueCallback.onReceiveValue(list == null ? new ArrayList<>() : list);
                }
            }
        });
        // On a query error only Assert.fail runs, so valueCallback is not called.
        flow.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                Assert.fail("error", error);
            }
        });
        flow.execute();
    }

    /**
     * The filters shared by most listings: source not 1 and state not 5, 3 or 2. Built once under
     * the lock, then returned as the same array.
     */
    private synchronized SQLOperator[] baseConditions() {
        if (sortConditions != null) {
            return sortConditions;
        }
        sortConditions = new SQLOperator[4];
        sortConditions[0] = BookmarkProperties.source.notEq(1);
        sortConditions[1] = BookmarkProperties.state.notEq(5);
        sortConditions[2] = BookmarkProperties.state.notEq(3);
        sortConditions[3] = BookmarkProperties.state.notEq(2);
        return sortConditions;
    }

    /**
     * The order used in reset mode: folders before bookmarks, since folder 1 sorts first when
     * descending, then most recently updated. orderIndex, createTime and luid only break ties.
     * Built once and cached.
     */
    private ArrayList<OrderBy> rootOrderList() {
        synchronized (this) {
            if (rootOrderConditions != null) {
                return rootOrderConditions;
            }
            rootOrderConditions = new ArrayList<>();
            OrderBy byFolder = OrderBy.fromProperty(BookmarkProperties.folder);
            byFolder.descending();
            rootOrderConditions.add(byFolder);
            OrderBy byUpdateTime = OrderBy.fromProperty(BookmarkProperties.updateTime);
            byUpdateTime.descending();
            rootOrderConditions.add(byUpdateTime);
            OrderBy byOrderIndex = OrderBy.fromProperty(BookmarkProperties.orderIndex);
            byOrderIndex.ascending();
            rootOrderConditions.add(byOrderIndex);
            OrderBy byCreateTime = OrderBy.fromProperty(BookmarkProperties.createTime);
            byCreateTime.descending();
            rootOrderConditions.add(byCreateTime);
            OrderBy byLuid = OrderBy.fromProperty(BookmarkProperties.luid);
            byLuid.descending();
            rootOrderConditions.add(byLuid);
            return rootOrderConditions;
        }
    }

    /**
     * The normal order: ascending orderIndex, with ties broken by newest createTime and then by
     * highest luid.
     */
    private ArrayList<OrderBy> defaultOrderList() {
        synchronized (this) {
            if (defaultOrderConditions != null) {
                return defaultOrderConditions;
            }
            defaultOrderConditions = new ArrayList<>();
            OrderBy byOrderIndex = OrderBy.fromProperty(BookmarkProperties.orderIndex);
            byOrderIndex.ascending();
            defaultOrderConditions.add(byOrderIndex);
            OrderBy byCreateTime = OrderBy.fromProperty(BookmarkProperties.createTime);
            byCreateTime.descending();
            defaultOrderConditions.add(byCreateTime);
            OrderBy byLuid = OrderBy.fromProperty(BookmarkProperties.luid);
            byLuid.descending();
            defaultOrderConditions.add(byLuid);
            return defaultOrderConditions;
        }
    }

    //内部方法

    private synchronized ArrayList<OrderBy> orderListFor(long parent) {

        if (parent == 0) {
            //读取根目录是否需要重新排序的标志位
            if (!rootOrderLoaded) {
                rootOrderReset = SharedPrefs.getBoolean("share_key_root_folder_reset_odrder", false);
                rootOrderLoaded = true;
            }
            if (rootOrderReset) {
                return rootOrderList();
            } else {
                return defaultOrderList();
            }
        }
        BookmarkItem parentItem = findById(parent);
        if (parentItem == null) {
            return defaultOrderList();
        }
        if (parentItem.isFolder() && parentItem.orderReset == 1) {
            return rootOrderList();
        } else {
            return defaultOrderList();
        }
    }

    /**
     * 按相同间隔重新分配order
     *
     * @param parentChildren 同一个书签文件夹目录中的子书签
     */
    private void reassignOrder(List<BookmarkItem> parentChildren) {
        if (parentChildren == null) {
            return;
        }
        int ITEM_MIN_DISTANCE = 0;
        int size = parentChildren.size();
        if (size > 0) {
            // Dividing by size + 1 keeps the largest value, step × size, below Integer.MAX_VALUE,
            // which leaves a gap after the last item for appends.
            ITEM_MIN_DISTANCE = Integer.MAX_VALUE / (size + 1);
        }
        int cnt = 1;
        for (BookmarkItem item : parentChildren) {
            if (item.state == 2 || item.state == 3 || item.state == 4) {
                continue;
            }
            item.setOrderIndex(ITEM_MIN_DISTANCE * cnt + 0);
            updateOne(item);
            cnt++;
        }
    }

    /**
     * Writes item over its stored row and derives the columns that depend on its position. When
     * supplied, dbItem must be the stored row for item.luid. Without one, the row is loaded, and a
     * missing row returns false.
     */
    private boolean updateRecord(@NonNull BookmarkItem item, @Nullable BookmarkItem dbItem) {
        Assert.assertNotNull(item);
        if (dbItem == null) {
            dbItem = findById(item.luid);
        }
        if (dbItem == null) {
            long id = item.luid;
            return false;
        }
        boolean regen = false;
        // A new parent means a new path, built from the new parent's path and title.
        if (item.parentId != dbItem.parentId) {
            item.path = buildPath(item);
            regen = true;
        }
        // url and platform are compared case-insensitively, so a change of letter case alone does
        // not trigger a rebuild. A null url or platform does not trigger one either.
        if (item.url != null && !item.url.equalsIgnoreCase(dbItem.url)) {
            regen = true;
        }
        if (item.platform != null && !item.platform.equalsIgnoreCase(dbItem.platform)) {
            regen = true;
        }
        // An empty uniqueKey is filled in even when nothing changed.
        if (regen || TextUtils.isEmpty(item.uniqueKey)) {
            item.uniqueKey = BookmarkItem.buildUniqueKey(item.url, item.path, item.folder, item.platform);
        }

        //文件夹名称或父目录变化时更新子项路径
        if (item.isFolder()) {
            // && binds first, so this reads as (title set and different) or parent changed.
            // Children are rewritten before the folder row, using the folder's in-memory path and
            // title, with a recursion budget of 100 levels.
            if (item.title != null && !item.title.equals(dbItem.title) || item.parentId != dbItem.parentId) {
                updateChildPaths(item, 100);
            }
        }
        // A direct adapter update; returns the adapter's result.
        return recordAdapter.update(item);
    }

    /*
     * update path of children when folder name or parent has changed
     */
    private void updateChildPaths(@NonNull BookmarkItem item, int depth) {
        if (BookmarkUtil.isDepthLimited() && depth <= 0) {
            return;
        }
        String newpath = item.path + "\u007f\u007f" + item.title;
        String msg = "书签名称：" + item.title + ", luid = " + item.luid + "，parentId: " + item.parentId + ", isFolder " + item.folder;
        ULog.i("bookmarkStack", msg);
        From from = new From<>(new Select(new IProperty[0]), BookmarkItem.class);
        SQLOperator[] conditions = {BookmarkProperties.parentId.eq(item.luid), BookmarkProperties.source.notEq(1), BookmarkProperties.state.notEq(5)};
        List<BookmarkItem> children = new Where<>(from, conditions).queryList();
        for (BookmarkItem child : children) {
            BookmarkItem cItem = child.copy();
            child.path = newpath;
            child.copyStateFrom(cItem);
            //书签的path改变后，对应的r键也需要改变
            child.uniqueKey = BookmarkItem.buildUniqueKey(child.url, child.path, child.folder, child.platform);
            // Saved straight through the adapter rather than through updateRecord, so the cascade
            // continues only through the explicit recursion below.
            recordAdapter.update(child);

            if (child.isFolder()) {
                updateChildPaths(child, depth - 1);
            }
        }
    }

    /**
     * 插入后与相邻项order相同时，向右或向左寻找order有空隙的位置，逐个调整order；
     * 空隙不足时重新分配全部order。
     *
     * @param parentChildren 父下的所有子元素的集合
     * @param position       移动的位置
     */
    private void fixOrderAround(List<BookmarkItem> parentChildren, int position) {
        if (parentChildren == null) {
            return;
        }
        if (position < 0 || position >= parentChildren.size()) {
            return;
        }

        BookmarkItem item = (BookmarkItem) safeGet(parentChildren, position);
        if (item == null) {
            return;
        }
        int order = item.orderIndex;
        // Example: with order 100, position 1 and two items after it, upper = MAX_VALUE - 100 - 2
        // and lower - position = 99, so the right side is taken.
        int upper = Integer.MAX_VALUE - order - (parentChildren.size() - position - 1);
        int lower = 0 + order;
        if (lower - position <= upper) {
            if (parentChildren.size() > 0 && position >= 0) {
                int size = parentChildren.size();
                if (position < size) {
                    //向右查找还有距离的元素
                    int steps = 0;
                    int k = position;
                    // Walks right one pair at a time. The gap between k and k + 1 is accepted once
                    // it is at least twice the number of pairs walked, so each halving on the way
                    // back has room. steps counts the pairs examined.
                    do {
                        steps++;
                        BookmarkItem p = (BookmarkItem) safeGet(parentChildren, k);
                        BookmarkItem q = (BookmarkItem) safeGet(parentChildren, k + 1);
                        if (p != null && q != null) {
                            if (q.orderIndex - p.orderIndex >= steps * 2) {
                                break;
                            }
                            k++;
                        }
                    } while (k <= size - 2);

                    // Reached when steps covers every item from position to the end, as when
                    // position is the last index. The last item first moves halfway toward
                    // MAX_VALUE, then each earlier item, from size - 2 down to position, moves
                    // halfway toward its right neighbour.
                    if (steps >= size - position) {
                        //右侧没有空隙，向尾部的order移动
                        BookmarkItem last = (BookmarkItem) safeGet(parentChildren, size - 1);
                        if (last != null) {
                            setOrderIndex(last, last.orderIndex + (Integer.MAX_VALUE - last.orderIndex) / 2);
                        }
                        for (int i = size - 2; i >= position; i--) {
                            BookmarkItem a = (BookmarkItem) safeGet(parentChildren, i);
                            BookmarkItem b = (BookmarkItem) safeGet(parentChildren, i + 1);
                            if (a == null || b == null) {
                                continue;
                            }
                            int half = (b.orderIndex - a.orderIndex) / 2;
                            if (half <= 0) {
                                reassignOrder(parentChildren);
                                return;
                            }
                            setOrderIndex(a, a.orderIndex + half);
                        }
                        return;
                    }

                    //满足条件向右移动
                    for (int i = position + steps - 1; i >= position; i--) {
                        BookmarkItem a = (BookmarkItem) safeGet(parentChildren, i);
                        BookmarkItem b = (BookmarkItem) safeGet(parentChildren, i + 1);
                        if (a == null || b == null) {
                            continue;
                        }
                        int half = (b.orderIndex - a.orderIndex) / 2;
                        // A half of 0 means the two neighbours are adjacent or equal, with nothing
                        // to split, so the whole list is renumbered instead.
                        if (half <= 0) {
                            reassignOrder(parentChildren);
                            return;
                        }
                        setOrderIndex(a, a.orderIndex + half);
                    }
                    return;
                }
            }
        } else if (parentChildren.size() > 0 && position >= 0) {
            //向左查找还有距离的元素
            int m = position;
            int steps = 0;
            // Walks left the same way, accepting the gap below m once it is at least twice the
            // number of pairs walked.
            while (m > 0) {
                steps++;
                BookmarkItem r = (BookmarkItem) safeGet(parentChildren, m);
                BookmarkItem s = (BookmarkItem) safeGet(parentChildren, m - 1);
                if (r == null || s == null) {
                    continue;
                }
                if (r.orderIndex - s.orderIndex >= steps * 2) {
                    break;
                }
                m--;
            }

            // When the walk reaches the front (steps ≥ position), every item from the front up to
            // position moves down, each halfway toward the item before it. For a non-root parent,
            // the first item is first halved toward 0. For a root child, safeGet(-1) returns null,
            // so the first item keeps its value, and the loop's start at index 0 is skipped for
            // lack of a predecessor.
            if (steps >= position) {
                //向头部的order移动
                int end = 0;
                BookmarkItem bf = (BookmarkItem) safeGet(parentChildren, 0);
                if (bf != null) {
                    if (bf.parentId == 0) {
                        bf = (BookmarkItem) safeGet(parentChildren, -1);
                        end = -1;
                    }
                    if (bf != null) {
                        setOrderIndex(bf, bf.orderIndex - (bf.orderIndex + 0) / 2);
                    }
                }

                for (int j = end + 1; j <= position; j++) {
                    BookmarkItem c = (BookmarkItem) safeGet(parentChildren, j);
                    BookmarkItem d = (BookmarkItem) safeGet(parentChildren, j - 1);
                    if (c == null || d == null) {
                        continue;
                    }
                    setOrderIndex(c, c.orderIndex - (c.orderIndex - d.orderIndex) / 2);
                }
                return;
            }

            //满足条件向左移动
            for (int j = position - steps; j <= position; j++) {
                BookmarkItem c = (BookmarkItem) safeGet(parentChildren, j);
                BookmarkItem d = (BookmarkItem) safeGet(parentChildren, j - 1);
                if (c == null || d == null) {
                    continue;
                }
                setOrderIndex(c, c.orderIndex - (c.orderIndex - d.orderIndex) / 2);
            }
        }
    }

    /**
     * Marked rows stay in the table, so findById and the other luid queries still return them; all
     * other rows are physically deleted. Returns the adapter's result either way.
     */
    private boolean deleteOne(BookmarkItem item) {
        boolean result;
        //已登录且有云端id时只做删除标记，等待同步
        if (AccountManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(item.guid)) {
            item.deleteFlag = 1;
            item.syncFlag = 0;
            result = FlowManager.getModelAdapter(BookmarkItem.class).update(item);
            Assert.assertTrue(result);
        } else {
            result = recordAdapter.getModelSaver().delete(item);
            Assert.assertTrue(result);
            long id = item.luid;
        }
        return result;
    }

    /**
     * Ignores a null item or a negative value; otherwise sets the value and saves it through
     * updateOne.
     */
    private void setOrderIndex(BookmarkItem item, int orderIndex) {
        if (item == null || orderIndex < 0) {
            return;
        }
        item.setOrderIndex(orderIndex);
        updateOne(item);
    }

    /**
     * Shared wrapper for the async writers. execute hands the transaction to DBFlow's queue, so
     * this method returns before task runs. The AtomicBoolean carries task's result from the
     * transaction body to the success callback; an exception reports FALSE instead. A null
     * callback is allowed.
     */
    private void runInTransaction(final BookmarkTask task, ValueCallback<Boolean> callback) {
        final AtomicBoolean result = new AtomicBoolean(false);

        Transaction.Builder transaction = new Transaction.Builder(
            new ITransaction() {
                @Override
                public void execute(DatabaseWrapper wrapper) {
                    result.set(task.execute());
                }
            },
            dbConfig
        );

        final ValueCallback callbackFinal = callback;
        transaction.success(new Transaction.Success() {
            @Override
            public void onSuccess(@NonNull Transaction transaction) {
                if (callbackFinal != null) {
                    callbackFinal.onReceiveValue(Boolean.valueOf(result.get()));
                }
            }
        });
        transaction.error(new Transaction.Error() {
            @Override
            public void onError(@NonNull Transaction transaction, @NonNull Throwable error) {
                if (callbackFinal != null) {
                    callbackFinal.onReceiveValue(Boolean.FALSE);
                }
            }
        });
        transaction.execute();
    }

    private String buildPath(BookmarkItem item) {
        if (item.parentId == 0) {
            return "";
        }
        BookmarkItem parent = findById(item.parentId);
        Assert.assertNotNull(parent);
        Assert.assertTrue(parent.isFolder());
        Assert.assertNotNull(parent.path);
        StringBuilder path = new StringBuilder();
        if (!TextUtils.isEmpty(parent.path)) {
            path.append(parent.path).append("\u007f\u007f");
        }
        path.append(parent.title);
        if (!StringUtils2.startsWithIgnoreCase(path.toString(), "\u007f\u007f")) {
            path.insert(0, "\u007f\u007f");
        }
        return path.toString();
    }

    /**
     * A depth-first walk over getChildren, so the same state, source and deleteTime filters apply
     * at each level. Folders are descended into but not added; bookmarks are appended in listing
     * order with errorRecorded set.
     */
    private void collectDescendants(List<BookmarkItem> retItems, long parent) {
        List<BookmarkItem> children = getChildren(parent);
        if (CollectionUtils.isEmpty(children)) {
            return;
        }
        for (BookmarkItem item : children) {
            if (item == null) {
                continue;
            }
            if (item.isFolder()) {
                collectDescendants(retItems, (int) item.luid);
            } else {
                item.errorRecorded = WebErrorRecordCache.getInstance().isRecorded(item.url);
                retItems.add(item);
            }
        }
    }

    /**
     * Returns null instead of throwing for a null list or an index outside 0..size-1, which lets
     * the ordering code probe index - 1, -1 or size without checks.
     */
    private Object safeGet(List<?> list, int index) {
        if (list == null) {
            return null;
        }
        if (index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    /**
     * Default for statListener. StatListener declares no methods, so this class needs no body.
     */
    private static class NoopStatListener implements StatListener {}

    public interface StatListener {

    }
}

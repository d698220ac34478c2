/*
 * Joins recommend pictures to a pager's picture list. bindPager wraps the pager's list in a
 * ConcatPictureList, feeds every recommend item from the window into it through PagerInfoListener,
 * keeps listening for later insertions, and gives the pager the combined list. Positions in the
 * combined list are shifted by the prepended count, which toAdapterPosition removes.
 * ensureRecommendInfo appends one placeholder item once, and the two ValueCallback classes report
 * recommend actions and image loads to RecommendConfig.ULiangStat. release removes the listener
 * and drops the lists; bindPager must not follow it, as it uses pagerListener.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import app.picturemode.viewer.ConcatPictureList;
import app.picturemode.viewer.PictureList;
import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import com.uc.picturemode.pictureviewer.interfaces.RecommendConfig;

public class PictureCoverAndRecommendController {
    /**
     * ViewPager adapter's List For PictureItemView, can include cover and recommend info item
     */
    private ConcatPictureList adapterList = null;

    /**
     * Picture list provided by the window.
     */
    private PictureList infoList = null;
    // Recommend placeholder item appended to the adapter list.
    private com.uc.picturemode.pictureviewer.interfaces.PictureInfo recommendInfo = null;

    private PictureViewerWindow.PictureInfoProvider window;
    
    private PictureRecommedInfoListObserver infoListObserver = new PictureRecommedInfoListObserver();
    private PagerInfoListener pagerListener = new PagerInfoListener();
    
    /**
     * Only stored, by setCurrentIndex.
     */
    private int currentIndex = 0;

    /**
     * Counters shared by every SizeUpdateCallback of this controller; they decide when impression
     * stats are committed.
     */
    private int smallRecommendCount = 0;
    private int bigRecommendCount = 0;
    public PictureCoverAndRecommendController(PictureItemViewFactoryRegistry registry, PictureViewerWindow.PictureInfoProvider win, 
            PictureViewerSkinProvider sp, RecommendConfig rc) {
        this.window = win;
    }

    // Always null: the recommend observer is never attached to a list.
    static PictureList getObservedInfoList(PictureCoverAndRecommendController controller) {
        return null;
    }

    private class PictureRecommedInfoListObserver implements PictureList.PictureListObserver {

        @Override
        public void onItemInserted(int index, PictureInfo itemInfo) {
            // Only an insertion while no placeholder exists creates one. A removal of this
            // observer is then posted to the main looper, and it runs only if getObservedInfoList
            // returns a list.
            if (recommendInfo == null) {
                ensureRecommendInfo(PictureCoverAndRecommendController.this);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (getObservedInfoList(PictureCoverAndRecommendController.this) != null) {
                            getObservedInfoList(PictureCoverAndRecommendController.this)
                                    .removeListener(PictureCoverAndRecommendController.this.infoListObserver);
                        }
                    }
                    
                });
            }
        }

        @Override
        public void onItemRemoved(int index, PictureInfo itemInfo) {
        }

        @Override
        public void onItemUpdated(int index, PictureInfo itemInfo) {
        }

        @Override
        public void onSelectionChanged(int selectedIndex) {
        }
        
    } 
    
    private class PagerInfoListener implements PictureList.PictureListObserver {

        @Override
        public void onItemInserted(int index, PictureInfo itemInfo) {
            // Null items are ignored, and so is every item that arrives before bindPager has built
            // adapterList.
            if (itemInfo == null) return;
            if (adapterList != null) {
                adapterList.prependItem(itemInfo);
            }
        }

        @Override
        public void onItemRemoved(int index, PictureInfo itemInfo) {
        }

        @Override
        public void onItemUpdated(int index, PictureInfo itemInfo) {
        }

        @Override
        public void onSelectionChanged(int selectedIndex) {
        }
        
    } 
    
    static void ensureRecommendInfo(PictureCoverAndRecommendController coverAndRecommendController) {
        // The null check keeps later calls from creating a second placeholder. If adapterList is
        // still null at that moment, the placeholder is kept but never appended by this method.
        if (coverAndRecommendController.recommendInfo == null) {
            coverAndRecommendController.recommendInfo = new PictureInfo("RecommendType", null,
                    PictureInfo.LoadStatus.UNLOAD, 0, 0, 0);
            coverAndRecommendController.recommendInfo.setIdentifier("RecommendType0");
            if (coverAndRecommendController.adapterList != null) {
                coverAndRecommendController.adapterList.appendItem(coverAndRecommendController.recommendInfo);
            }
        }
    }

    public void release() {
        if (infoList != null) {
            // Detaches pagerListener from the recommend list before the references are dropped.
            infoList.removeListener(pagerListener);
        }
        adapterList = null;
        infoList = null;
        infoListObserver = null;
        pagerListener = null;
    }

    public PictureInfo getCoverInfo() {
        // The current item of the combined list, or null before bindPager has built it.
        return adapterList != null ? adapterList.getCurrentItem() : null;
    }

    public boolean hasItem(int index) {
        // Counts only the recommend list, not the pager's own items, and is false until bindPager
        // has found both lists.
        return adapterList != null && infoList != null && index < infoList.getItemCount();
    }

    public void onDetach() {
    }

    public void setCurrentIndex(int index){
        if(index == currentIndex){
            return;
        }
        currentIndex = index;
        
    }

    /**
     * @param positionInAdapter Position in Adapter
     * @return Position in PictureInfoList
     */
    public int toAdapterPosition(int positionInAdapter) {
        // Subtracts the prepended count: with 2 prepended items, position 5 gives 3. Without a
        // combined list the value is returned unchanged.
        return adapterList != null ? positionInAdapter - adapterList.getPrependedCount() : positionInAdapter;
    }

    public void bindPager(RecyclePictureViewPager ptv) {
        if (ptv == null) {
            return;
        }
        // The combined list wraps the pager's current list and is built only on the first bind
        // that finds a recommend list; later binds reuse it.
        PictureList tmpAdapterList = ptv.getPictureInfoList();
        if (tmpAdapterList != null && window != null) {
            this.infoList = window.getRecommendInfos();
            if (this.infoList != null) {
                if (adapterList == null) {
                    adapterList = new ConcatPictureList(tmpAdapterList);
                }
                // Existing recommend items are replayed through the listener before it is
                // registered, so current and future items all go through prependItem, in index
                // order.
                for(int i = 0; i < infoList.getItemCount(); i++) {
                    pagerListener.onItemInserted(i, infoList.getItem(i));
                }
                infoList.addListener(pagerListener);
            }
        }
        // The pager is switched to the combined list whenever one exists, even if this bind found
        // no recommend list.
        if (adapterList != null) {
            ptv.setPictureInfoList(adapterList);
        }
    }
    
    private class ActionUpdateCallback implements ValueCallback<PictureInfo> {
        
        private int mCid;
        
        public ActionUpdateCallback(int cid) {
            mCid = cid;
        }

        @Override
        public void onReceiveValue(PictureInfo info) {
            // Counts one action under a key built from the item's action name and the cid, so
            // info.getAction() must be non-null.
            RecommendConfig.ULiangStat.accumulate(mCid, "reco_ac_" + info.getAction().name() + "_" + mCid, 1, null);
        }
        
    }
    
    /**
     * image load status callback
     */
    private class SizeUpdateCallback implements ValueCallback<PictureInfo> {
        
        private int mCid;
        
        public SizeUpdateCallback(int cid) {
            mCid = cid;
        }
        
        @Override
        public void onReceiveValue(PictureInfo info) {
            boolean commit = false;
            
            // A "BigRecommendPicture" load commits every time. Other loads commit only when their
            // count equals exactly 4: loads 1 to 3 and 5 onward don't.
            synchronized (this) {
                if ("BigRecommendPicture".equals(info.getType())) {
                    commit = true;
                    ++bigRecommendCount;
                } else {
                    ++smallRecommendCount;
                    if (smallRecommendCount == 4) commit = true;
                }
                
                // A commit adds three stat entries for this cid and flushes them.
                if (commit) {
                    RecommendConfig.ULiangStat.accumulate(mCid, "reco_dr_" + mCid, 1, null);
                    RecommendConfig.ULiangStat.accumulate(mCid, "ev_ac", null, "impress");
                    RecommendConfig.ULiangStat.accumulate(mCid, "COMMIT", 1, null);
                    RecommendConfig.ULiangStat.flush();
                }
            }
        }
        
    }
    
}

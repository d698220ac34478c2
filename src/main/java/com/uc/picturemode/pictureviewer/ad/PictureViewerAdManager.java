/*
 * Injects advertisement entries into a picture viewer's tab list and item list, and supplies the
 * views that draw them. dispatchRulers asks each registered ad ruler where an ad belongs and
 * requests one. The resulting callback either inserts a new entry or retags an existing one with
 * the type "PictureViewerAD", storing the ruler and the entry's original view factory in its
 * extras. The tab and item factories registered under that type later read those extras back,
 * build the ordinary view through the original factory, and let the tagging ruler draw the ad into
 * a container. All inner classes share the manager's registries, lists and background color.
 */
package com.uc.picturemode.pictureviewer.ad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.uc.picturemode.pictureviewer.interfaces.PictureInfo;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemCreator;
import com.uc.picturemode.pictureviewer.interfaces.PictureRecommendItemView;
import com.uc.picturemode.pictureviewer.interfaces.PictureTabView;
import com.uc.picturemode.pictureviewer.ui.PictureItemViewFactoryRegistry;
import com.uc.picturemode.pictureviewer.ui.PictureTabViewFactoryRegistry;

import java.util.List;

import picturemode.viewer.PictureAdRuler;
import picturemode.viewer.PictureSetInfo;
import picturemode.viewer.PictureTabViewFactory;

import app.picturemode.viewer.PictureList;

public class PictureViewerAdManager {
    /**
     * Tab-level list that dispatchRulers measures against and that AdRulerValueCallback inserts
     * into or updates; while it is null, dispatchRulers does nothing.
     */
    private PictureList pictureList = null;
    /**
     * Item-level list changed by AdItemRulerValueCallback; requests for enabled rulers are only
     * sent while it is non-null.
     */
    private PictureList itemPictureList = null;
    private AdRulerRegistry rulerRegistry = null;
    private PictureTabViewFactoryRegistry tabViewFactoryRegistry = null;
    private PictureItemViewFactoryRegistry itemViewFactoryRegistry = null;
    /**
     * Shared by every manager and both callback kinds, and pre-incremented, so the first callback
     * gets 0 and inserted ad ids run PictureViewerAD0, PictureViewerAD1 and so on.
     */
    private static int uniqueIdSeed = -1;
    /**
     * Painted onto each ad item view before its ruler shows the ad; changed through
     * setBackgroundColor.
     */
    private int backgroundColor = Color.WHITE;

    /**
     * Registered as the item factory for "PictureViewerAD"; each entry is wrapped in a container
     * that rebuilds its content from the entry's extras.
     */
    class DefaultAdItemViewFactory implements PictureRecommendItemCreator {

        class DefaultAdPictureItemViewContainer extends PictureRecommendItemView {
            private Context context = null;
            private PictureRecommendItemView itemView = null;
            private ItemViewConfig itemViewListener = null;
            private PictureInfo pictureInfo = null;

            /**
             * When info is non-null, setPictureInfo sees a change from the initial null and
             * discards the view added just below, rebuilding from info; with a null info the
             * passed view stays.
             */
            public DefaultAdPictureItemViewContainer(Context context, ItemViewConfig listener, final PictureRecommendItemView itemView, PictureInfo info) {
                super(context);
                this.context = context;
                this.itemView = itemView;
                this.itemViewListener = listener;
                if (this.itemView != null)
                    addView(itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

                setPictureInfo(info);
            }

            @Override
            public PictureInfo getPictureInfo() {
                return pictureInfo;
            }

            @Override
            public void setPictureInfo(PictureInfo info) {
                // Binding the same object again is a no-op, so repeated binds neither rebuild
                // views nor show the ad again.
                if (pictureInfo == info) return;
                pictureInfo = info;
                // Everything is torn down first, so the old inner view is gone even when no new
                // one can be built.
                removeAllViews();
                itemView = null;

                PictureRecommendItemView adItemView = null;
                PictureRecommendItemCreator factory = null;
                if (info != null) {
                    // Ad entries carry the factory of their type from before tagging, saved by
                    // AdItemRulerValueCallback, plus the ad's own info under PictureAdInfo.
                    if (info.getType() == "PictureViewerAD") {
                        Object factoryInfo = info.getExtra("OriginItemViewFactory");
                        if (factoryInfo instanceof PictureRecommendItemCreator){
                            factory = (PictureRecommendItemCreator) factoryInfo;
                        }
                        Object adInfo = info.getExtra("PictureAdInfo");
                        if(adInfo instanceof PictureInfo){
                            PictureInfo originInfo = ((PictureInfo)adInfo);
                            // For set entries the ad info is copied into a PictureSetInfo with the
                            // ad's id, url and subtitle, a last argument of 0 and the entry's
                            // placeholder color, and the ad view is built from that copy.
                            if( info instanceof PictureSetInfo ){
                                PictureSetInfo newInfo = new PictureSetInfo(originInfo.getId(), originInfo.getUrl(), originInfo.getSubtitle(), 0);
                                newInfo.setPlaceholderColor(((PictureSetInfo) info).getPlaceholderColor());
                                originInfo = newInfo;
                            }
                            // Without an origin factory the method stops here and leaves the
                            // container empty; entries inserted by a ready ruler get no such
                            // factory from the callback.
                            if (factory == null) return;
                            adItemView = factory.create(context, itemViewListener, originInfo);
                            // The ad view's own click handling is cleared; a forwarding listener
                            // is attached only after a ruler reports that an ad was shown.
                            adItemView.setOnClickListener(null);
                        }
                    } else {
                        // Ordinary entries use whatever factory is registered for their type.
                        factory = itemViewFactoryRegistry.getFactory(info.getType());
                    }
                    // For ad entries the same origin factory also builds the normal view of the
                    // entry itself, which stays visible until a ruler reports success.
                    if (factory != null)
                        itemView = factory.create(context, itemViewListener, info);
                    if (itemView != null)
                        addView(itemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                }

                // Rulers run only when an ad view exists and exposes a picture container.
                if(adItemView == null) return;

                final ViewGroup pictureContainer = adItemView.getPictureContainer();
                if(pictureContainer == null) return;
                // Cleared so the ruler starts with an empty slot inside the ad view.
                pictureContainer.removeAllViews();
                adItemView.setBackgroundColor(backgroundColor);

                final PictureRecommendItemView finaladItemView = adItemView;

                if(pictureInfo != null) {
                    List<PictureAdRuler> rulers = rulerRegistry.getRulers();
                    for (PictureAdRuler ruler : rulers) {
                        // Only the exact ruler instance that the tagging callback stored under its
                        // own name may draw here; every other ruler is skipped.
                        if(info.getExtra(ruler.getName()) != ruler) {
                            continue;
                        }

                        // A FrameLayout container is handed to the ruler directly; any other
                        // container gets a FrameLayout child in the else branch.
                        if(pictureContainer instanceof FrameLayout) {
                            ruler.showAd((FrameLayout) pictureContainer, info, new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean result) {
                                    // On success the ad view replaces the normal view, and clicks
                                    // anywhere on it are forwarded to the first child the ruler
                                    // placed in the container.
                                    if (result) {
                                        if (itemView != null) {
                                            removeView(itemView);
                                        }
                                        addView(finaladItemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                                        finaladItemView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (pictureContainer != null && pictureContainer.getChildCount() > 0) {
                                                    View view = pictureContainer.getChildAt(0);
                                                    if (view != null)
                                                        view.callOnClick();
                                                }

                                            }
                                        });
                                    }
                                    // Runs whatever the result and reads the field at callback
                                    // time, so a container rebound in the meantime uses its newer
                                    // entry. A non-empty LastShowTitle extra becomes the ad info's
                                    // title, and the ad view is rebound to that raw ad info rather
                                    // than to the PictureSetInfo copy.
                                    if (pictureInfo != null) {
                                        Object adInfo = pictureInfo.getExtra("PictureAdInfo");
                                        if(adInfo instanceof PictureInfo ) {
                                            PictureInfo originInfo = (PictureInfo)adInfo;
                                            if(originInfo == null) return;
                                            if (pictureInfo.getExtra("LastShowTitle") instanceof  String) {
                                                String tmpTitle = (String)pictureInfo.getExtra("LastShowTitle") ;
                                                if (!tmpTitle.equals(""))
                                                    originInfo.setTitle(tmpTitle);
                                            }
                                            if (finaladItemView != null)
                                                finaladItemView.setPictureInfo(originInfo);
                                        }
                                    }
                                }
                            });
                        } else {
                            // A FrameLayout filling the container is added; the ruler draws into
                            // it, and clicks are forwarded to its first child.
                            final FrameLayout layout = new FrameLayout(getContext());
                            pictureContainer.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                            ruler.showAd(layout, info, new ValueCallback<Boolean>() {
                                @Override
                                public void onReceiveValue(Boolean result) {
                                    // Unlike the FrameLayout branch, no title update or rebind
                                    // follows here.
                                    if (result) {
                                        if (itemView != null) {
                                            removeView(itemView);
                                        }
                                        addView(finaladItemView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                                        finaladItemView.setOnClickListener(new OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (layout != null && layout.getChildCount() > 0) {
                                                    View view = layout.getChildAt(0);
                                                    if (view != null)
                                                        view.callOnClick();
                                                }

                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void setTypeface(Typeface tf) {
                // The typeface reaches only the normal inner view, never the ad view.
                if (itemView == null) {
                    return;
                }
                itemView.setTypeface(tf);
            }

            @Override
            public ViewGroup getPictureContainer() {
                // The container itself is reported as the picture area.
                return this;
            }
        }

        @Override
        public PictureRecommendItemView create(Context context, PictureRecommendItemView.ItemViewConfig listener, PictureInfo info) {
            PictureRecommendItemView itemView = null;
            // Non-ad entries get an inner view from the OriginItemViewFactory extra. Ad entries
            // get none here, because the container's setPictureInfo builds their views.
            if (info != null && info.getType() != "PictureViewerAD") {
                Object factory = info.getExtra("OriginItemViewFactory");
                if (factory != null && factory instanceof PictureRecommendItemCreator) {
                    itemView = ((PictureRecommendItemCreator) factory).create(context, listener, info);
                }
            }
            return new DefaultAdPictureItemViewContainer(context, listener, itemView, info);
        }
    } // End of DefaultAdItemViewFactory


    private class DefaultAdTabViewFactory implements PictureTabViewFactory {

        /**
         * Mirrors the item container for tabs: it wraps an inner tab view and remembers listeners
         * and selection so they survive a rebuild.
         */
        private class DefaultAdPictureTabViewContainer extends PictureTabView {
            private Context context = null;
            private PictureTabView tabView = null;
            /**
             * These three are kept so setPictureInfo can replay them onto a newly built inner tab.
             */
            private boolean selected = false;
            private OnTabClickListener tabClickListener = null;
            private OnScaleChangedListener scaleChangedListener = null;
            private PictureInfo pictureInfo = null;

            public DefaultAdPictureTabViewContainer(Context context, PictureTabView tabView, PictureInfo info) {
                super(context);
                this.context = context;
                this.tabView = tabView;
                if (this.tabView != null)
                    addView(this.tabView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));

                setPictureInfo(info);

                // Clicks on the container report the inner tab and the current entry; nothing is
                // reported while no inner tab exists.
                setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PictureTabView currentTabView = DefaultAdPictureTabViewContainer.this.tabView;
                        if (tabClickListener != null && currentTabView != null) {
                            tabClickListener.onTabClick(currentTabView, pictureInfo);
                        }
                    }
                });
            }

            @Override
            public boolean consumesTouch(MotionEvent event) {
                // Touch is claimed only while an inner tab exists.
                return tabView != null;
            }

            @Override
            public void release() {

            }

            @Override
            public boolean isReachLeftEdge() {
                // With no inner tab, the container counts as not at the left edge, while
                // isReachTopEdge below counts it as at the top edge.
                if (tabView == null) {
                    return false;
                }
                return tabView.isReachLeftEdge();
            }

            @Override
            public boolean isReachTopEdge() {
                if (tabView == null) {
                    return true;
                }
                return tabView.isReachTopEdge();
            }

            @Override
            public void setOnScaleChangedListener(OnScaleChangedListener listener) {
                // Stored before forwarding, so a later rebuild can replay it; the same holds for
                // the tab click listener and the selection.
                scaleChangedListener = listener;

                if (tabView == null) {
                    return;
                }
                tabView.setOnScaleChangedListener(listener);
            }

            @Override
            public void setOnTabClickListener(OnTabClickListener listener) {
                tabClickListener = listener;

                if (tabView == null) {
                    return;
                }
                tabView.setOnTabClickListener(listener);
            }

            @Override
            public void setTabSelected(boolean h) {
                selected = h;

                if (tabView == null) {
                    return;
                }
                tabView.setTabSelected(h);
            }

            @Override
            public void setScaleState(boolean enabled, boolean animate) {
                // Scale state is not stored, so it is not replayed onto a rebuilt inner tab.
                if (tabView == null) {
                    return;
                }
                tabView.setScaleState(enabled, animate);
            }

            @Override
            public void reset() {
                if (tabView == null) {
                    return;
                }
                tabView.reset();
            }

            @Override
            public void setPictureInfo(PictureInfo info) {
                if (pictureInfo == info) return;
                pictureInfo = info;
                removeAllViews();
                tabView = null;

                PictureTabViewFactory factory = null;
                if (info != null) {
                    // Ad tabs come from the factory saved under OriginTabViewFactory by
                    // AdRulerValueCallback. Entries inserted by a ready ruler have none, so only
                    // the ruler's drawing fills them.
                    if (info.getType() == "PictureViewerAD") {
                        Object factoryInfo = info.getExtra("OriginTabViewFactory");
                        if (factoryInfo instanceof PictureTabViewFactory){
                            factory = (PictureTabViewFactory) factoryInfo;
                        }
                    } else {
                        factory = tabViewFactoryRegistry.getFactory(info.getType());
                    }
                    if (factory != null) {
                        tabView = factory.createTabView(context, info);
                        // Replays the remembered listeners and selection; each setter reaches the
                        // new inner tab because tabView is already assigned.
                        setOnTabClickListener(tabClickListener);
                        setOnScaleChangedListener(scaleChangedListener);
                        setTabSelected(selected);
                    }
                    if (tabView != null)
                        addView(tabView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                }

                if (pictureInfo != null) {
                    List<PictureAdRuler> rulers = rulerRegistry.getRulers();
                    for (PictureAdRuler ruler : rulers) {
                        // As for items, only the tagging ruler shows its ad. It draws straight
                        // into this container and gets no completion callback.
                        if(info.getExtra(ruler.getName()) != ruler)
                            continue;
                        ruler.showAd(this, info, null);
                    }
                }
            }

        }

        @Override
        public PictureTabView createTabView(Context context, PictureInfo info) {
            PictureTabView tabView = null;
            if (info != null) {
                // Unlike the item factory, the origin factory extra is used for any entry type, ad
                // or not.
                Object factory = info.getExtra("OriginTabViewFactory");
                if (factory instanceof PictureTabViewFactory) {
                    tabView = ((PictureTabViewFactory) factory).createTabView(context, info);
                }
            }
            return new DefaultAdPictureTabViewContainer(context, tabView, info);
        }
    } // End of DefaultAdTabViewFactory


    /**
     * Receives an ad for the tab list at a measured index. A ready ruler gets a new ad entry
     * inserted; otherwise the entry at the index is retagged as an ad after its original tab
     * factory is saved.
     */
    private class AdRulerValueCallback implements ValueCallback<PictureAdRuler.AdResult> {
        private PictureAdRuler mRuler = null;
        private int mUniqueId = 0;
        private int mIndex;
        public AdRulerValueCallback(PictureAdRuler ruler, int index) {
            mRuler = ruler;
            mIndex = index;
            mUniqueId = ++uniqueIdSeed;
        }

        /**
         * Clamps the index into 0..item count, with the count itself allowed. For example, with 5
         * entries 7 becomes 5 and -2 becomes 0.
         */
        private void tryFixIndex(){
            boolean bIncludeIndex = mRuler.isReady();
            int totalCount = pictureList.getItemCount();
            if(mIndex >= totalCount){
                mIndex = totalCount;
            }
            if(mIndex < 0){
                mIndex = 0;
            }
        }
        @Override
        public void onReceiveValue(PictureAdRuler.AdResult value) {

            // Failed or empty results change nothing.
            if (value == null || !value.success) {
                return;
            }

            if (mRuler == null || pictureList == null) {
                return;
            }

            tryFixIndex();

            boolean bAddAd = mRuler.isReady();
            PictureInfo curInfo;
            if (bAddAd) {
                // A new ad borrows the url of the entry before the index, so index 3 takes entry
                // 2's url; if that entry is missing, no ad is added.
                if(pictureList.getItem(mIndex - 1) == null) return;
                String url = pictureList.getItem(mIndex - 1).getUrl();
                // The PictureViewerAD id prefix is what lets isAdInfo recognise this entry later.
                curInfo = new PictureInfo(
                        "PictureViewerAD" + mUniqueId,
                        url,
                        PictureInfo.LoadStatus.SUCCESS,
                        0,
                        0,
                        0);
            } else {
                curInfo = pictureList.getItem(mIndex);
                if (curInfo != null) {
                    // The original factory is saved before the type is overwritten below, so the
                    // ad tab factory can still build the normal tab; entries that already carry
                    // the ad type keep the factory saved earlier.
                    if (curInfo.getType() != "PictureViewerAD") {
                        curInfo.putExtra("OriginTabViewFactory",
                                getTabViewFactory(PictureViewerAdManager.this, curInfo.getType()));
                    }
                }
            }
            if (curInfo == null) {
                return;
            }
            // Both paths tag the entry with the ad type and store the ruler under its own name,
            // which is what the view containers match on.
            curInfo.setType("PictureViewerAD");
            curInfo.putExtra(mRuler.getName(), mRuler);

            if (bAddAd) {
                // New entries are inserted; retagged ones are only updated in place.
                pictureList.insertItem(curInfo, -1);
            } else {
                pictureList.updateItem(curInfo);
            }
        }

    }

    /**
     * Item-list counterpart of AdRulerValueCallback. It rejects out-of-range indices instead of
     * clamping them, requires the result to carry ad info, and stores that info under
     * PictureAdInfo for the item container.
     */
    private class AdItemRulerValueCallback implements ValueCallback<PictureAdRuler.AdResult> {
        private PictureAdRuler mRuler = null;
        private int mUniqueId = 0;
        private int mIndex;
        public AdItemRulerValueCallback(PictureAdRuler ruler, int index) {
            mRuler = ruler;
            mIndex = index;
            mUniqueId = ++uniqueIdSeed;
        }

        /**
         * The valid range is 0 to count minus 1, so with 5 entries index 5 is refused, where the
         * tab callback would accept it.
         */
        private boolean isValidIndex(){
            if(itemPictureList == null) return false;
            int totalCount = itemPictureList.getItemCount();
            if(mIndex >= totalCount || mIndex < 0){
                return false;
            }
            return true;
        }
        @Override
        public void onReceiveValue(PictureAdRuler.AdResult value) {

            if (value == null || !value.success) {
                return;
            }

            if (mRuler == null || !isValidIndex()) {
                return;
            }
            if(value.info == null || itemPictureList == null){
                return;
            }

            boolean bAddAd = mRuler.isReady();
            PictureInfo curInfo;
            if (bAddAd) {
                // Same url rule as for tabs: index 3 takes entry 2's url, and a missing previous
                // entry means no ad.
                if(itemPictureList.getItem(mIndex - 1) == null) return;
                String url = itemPictureList.getItem(mIndex - 1).getUrl();
                curInfo = new PictureInfo(
                        "PictureViewerAD" + mUniqueId,
                        url,
                        PictureInfo.LoadStatus.SUCCESS,
                        0,
                        0,
                        0);
            } else {
                curInfo = itemPictureList.getItem(mIndex);
                if (curInfo != null) {
                    // The original item factory is saved before retagging, so the ad item
                    // container can still build the normal view and the ad view.
                    if (curInfo.getType() != "PictureViewerAD") {
                        curInfo.putExtra("OriginItemViewFactory",
                                getItemViewFactory(PictureViewerAdManager.this, curInfo.getType()));
                    }
                }
            }
            if (curInfo == null) {
                return;
            }
            curInfo.setType("PictureViewerAD");
            curInfo.putExtra(mRuler.getName(), mRuler);
            // The ad content that the item container renders through the origin factory.
            curInfo.putExtra("PictureAdInfo", value.info);

            if (bAddAd) {
                itemPictureList.insertItem(curInfo, -1);
            } else {
               itemPictureList.updateItem(curInfo);
            }
        }

    }

    /**
     * Either view registry may be null, in which case no ad factory is registered in it. The
     * manager starts with its own new ruler registry, which setRulerRegistry can replace.
     */
    public PictureViewerAdManager( PictureList pictureList,
                                   PictureTabViewFactoryRegistry tabViewFactoryRegistry,
                                   PictureList itemPictureList,
                                   PictureItemViewFactoryRegistry itemViewFactoryRegistry) {
        rulerRegistry = new AdRulerRegistry();
        this.pictureList = pictureList;
        this.itemPictureList = itemPictureList;
        this.tabViewFactoryRegistry = tabViewFactoryRegistry;
        this.itemViewFactoryRegistry = itemViewFactoryRegistry;
        if (tabViewFactoryRegistry != null)
            tabViewFactoryRegistry.registerFactory("PictureViewerAD", new DefaultAdTabViewFactory());
        if (itemViewFactoryRegistry != null)
            itemViewFactoryRegistry.registerFactory("PictureViewerAD", new DefaultAdItemViewFactory());
    }

    static PictureRecommendItemCreator getItemViewFactory(PictureViewerAdManager viewerAdManager, String type) {
        // Returns null when the manager has no item registry; getTabViewFactory does the same for
        // tabs.
        if (viewerAdManager.itemViewFactoryRegistry == null) {
            return null;
        }
        return viewerAdManager.itemViewFactoryRegistry.getFactory(type);
    }

    static PictureTabViewFactory getTabViewFactory(PictureViewerAdManager viewerAdManager, String type) {
        if (viewerAdManager.tabViewFactoryRegistry == null) {
            return null;
        }
        return viewerAdManager.tabViewFactoryRegistry.getFactory(type);
    }

    /**
     * An entry counts as an ad only when its type is "PictureViewerAD" and its url or its id also
     * starts with that prefix.
     */
    public static boolean isAdInfo(PictureInfo info) {
        // Retagged existing entries keep their own id and url, so they fail the prefix test unless
        // one of those already starts with the prefix. Entries inserted by a ready ruler pass
        // through their PictureViewerAD<n> id.
        if (info == null) {
            return false;
        }

        if (info.getType() != "PictureViewerAD")
            return false;

        String url = info.getUrl();
        String id = info.getId();
        if ((url == null || !url.startsWith("PictureViewerAD"))
                && (id == null || !id.startsWith("PictureViewerAD")))
            return false;

        return true;
    }

    public void setBackgroundColor(int color){
        this.backgroundColor = color;
    }

    public void setRulerListener(String name, PictureAdRuler.PictureExtras callback){
        PictureAdRuler ruler = rulerRegistry.getRuler(name);
        // An unknown ruler name is ignored.
        if(ruler == null) return;
        ruler.setCallback(callback);
    }

    public boolean setRulerRegistry(AdRulerRegistry registry) {
        // Always reports true. Containers read the registry each time they bind, so the new
        // registry affects later binds only.
        rulerRegistry = registry;
        return true;
    }

    /**
     * Each ruler measures where its ad goes from the entry index, the current position, the
     * entry's length and curLen; a negative result means no ad.
     */
    public void dispatchRulers(int index, int curPosition, int curLen, boolean bForce) {
        if (pictureList != null) {
            int position = curPosition;
            PictureInfo info = pictureList.getItem(index);
            // Length of the entry at index, or 0 when there is none.
            int length = 0;
            if (info != null) {
                length = info.getLength();
            }

            List<PictureAdRuler> rulers = rulerRegistry.getRulers();
            for (PictureAdRuler ruler : rulers) {
                int adIndex = ruler.measureAd(index, position, length, curLen);
                boolean bMeasureResult = true;
                if (adIndex < 0) {
                    bMeasureResult = false;
                }
                // Disabled rulers fill the tab list, and only when bForce is set. A ready ruler
                // also skips the request when the target entry is already an inserted ad, so no
                // second ad lands there.
                if (!ruler.isEnabled()) {
                    boolean bValidRequest = bMeasureResult;
                    if(ruler.isReady() && isAdInfo(pictureList.getItem(adIndex)))
                        bValidRequest = false;
                    if(!bForce) bValidRequest = false;
                    if(bValidRequest) {
                        ruler.requestAd(new AdRulerValueCallback(ruler, adIndex));
                    }
                } else {
                    // Enabled rulers fill the item list whenever measuring succeeds, without the
                    // force or duplicate checks.
                    if(bMeasureResult && itemPictureList != null) { // 发请求
                        ruler.requestAd(new AdItemRulerValueCallback(ruler, adIndex));
                    }
                }
            }
        }
    }
} // End of File

/*
 * Lets the user place, move and copy a sign over a scrolling list of page previews, and writes
 * each finished sign into the page it lands on. A full-size SignEditOperateView lies over the
 * RecyclerView and holds the sign being edited; it is visible only while a sign is in hand.
 * LiveData from the window model drives the flow: a chosen sign, or a sign object taken back out
 * of a page, is put into the overlay with placeSignObject. Later, commitSignEdit maps it back onto
 * the best-matching page and hides the overlay. Listener events are handled here first and then
 * forwarded to an optional delegate.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.MultiSignNameContext;
import com.alrivik.feature.study.edit.sign.MultiSignNameWindowModel;
import com.alrivik.feature.study.edit.sign.edit.SignEditOperateView;
import com.alrivik.feature.study.edit.sign.edit.SignEditPanel;
import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.context2.Logger2;
import app.remover.SignObject;
import app.support.MainThreadExecutor;
import app.sysinfo.DimenUtil;
import app.sysinfo.ScreenUtil;
import util.Triple2;

public class MultiImageSignLayer extends FrameLayout implements SignEditPanel {
    /**
     * Replaced on every items update; the previous adapter's views are released first.
     */
    private SignPreviewAdapter signAdapter;
    private final MultiSignNameContext signNameContext;
    private final MultiSignNameWindowModel viewModel;
    private final SignEditOperateView operateView;
    private final MultiImageSignRecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final MultiSignStub checkLogger;
    /**
     * Converts between a SignItem in overlay coordinates and a SignObject stored on a page, in
     * both directions.
     */
    private final SignEditor signBuilder;
    private final MultiSignListener signListener;

    /**
     * Handles operate-view events for the layer, then passes each one on to the delegate set
     * through setSignListener, if there is one.
     */
    class MultiSignListener implements SignEditOperateView.SignListener {
        private SignEditOperateView.SignListener delegate;
        /** The layer this listener belongs to (SignPostTask places the sign on it). */
        final MultiImageSignLayer layer = MultiImageSignLayer.this;

        MultiSignListener() {
        }

        @Override
        public void onSignRemoved(SignItem signItem) {
            // Publishes the removed sign as the result event, then empties and hides the overlay
            // before the delegate hears of it.
            MultiImageSignLayer.this.viewModel.getSignItemResult().setEvent(signItem);
            MultiImageSignLayer.this.hideOperateView();
            SignEditOperateView.SignListener signEditListener = this.delegate;
            if (signEditListener != null) {
                signEditListener.onSignRemoved(signItem);
            }
        }

        @Override
        public void onSignEditStart() {
            SignEditOperateView.SignListener signEditListener = this.delegate;
            if (signEditListener != null) {
                signEditListener.onSignEditStart();
            }
        }

        @Override
        public void onSignCopied(@NonNull SignItem signItem) {
            // Works on a copy, so the item handed to the delegate below keeps its original
            // position.
            SignItem signItem2 = new SignItem(signItem);
            float x = signItem2.getX();
            float y = signItem2.getY();
            // Rightmost x over all four corners, rounded, since the corners need not line up with
            // the axes.
            float round = Math.round(Math.max(Math.max(Math.max(signItem2.getTopLeftPoint().x, signItem2.getBottomLeftPoint().x), signItem2.getBottomRightPoint().x), signItem2.getTopRightPoint().x));
            float bottomY = SignItem.getBottomY(signItem2);
            // With e at 30px and an overlay 1080px wide, a copy whose right edge is at 1000 moves
            // 30px right. One whose edge is at 1070 moves only 10px, ending at 1080. An edge
            // already past 1080 does not move. The bottom follows the same rule.
            float e = ResourceUtil.convertDpToPx(10.0f);
            // Offset the copy a little, but keep it inside the operate view
            float measuredWidth = round + e < ((float) MultiImageSignLayer.this.operateView.getMeasuredWidth()) ? x + e : x + Math.max(0.0f, MultiImageSignLayer.this.operateView.getMeasuredWidth() - round);
            float measuredHeight = e + bottomY < ((float) MultiImageSignLayer.this.operateView.getMeasuredHeight()) ? y + e : y + Math.max(0.0f, MultiImageSignLayer.this.operateView.getMeasuredHeight() - bottomY);
            signItem2.setX(measuredWidth);
            signItem2.setY(measuredHeight);
            // The overlay's current sign is committed to a page first; the copy goes to
            // SignResultCallback, which receives that commit's result.
            MultiImageSignLayer.this.commitSignEdit(new SignResultCallback(this, signItem2));
            SignEditOperateView.SignListener signEditListener = this.delegate;
            if (signEditListener != null) {
                signEditListener.onSignCopied(signItem);
            }
        }

        @Override
        public void onSignEditFinished() {
            // Any result other than TRUE, null included, shows a failure toast; the delegate is
            // told the edit finished either way.
            MultiImageSignLayer.this.commitSignEdit(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean bool) {
                    if (bool != Boolean.TRUE) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.MultiImageSignLayer_9e4622e7), 1);
                    }
                    if (MultiSignListener.this.delegate != null) {
                        MultiSignListener.this.delegate.onSignEditFinished();
                    }
                }
            });
        }

        /**
         * May be null, in which case events are handled only by this listener.
         */
        public void setDelegate(SignEditOperateView.SignListener signEditListener) {
            this.delegate = signEditListener;
        }
    }

    @Override
    public void reset() {
    }

    public MultiImageSignLayer(@NonNull Context context, @NonNull MultiSignNameWindowModel multiSignNameWindowModel, @NonNull MultiSignNameContext multiSignNameContext) {
        super(context);
        this.signNameContext = multiSignNameContext;
        this.viewModel = multiSignNameWindowModel;
        setBackgroundColor(Color.parseColor("#F2F2F2"));
        SignEditOperateView signEditOperateView = new SignEditOperateView(context);
        this.operateView = signEditOperateView;
        signEditOperateView.setCopyEnabled(true);
        signEditOperateView.setEnableBgScale(false);
        MultiImageSignRecyclerView multiImageSignRecyclerView = new MultiImageSignRecyclerView(context);
        this.recyclerView = multiImageSignRecyclerView;
        // With a cache size of 0, pages that scroll off are not kept as cached views and go
        // straight to the recycled pool.
        multiImageSignRecyclerView.setItemViewCacheSize(0);
        addView(multiImageSignRecyclerView, new FrameLayout.LayoutParams(-1, -1));
        // Vertical orientation, not reversed.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 1, false);
        this.layoutManager = linearLayoutManager;
        multiImageSignRecyclerView.setLayoutManager(linearLayoutManager);
        // Added after the list, so it is drawn over it across the same area; it stays invisible
        // until a sign is placed.
        addView(signEditOperateView, new FrameLayout.LayoutParams(-1, -1));
        signEditOperateView.setVisibility(4);
        this.checkLogger = new MultiSignStub();
        // The editor is built from both views and does the SignItem/SignObject conversions used by
        // the commit path and the mask-rect observer.
        this.signBuilder = multiSignNameContext.getFactory().createEditor(multiImageSignRecyclerView, signEditOperateView);
        MultiSignListener multiSignListener = new MultiSignListener();
        this.signListener = multiSignListener;
        signEditOperateView.setSignListener(multiSignListener);
        // Dragging a sign to an edge scrolls the list; the scroll stops when the drag leaves the
        // edge.
        signEditOperateView.setDragListener(new SignEditOperateView.DragEdgeListener() {
            @Override
            public void onEdgeScrollEnd() {
                MultiImageSignLayer.this.recyclerView.stopAutoScroll();
            }

            @Override
            public void onEdgeScroll(int i) {
                int densityDpi = ResourceUtil.sDensityDpi;
                // The edge value is scaled against 60dp and clamped to [-1, 1]. At 30dp the list
                // moves half of autoScrollSpeed per frame, at 60dp or more the full speed, and
                // negative values scroll the other way.
                float max = Math.max(-1.0f, Math.min(1.0f, (float) i / DimenUtil.dpToPx(60.0f)));
                MultiImageSignLayer.this.recyclerView.startAutoScroll((int) (MultiImageSignRecyclerView.autoScrollSpeed * max));
            }
        });
        // Every new items list rebuilds the adapter from scratch.
        multiSignNameWindowModel.getItemsLiveData().observe(multiSignNameWindowModel.getLifecycleOwner(), list -> setupAdapter(this, list));
        // A newly chosen sign first commits whatever is in the overlay, then takes its place once
        // the commit callback has run.
        multiSignNameWindowModel.getSignSelectLiveData().observeValue(multiSignNameWindowModel.getLifecycleOwner(), signItem -> {
            if (signItem == null) {
                return;
            }
            // The callback fires whether or not the commit succeeded, so the new sign is placed in
            // both cases; placement is posted through ThreadManager rather than run inside the
            // callback.
            MultiImageSignLayer.this.commitSignEdit(bool -> ThreadManager.post(2, () -> {
                MultiImageSignLayer.this.placeSignObject(signItem);
                MultiImageSignLayer.this.viewModel.getSelectedSignLiveData().setValue(signItem);
            }));
            // Cleared straight away so the same choice is not handled again; the null it sets is
            // ignored at the top of this observer.
            MultiImageSignLayer.this.viewModel.getSignSelectLiveData().setValue(null);
        });
        // Moves a sign object back out of a page into the overlay for editing; the triple holds
        // the page's edit item, the object and a rect passed on to toSignItem.
        multiSignNameWindowModel.getMaskRectLiveData().observeValue(multiSignNameWindowModel.getLifecycleOwner(), triple2 -> {
            SignPreviewItemView signPreviewItemView;
            if (triple2 == null) {
                return;
            }
            MultiSignEditItem multiSignEditItem = (MultiSignEditItem) triple2.first;
            SignObject signObject = (SignObject) triple2.second;
            Rect rect = (Rect) triple2.third;
            // Only laid-out children are searched, so a page scrolled out of view yields no view
            // and nothing is moved.
            ViewGroup recyclerView = MultiImageSignLayer.this.getRecyclerView();
            int childCount = recyclerView.getChildCount();
            int i = 0;
            while (true) {
                if (i >= childCount) {
                    signPreviewItemView = null;
                    break;
                }
                View childAt = recyclerView.getChildAt(i);
                if ((childAt instanceof SignPreviewItemView) && ((SignPreviewItemView) childAt).getUIContext() == multiSignEditItem) {
                    signPreviewItemView = (SignPreviewItemView) childAt;
                    break;
                }
                i++;
            }
            SignItem signItem = null;
            if (signPreviewItemView != null) {
                signItem = MultiImageSignLayer.this.signBuilder.toSignItem(signPreviewItemView, signObject, rect);
                if (signItem != null) {
                    MultiImageSignLayer.this.placeSignObject(signItem);
                }
            }
            MultiSignNameWindowModel multiSignNameWindowModel2 = MultiImageSignLayer.this.viewModel;
            // The object leaves the page only when the overlay took it, so a failed conversion
            // leaves the page unchanged.
            if (signItem != null) {
                multiSignEditItem.removeSignObject((SignObject) triple2.second);
                multiSignNameWindowModel2.getSelectedSignLiveData().setValue(signItem);
            }
            // Cleared in every case so each request is handled once.
            multiSignNameWindowModel2.getMaskRectLiveData().setValue(null);
        });
        // On finish, a sign still in a visible overlay is published as the result event instead of
        // being committed to a page.
        multiSignNameWindowModel.getFinishLiveData().observeValue(multiSignNameWindowModel.getLifecycleOwner(), bool -> {
            if (bool != Boolean.TRUE || MultiImageSignLayer.this.operateView.getVisibility() != 0) {
                return;
            }
            List<SignItem> signObjects = MultiImageSignLayer.this.operateView.getSignObjects();
            if (signObjects.size() > 0) {
                MultiImageSignLayer.this.viewModel.getSignItemResult().setEvent(signObjects.get(0));
            }
            MultiImageSignLayer.this.hideOperateView();
        });
    }

    /**
     * Called from the items observer; releases the old adapter's views before swapping in a new
     * adapter built on the same model and context.
     */
    public static void setupAdapter(MultiImageSignLayer multiImageSignLayer, List list) {
        SignPreviewAdapter signPreviewAdapter = multiImageSignLayer.signAdapter;
        if (signPreviewAdapter != null) {
            signPreviewAdapter.releaseViews();
        }
        multiImageSignLayer.signAdapter = new SignPreviewAdapter(list, multiImageSignLayer.viewModel, multiImageSignLayer.signNameContext);
        multiImageSignLayer.recyclerView.setAdapter(multiImageSignLayer.signAdapter);
        // Scrolls to the position equal to the current sign count; that LiveData must already hold
        // a value, since it is unboxed to int here.
        multiImageSignLayer.layoutManager.scrollToPositionWithOffset((Integer) multiImageSignLayer.viewModel.getSignCountLiveData().getValue(), 0);
        multiImageSignLayer.signAdapter.notifyDataSetChanged();
    }

    /**
     * Static bridge to the private finishEditInternal, passing the same arguments through.
     */
    public static void finishEdit(MultiImageSignLayer multiImageSignLayer, SignPreviewItemView signPreviewItemView, ValueCallback valueCallback, SignItem signItem, MultiSignEditItem multiSignEditItem, int i) {
        multiImageSignLayer.finishEditInternal(signPreviewItemView, valueCallback, signItem, multiSignEditItem, i);
    }

    /**
     * Writes a committed sign into a page. It reports FALSE if the page image is not ready, if
     * there is no page, or if the editor cannot convert the sign; otherwise it adds the object and
     * reports TRUE. The callback is called exactly once on each path.
     */
    private void finishEditInternal(SignPreviewItemView signPreviewItemView, ValueCallback<Boolean> valueCallback, SignItem signItem, MultiSignEditItem multiSignEditItem, int i) {
        if (!signPreviewItemView.isSourceReady()) {
            valueCallback.onReceiveValue(Boolean.FALSE);
            return;
        }
        SignObject newSignObject = this.signBuilder.toSignObject(signPreviewItemView, signItem);
        if (multiSignEditItem == null || newSignObject == null) {
            valueCallback.onReceiveValue(Boolean.FALSE);
            return;
        }
        multiSignEditItem.addSignObject(newSignObject);
        valueCallback.onReceiveValue(Boolean.TRUE);
    }

    /**
     * Also clears the overlay's signs and the selected sign, so nothing is left to commit
     * afterwards.
     */
    private void hideOperateView() {
        SignEditOperateView signEditOperateView = this.operateView;
        signEditOperateView.setVisibility(4);
        signEditOperateView.clearSignObjects();
        this.viewModel.getSelectedSignLiveData().setValue(null);
    }

    /**
     * Moves the overlay's first sign onto a page and reports the outcome through the callback;
     * with no sign, or with the overlay invisible, it reports FALSE at once. The overlay is hidden
     * as soon as a target is chosen, even while the page image is still loading and the write
     * happens later.
     */
    @Override
    public void commitSignEdit(@NonNull ValueCallback<Boolean> valueCallback) {
        SignPreviewItemView signPreviewItemView;
        int i;
        SignEditOperateView signEditOperateView = this.operateView;
        List<SignItem> signObjects = signEditOperateView.getSignObjects();
        if (signObjects != null && signObjects.size() != 0 && signEditOperateView.getVisibility() != 4) {
            MultiImageSignRecyclerView multiImageSignRecyclerView = this.recyclerView;
            int childCount = multiImageSignRecyclerView.getChildCount();
            SignItem signItem = signObjects.get(0);
            int[] iArr = new int[2];
            // The translation by the difference of window positions maps overlay points into the
            // list's coordinates, where child bounds come from getLeft and getTop. For example, an
            // overlay at y 200 over a list at y 150 shifts every corner 50px down.
            multiImageSignRecyclerView.getLocationInWindow(iArr);
            int[] iArr2 = new int[2];
            signEditOperateView.getLocationInWindow(iArr2);
            Matrix matrix = new Matrix();
            matrix.postTranslate(iArr2[0] - iArr[0], iArr2[1] - iArr[1]);
            float bestScore = 0.0f;
            SignPreviewItemView signPreviewItemView2 = null;
            // Score each page by how much of the sign lies on it; the sign goes to the best one
            for (int i2 = 0; i2 < childCount; i2++) {
                View childAt = multiImageSignRecyclerView.getChildAt(i2);
                if (childAt instanceof SignPreviewItemView) {
                    RectF rectF = new RectF();
                    rectF.set(childAt.getLeft(), childAt.getTop(), childAt.getRight(), childAt.getBottom());
                    float topLeftPoint = signItem.getTopLeftPoint().x;
                    float topLeftPoint2 = signItem.getTopLeftPoint().y;
                    float bottomLeftPoint = signItem.getBottomLeftPoint().x;
                    float bottomLeftPoint2 = signItem.getBottomLeftPoint().y;
                    float topRightPoint = signItem.getTopRightPoint().x;
                    float topRightPoint2 = signItem.getTopRightPoint().y;
                    float bottomRightPoint = signItem.getBottomRightPoint().x;
                    float bottomRightPoint2 = signItem.getBottomRightPoint().y;
                    float[] fArr = {topLeftPoint, topLeftPoint2, bottomLeftPoint, bottomLeftPoint2, topRightPoint, topRightPoint2, bottomRightPoint, bottomRightPoint2};
                    matrix.mapPoints(fArr);
                    MultiSignStub multiSignStub = this.checkLogger;
                    Locale locale = Locale.CHINA;
                    multiSignStub.getClass();
                    String.format(locale, "check sign view %s points (%.3f,%.3f)->(%.3f,%.3f)->(%.3f,%.3f)->(%.3f,%.3f)", rectF, Float.valueOf(fArr[0]), Float.valueOf(fArr[1]), Float.valueOf(fArr[2]), Float.valueOf(fArr[3]), Float.valueOf(fArr[4]), Float.valueOf(fArr[5]), Float.valueOf(fArr[6]), Float.valueOf(fArr[7]));
                    // Midpoint of the sign's top edge, from the top-left and top-right corners.
                    float topCenterX = (fArr[0] + fArr[4]) / 2.0f;
                    float topCenterY = (fArr[1] + fArr[5]) / 2.0f;
                    // A page holding the top-edge midpoint keeps this maximum score; so does a
                    // page with the midpoint outside but three or four corners inside.
                    float score = Float.MAX_VALUE;
                    if (!rectF.contains(topCenterX, topCenterY)) {
                        int cornersInside = 0;
                        for (int i4 = 0; i4 < 8; i4 += 2) {
                            if (rectF.contains(fArr[i4], fArr[i4 + 1])) {
                                cornersInside++;
                            }
                        }
                        // No corner on the page gives 0, which never beats the starting best of 0,
                        // so such a page is never chosen.
                        if (cornersInside == 0) {
                            score = 0.0f;
                        } else if (cornersInside < 3) {
                            float min = Math.min(Math.abs(topCenterY - rectF.top), Math.abs(topCenterY - rectF.bottom));
                            // One or two corners inside score that count plus a closeness term in
                            // [0, 1], taken from the midpoint's smallest distance to a page edge
                            // divided by the larger screen side. Two corners with the midpoint
                            // 50px from an edge on a 2400px screen give 2 + (1 - 50/2400), about
                            // 2.98.
                            score = cornersInside + Math.min(1.0f, Math.max(0.0f, 1.0f - Math.min(Math.min(Math.abs(topCenterX - rectF.left), Math.abs(topCenterX - rectF.right)), min) / Math.max(ScreenUtil.getScreenWidth(), ScreenUtil.getScreenHeight())));
                        }
                    }
                    // Strictly greater, so among equal scores the earliest child in layout order
                    // keeps the sign.
                    if (score > bestScore) {
                        signPreviewItemView2 = (SignPreviewItemView) childAt;
                        bestScore = score;
                    }
                }
            }
            if (signPreviewItemView2 != null) {
                int childAdapterPosition = multiImageSignRecyclerView.getChildAdapterPosition(signPreviewItemView2);
                i = childAdapterPosition;
                signPreviewItemView = signPreviewItemView2;
                MultiSignEditItem multiSignEditItem = this.signAdapter.getPage(childAdapterPosition);
                MultiImageSignLayer multiImageSignLayer = this;
                // The task is built with the same arguments finishEdit takes, so it can run now or
                // after the page image has loaded.
                PreviewUpdateTask previewUpdateTask = new PreviewUpdateTask(multiImageSignLayer, signPreviewItemView, valueCallback, signItem, multiSignEditItem, i);
                if (signPreviewItemView.isSourceReady()) {
                    previewUpdateTask.run();
                } else if (signPreviewItemView.getSourceLoadFuture() != null) {
                    this.viewModel.getTitle().setValue(ResourceUtil.getString(R.string.MultiImageSignLayer_30a83185));
                    String.format(Locale.CHINA, "wait context[%d] image load finish  ", Integer.valueOf(i));
                    ListenableFuture sourceLoadFuture = signPreviewItemView.getSourceLoadFuture();
                    sourceLoadFuture.addListener(() -> onSourceLoadFinished(sourceLoadFuture, i, previewUpdateTask, valueCallback), MainThreadExecutor.getInstance());
                } else {
                    // A page with neither a ready image nor a pending load cannot take the sign,
                    // so the commit fails.
                    Log.e("sign_edit", String.format(Locale.CHINA, "context[%d] has not valid image resource", Integer.valueOf(i)));
                    valueCallback.onReceiveValue(Boolean.FALSE);
                }
            } else {
                // No page scored above 0, so FALSE is reported; the overlay is still hidden below.
                valueCallback.onReceiveValue(Boolean.FALSE);
            }
            hideOperateView();
            return;
        }
        valueCallback.onReceiveValue(Boolean.FALSE);
    }

    /**
     * Runs once the page image future completes. The image counts as loaded only if the future was
     * not cancelled and get returns a non-null int array without throwing. In that case the
     * pending write runs; otherwise the commit reports FALSE.
     */
    private void onSourceLoadFinished(ListenableFuture listenableFuture, int pagePosition, Runnable runnable, ValueCallback<Boolean> valueCallback) {
        boolean loaded;
        this.viewModel.getTitle().setValue(null);
        if (listenableFuture.isCancelled()) {
            loaded = false;
        } else {
            try {
                loaded = ((int[]) listenableFuture.get()) != null;
            } catch (Exception unused) {
                loaded = false;
            }
        }
        String.format(Locale.CHINA, "context[%d] image load finish %b", Integer.valueOf(pagePosition), Boolean.valueOf(loaded));
        if (loaded) {
            runnable.run();
        } else {
            valueCallback.onReceiveValue(Boolean.FALSE);
        }
    }

    /**
     * Releases page views and empties the overlay; unlike hideOperateView it leaves the
     * selected-sign LiveData untouched.
     */
    @Override
    public void destroy() {
        SignPreviewAdapter signPreviewAdapter = this.signAdapter;
        if (signPreviewAdapter != null) {
            signPreviewAdapter.releaseViews();
        }
        SignEditOperateView signEditOperateView = this.operateView;
        signEditOperateView.clearSignObjects();
        signEditOperateView.setVisibility(4);
    }

    @Override
    public int getFirstVisibleItem() {
        // A value of -1 means no item is laid out; 0 is returned instead.
        int findFirstVisibleItemPosition = this.layoutManager.findFirstVisibleItemPosition();
        if (findFirstVisibleItemPosition == -1) {
            return 0;
        }
        return findFirstVisibleItemPosition;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * A size change commits any sign still in the visible overlay, ignoring the result, so no sign
     * stays in the overlay across the resize.
     */
    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
        SignEditOperateView signEditOperateView = this.operateView;
        List<SignItem> signObjects = signEditOperateView.getSignObjects();
        if (signEditOperateView.getVisibility() == 0 && !signObjects.isEmpty()) {
            commitSignEdit(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean bool) {
                }
            });
        }
    }

    /**
     * Shows the overlay with the sign editable. A sign whose x is 0 is first given a default spot
     * on a page; any other x is kept. The overlay must already be measured, as the asserts check.
     */
    public void placeSignObject(@NonNull final SignItem signItem) {
        SignEditOperateView signEditOperateView = this.operateView;
        signEditOperateView.setVisibility(0);
        signItem.setEditable(true);
        Logger2.assertTrue(signEditOperateView.getMeasuredWidth() > 0);
        Logger2.assertTrue(signEditOperateView.getMeasuredHeight() > 0);
        if (signItem.getX() == 0.0f && this.recyclerView != null && this.recyclerView.getMeasuredWidth() != 0) {
            LinearLayoutManager linearLayoutManager = this.layoutManager;
            // The target is the last fully visible page; if none is fully visible, it is the only
            // visible page, or else the one showing the largest area.
            int findLastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();
            if (findLastCompletelyVisibleItemPosition == -1) {
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                int findLastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                if (findFirstVisibleItemPosition != -1 && findLastVisibleItemPosition != -1) {
                    if (findFirstVisibleItemPosition == findLastVisibleItemPosition) {
                        findLastCompletelyVisibleItemPosition = findFirstVisibleItemPosition;
                    } else {
                        // No item is fully visible: take the one with the largest visible area
                        int bestPosition = -1;
                        int i = 0;
                        // The last visible position is included, since the bound is
                        // inclusive; ties go to the later item because of >=.
                        for (int i2 = findFirstVisibleItemPosition; i2 <= findLastVisibleItemPosition; i2++) {
                            View findViewByPosition = linearLayoutManager.findViewByPosition(i2);
                            Rect visible = new Rect();
                            if (findViewByPosition != null && findViewByPosition.getLocalVisibleRect(visible)) {
                                int measuredWidth = visible.width() * visible.height();
                                if (measuredWidth >= i) {
                                    bestPosition = i2;
                                    i = measuredWidth;
                                }
                            }
                        }
                        if (bestPosition != -1) {
                            findLastCompletelyVisibleItemPosition = bestPosition;
                        }
                    }
                }
            }
            // If no view is found, as when nothing is visible and the position stays -1, the sign
            // keeps its current coordinates.
            View findViewByPosition2 = linearLayoutManager.findViewByPosition(findLastCompletelyVisibleItemPosition);
            if (findViewByPosition2 != null) {
                int[] iArr = new int[2];
                findViewByPosition2.getLocationInWindow(iArr);
                int[] iArr2 = new int[2];
                signEditOperateView.getLocationInWindow(iArr2);
                // The sign starts two thirds across and three quarters down the page, pulled back
                // so it stays inside. A 900x1200 page with a 300x150 sign gives offsets of
                // min(600, 600) = 600 and min(900, 1050) = 900.
                int min = Math.min((findViewByPosition2.getWidth() * 2) / 3, findViewByPosition2.getWidth() - signItem.getWidth());
                int min2 = Math.min((findViewByPosition2.getHeight() * 3) / 4, findViewByPosition2.getHeight() - signItem.getHeight());
                // Page offset in overlay coordinates, from the difference between the two window
                // positions.
                int signX = (iArr[0] - iArr2[0]) + min;
                int signY = (iArr[1] - iArr2[1]) + min2;
                signItem.setX(signX);
                signItem.setY(signY);
            }
        }
        // The overlay is given a one-element list holding only this sign.
        signEditOperateView.setSignObjects(new ArrayList<SignItem>() {
            {
                add(signItem);
            }
        });
    }

    @Override
    public void setSignListener(SignEditOperateView.SignListener signEditListener) {
        this.signListener.setDelegate(signEditListener);
    }
}

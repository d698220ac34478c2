/*
 * Window that lists a web page's images in a four-column grid for multi-selection and export to
 * PDF. The constructor inflates the views, wires the adapter and listeners, then asks the page's
 * WebView for image info. The listener posts runnables carrying each added or removed URL, and a
 * check 500 ms later shows the empty layout if the presenter has no images yet. Adapter selection
 * events come back through dispatchItemClick to update the count and the select-all label. The
 * presenter, set after construction, handles closing, image lists and PDF export; releaseWindow
 * detaches the listener and clears the adapter.
 */
package com.alrivik.feature.webwindow.picturepick.pick;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.cloudsync.GridSpacingDecoration;
import app.picmode.PictureModeConfig;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.internal.interfaces.IImageInfoListener;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.webwindow.WebPageStats;
import com.alrivik.feature.webwindow.webview.WebViewImpl;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;
import pickdata.PicPickItem;
import presenter.PresenterAware;
import presenter.BasePresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class PicPickUpWindow extends AbsWindow implements PresenterAware, View.OnClickListener {

    private final Context context;
    private PicPickPresenter presenter;

    private ImageView closeIv;
    private TextView titleContentTv, allTv;

    private View selectSizeLayout;
    private TextView selectSizeTv;
    private CheckBox selectSizeCb;

    private View alreadySelectLayout;
    private TextView alreadySelectTv;

    private View pdfLayout;
    private ImageView pdfIv;
    private TextView pdfTv;

    private View noneLayout;
    private ImageView noneIv;
    private TextView noneTv;

    private PicPickAdapter adapter;
    private final WebViewWrapper webViewWrapper;
    /**
     * Minimum CSS image size passed to requestImageInfo. A value of 0 means not yet loaded, so the
     * config is read only once per window unless the configured value is itself 0.
     */
    private int minImageWidth = 0;
    private int minImageHeight = 0;
    /**
     * Latest selection reported by the adapter. It is replaced by reference on every change and
     * passed to the presenter for PDF export.
     */
    private List<PicPickItem> selectedItems = new ArrayList<>();
    private final String enterFrom;
    private final String webTitle;
    private final String webUrl;
    /**
     * Mirrors the size-screening checkbox and is passed with the selection to startImagesToPdf.
     */
    private boolean screeningOn = false;
    /**
     * Held so the same listener is reused across requests and can be removed in releaseWindow.
     */
    private IImageInfoListener imageInfoListener;
    /**
     * Delayed empty-state check, held so onWindowStateChange can remove it from the queue.
     */
    private Runnable refreshRunnable;

    public PicPickUpWindow(Context context, WebViewWrapper webViewWrapper, String enterFrom) {
        super(context);
        this.context = context;
        this.webViewWrapper = webViewWrapper;
        this.enterFrom = enterFrom;
        // Title and URL are read once here, so every stat describes the page as it was when the
        // window opened, even if the WebView navigates later.
        this.webTitle = webViewWrapper.getTitle();
        this.webUrl = webViewWrapper.getUrl();
        setWindowNickName("PicPickUpWindow");
        setEnableSwipeGesture(false);
        setTransparent(true);
        View baseView = LayoutInflater.from(context).inflate(R.layout.picture_pick_up_layout, getLayerContainer());

        closeIv = baseView.findViewById(R.id.pick_up_title_iv);
        titleContentTv = baseView.findViewById(R.id.pick_up_title_content_tv);
        allTv = baseView.findViewById(R.id.pick_up_title_all_tv);

        selectSizeLayout = baseView.findViewById(R.id.pick_up_select_size_layout);
        selectSizeTv = baseView.findViewById(R.id.pick_up_select_size_tv);
        selectSizeCb = baseView.findViewById(R.id.pick_up_select_size_cb);

        alreadySelectLayout = baseView.findViewById(R.id.pick_up_already_select_layout);
        alreadySelectTv = baseView.findViewById(R.id.pick_up_already_select_tv);
        // Formats the selection count into the label; it starts at 0 because selectedItems is
        // empty.
        alreadySelectTv.setText(String.format(ResourceUtil.getString(R.string.pic_pick_up_already_select_text), selectedItems.size()));

        pdfLayout = baseView.findViewById(R.id.pick_up_pdf_layout);
        pdfIv = baseView.findViewById(R.id.pick_up_pdf_iv);
        pdfTv = baseView.findViewById(R.id.pick_up_pdf_tv);

        noneLayout = baseView.findViewById(R.id.pick_up_none_layout);
        noneIv = baseView.findViewById(R.id.pick_up_none_iv);
        noneTv = baseView.findViewById(R.id.pick_up_none_tv);

        RecyclerView recyclerView = baseView.findViewById(R.id.pick_up_recycleView);
        // Four columns; the spacing decoration below must use the same column count to space the
        // grid evenly.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(mGridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(4, DimenUtil.dpToPx(2.0f)));
        recyclerView.setHasFixedSize(true);

        adapter = new PicPickAdapter(webViewWrapper, context);
        recyclerView.setAdapter(adapter);

        allTv.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        pdfLayout.setOnClickListener(this);

        // A listener on the root makes it clickable, so taps on empty areas stop here; onClick has
        // no branch for the root, so they change nothing.
        baseView.setOnClickListener(this);

        // A toggle replaces the adapter's items with the presenter's screened or unscreened list.
        // The stat's total_count always comes from getImageList(false), the unscreened total,
        // whatever the checkbox state.
        selectSizeCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ULog.i("PicPickUpWindow", "on check" + isChecked);
            screeningOn = isChecked;
            // Until setPresenter runs, a toggle only updates screeningOn.
            if (presenter != null && adapter != null) {
                adapter.setItems(presenter.getImageList(isChecked), screeningOn);
                String webUrl = getCurrentWebUrl();
                String webTitle = getCurrentWebTitle();
                String currentEnterFrom = getEnterFrom();
                String afterScreenCount = String.valueOf(presenter.getImageList(false).size());
                HashMap<String, String> statMap = new HashMap<>();
                statMap.put("url", webUrl);
                statMap.put("title", webTitle);
                statMap.put("enter_from", currentEnterFrom);
                statMap.put("total_count", afterScreenCount);
                statMap.put("screening_state", isChecked ? "on" : "off");
                StatAgent.trackEventWithMap(WebPageStats.picsCombineLargeSizeScreening, statMap);
            }
        });

        // WindowSelectionListener holds this window; dispatchItemClick is the static entry that
        // forwards into the private onItemSelectionChanged.
        adapter.setListener(new WindowSelectionListener(this));

        // The image request starts before any presenter is set; the empty check reads the
        // presenter only when it runs, 500 ms later.
        getImageInfo();
        // Applies colours and drawables at build time with the same method that runs again on each
        // theme switch.
        onThemeChanged();
    }

    /**
     * Static bridge that lets other classes in this package reach the private selection handler.
     */
    public static void dispatchItemClick(PicPickUpWindow window, PicPickItem item, int position, List<PicPickItem> selectedList) {
        window.onItemSelectionChanged(item, position, selectedList);
    }

    // Accessors used by the image-info runnables.
    static PicPickAdapter adapterOf(PicPickUpWindow window) {
        return window.adapter;
    }

    static PicPickPresenter presenterOf(PicPickUpWindow window) {
        return window.presenter;
    }

    static View noneLayoutOf(PicPickUpWindow window) {
        return window.noneLayout;
    }

    /**
     * Image info is requested only when the wrapper has a browser WebView, but the empty-state
     * check is scheduled either way; with no WebView, the empty layout appears once the check
     * finds that the presenter holds no images.
     */
    private void getImageInfo() {
        if (null != webViewWrapper && null != webViewWrapper.getBrowserWebView()) {
            if (minImageWidth == 0) {
                minImageWidth = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_w");
            }
            if (minImageHeight == 0) {
                minImageHeight = PictureModeConfig.getInstance().getInt("u3xr_pic_min_css_h");
            }
            if (imageInfoListener == null) {
                // The holder subclass exposes this window through its field, so the posted
                // runnables receive it. Update and focus callbacks are left empty on purpose.
                imageInfoListener = new PicPickUpWindowHolder(this) {
                    @Override
                    public void onImageUpdated(String url, int index) {
                        //不用回调
                    }

                    @Override
                    public void onImageAdded(String url, String alt, int index, int width, int height) {
                        // Each added image is posted with its URL and size to thread type 2, the
                        // same queue that runs the empty-state check.
                        ThreadManager.post(2, new PickResultRunnable(this, url, width, height));
                    }

                    @Override
                    public void onImageDeleted(String url) {
                        // Removals take the same queue, so they stay in order with the adds.
                        ThreadManager.post(2, new RemoveItemRunnable(this, url));
                    }

                    @Override
                    public void onFocusImageUpdated(String previousFocusImageUrl) {
                        //不用回调
                    }
                };
            }
            ((WebViewImpl) webViewWrapper.getBrowserWebView()).requestImageInfo(imageInfoListener, 0, 0, minImageWidth, minImageHeight);
        }

        // Built once and reused; onWindowStateChange sets it back to null, so a later call builds
        // and posts a new one.
        if (refreshRunnable == null) {
            refreshRunnable = () -> {
                // Uses the unscreened list, so the empty layout appears only when the page gave no
                // images at all. A null presenter also skips the check.
                if (null != presenter && presenter.getImageList(false).size() < 1) {
                    if (null != noneLayout) {
                        noneLayout.setVisibility(View.VISIBLE);
                    }
                }
            };
        }
        // This check runs once, 500 ms after the request; an image that arrives later does not run
        // it again.
        ThreadManager.postDelayed(2, refreshRunnable, 500L);
    }

    /**
     * The page-image listener: holds the window that the posted add/remove runnables update.
     */
    public abstract static class PicPickUpWindowHolder implements IImageInfoListener {
        public final PicPickUpWindow window;

        PicPickUpWindowHolder(PicPickUpWindow window) {
            this.window = window;
        }
    }

    /**
     * Reads the pending empty-check runnable for code outside the window.
     */
    static Runnable refreshRunnableOf(PicPickUpWindow window) {
        return window.refreshRunnable;
    }

    /**
     * Replacing the field does not cancel a runnable already posted; onWindowStateChange would
     * then remove only the new one.
     */
    static void setRefreshRunnable(PicPickUpWindow window, Runnable runnable) {
        window.refreshRunnable = runnable;
    }

    /**
     * The adapter's list is stored by reference, not copied, so any later change to it is also
     * what PDF export receives.
     */
    private void onItemSelectionChanged(PicPickItem item, int position, List<PicPickItem> selectedItems) {
        ULog.i("PicPickUpWindow", "onItemClick:" + selectedItems.size());
        if (presenter != null) {
            // Keeps the presenter's count in step with the adapter's list size.
            presenter.setSelectCount(selectedItems.size());
        }
        this.selectedItems = selectedItems;
        alreadySelectTv.setText(String.format(ResourceUtil.getString(R.string.pic_pick_up_already_select_text), this.selectedItems.size()));
        // The label offers unselect only when the adapter reports every item selected.
        if (adapter.isAllSelected()) {
            allTv.setText(ResourceUtil.getString(R.string.pic_pick_up_image_all_unselect));
        } else {
            allTv.setText(ResourceUtil.getString(R.string.pic_pick_up_image_all_select));
        }
    }

    public String getCurrentWebTitle() {
        return webTitle;
    }

    public String getCurrentWebUrl() {
        return webUrl;
    }

    public String getEnterFrom() {
        return enterFrom;
    }

    /**
     * The order matters: the views go first, then the listener is detached so the WebView stops
     * calling into this window, then the stat is sent while the presenter is still set, then the
     * adapter is cleared. Once the presenter is set to null, the close, PDF, checkbox and
     * empty-check paths do nothing.
     */
    public void releaseWindow() {
        getLayerContainer().removeAllViews();
        if (null != webViewWrapper && null != webViewWrapper.getBrowserWebView() && imageInfoListener != null) {
            ((WebViewImpl) webViewWrapper.getBrowserWebView()).removeImageInfoListener(imageInfoListener);
            imageInfoListener = null;
        }

        if (null != presenter) {
            // total_count is the unscreened image count when the window is released.
            String afterScreenCount = presenter.getImageList(false).size() + "";
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("url", webUrl);
            statMap.put("title", webTitle);
            statMap.put("enter_from", enterFrom);
            statMap.put("total_count", afterScreenCount);
            // Sent only when a presenter was attached, so a window released before setPresenter
            // sends nothing.
            StatAgent.trackSimpleEventWithMap(WebPageStats.picsCombinePicsSelect, statMap);
        }
        if (null != adapter) {
            adapter.clearItems();
        }
        presenter = null;
    }

    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            ULog.i("PicPickUpWindow", "onClick close");
            if (presenter != null) {
                presenter.closeWindow();
            }
        } else if (v == allTv) {
            ULog.i("PicPickUpWindow", "onClick all select");
            if (adapter.isAllSelected()) {
                adapter.clearSelection();
            } else {
                adapter.selectAllUpToLimit();
            }
            if (adapter.isAllSelected()) {
                allTv.setText(ResourceUtil.getString(R.string.pic_pick_up_image_all_unselect));
            } else {
                allTv.setText(ResourceUtil.getString(R.string.pic_pick_up_image_all_select));
            }
        } else if (v == pdfLayout) {
            ULog.i("PicPickUpWindow", "onClick PDF");
            if (presenter != null && webViewWrapper != null) {
                // Exports the last selection the adapter reported; an empty list is passed on as
                // it is.
                presenter.startImagesToPdf(context, webViewWrapper, selectedItems, screeningOn);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        getLayerContainer().setBackgroundColor(ResourceUtil.getColorWithAlpha("default_background_white", 1.0f));
        closeIv.setImageDrawable(ResourceUtil.getDrawable("pic_pick_close.svg"));
        closeIv.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
        titleContentTv.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));
        allTv.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));

        // Rounded background with a 12 dp corner radius.
        RoundRectDrawable selectSizeBg = new RoundRectDrawable(DimenUtil.dpToPx(12.0f), ResourceUtil.getColorWithAlpha("default_button_gray", 1.0f));
        selectSizeLayout.setBackground(selectSizeBg);
        selectSizeTv.setTextColor(ResourceUtil.getColorWithAlpha("default_assisttext_gray", 1.0f));
        Drawable ccOffDrawable = ResourceUtil.getDrawable("switch_off_size.svg");
        Drawable checkDrawable = ResourceUtil.getDrawable("switch_on_size.svg");
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The checked state is added first because a StateListDrawable uses the first matching
        // entry; the empty state set matches every state, so it must come last as the fallback.
        stateListDrawable.addState(new int[]{android.R.attr.state_checked}, checkDrawable);
        stateListDrawable.addState(new int[]{}, ccOffDrawable);
        selectSizeCb.setBackground(stateListDrawable);

        alreadySelectLayout.setBackgroundColor(ResourceUtil.getColorWithAlpha("picture_pick_already_select_bg", 1.0f));
        alreadySelectTv.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));

        pdfIv.setImageDrawable(ResourceUtil.getDrawable("pic_to_pdf.svg"));
        pdfIv.setColorFilter(ResourceUtil.getColor("default_iconcolor"));
        pdfTv.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", 1.0f));
        pdfLayout.setBackgroundColor(ResourceUtil.getColorWithAlpha("picture_pick_combine_bg", 1.0f));

        noneTv.setTextColor(ResourceUtil.getColorWithAlpha("default_commentstext_gray", 1.0f));
        noneIv.setImageDrawable(ResourceUtil.getDrawable("pic_pick_none_picture.svg"));
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // Cancel the pending empty-state check.
        if (3 == windowState) {
            // The field is cleared after removal, so the next getImageInfo call posts a fresh
            // check.
            if (refreshRunnable != null) {
                ThreadManager.removeRunnable(refreshRunnable);
                refreshRunnable = null;
            }
        }
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (PicPickPresenter) presenter;
        setWindowCallBacks((WindowCallbacks) presenter);
    }
}

/*
 * Shows the images picked for a post as one horizontal strip of square thumbnails, with an
 * optional add tile at the end, and keeps them in step with a picker and an uploader. Tapping the
 * add tile checks storage permission and dispatches an OPEN_PICKER event with a JSON request. The
 * picker's JSON reply is merged into the adapter's items, and items that have no remote URL are
 * handed to the upload helper. Upload results write URLs back into those same items and insert
 * ImageInfo2 entries into publishInfoBean.images. Tapping a thumbnail reports the list and the
 * tapped index to the ImageSelectListener. The adapter's item list, the uploading flag and
 * publishInfoBean are shared by these paths, and publishInfoBean must be set before an upload
 * result or a preview restore arrives, since both lock on it.
 */
package com.bririlin.publish.business.widget;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import jssdk.JsCallback;
import app.media2.ResultCallback;
import app.task.callback.OnResultListener;
import app.publish.model.ImageInfo2;
import app.publish.model.PendingUpload;
import app.publish.model.PublishTopicData;
import app.context2.AppContextHolder;
import avatar.RemoteImageHelper;
import stat.PlanetStats;
import message.EventDispatcher;
import message.MessageIds;
import infoflow.InfoFlowKeys;
import infoflow.pool.InfoFlowParams;

import com.bririlin.browser.R;
import com.bririlin.publish.business.base.PublishServiceManager;
import com.bririlin.publish.business.handle.QKPublishUploadHandleHelper;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequestManager;
import com.alrivik.util.DimenUtil;
import com.uc.base.jssdk.JSApiParams;
import com.uc.base.jssdk.JSApiResult;
import com.uc.framework.resources.ResourceContextProvider;
import com.uc.lamy.base.ContextHolder;
import com.uc.lamy.model.MediaLoadManager;
import com.uc.lamy.selector.LamyImageSelectorConfig;
import com.alrivik.business.stat.StatAgent;
import com.uc.widget.round.RoundedFrameLayout;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PublishImageSelectorView extends FrameLayout {

    /**
     * Fallback index reported when a tapped item is no longer in the list, and the left padding
     * Builder2 passes to the constructor.
     */
    public static final int NO_VALUE = 0;
    @NonNull
    private final LamyImageSelectorConfig selectorConfig;
    /**
     * Copied once from the config; setImages hides the add tile once the item count reaches this
     * value.
     */
    private final int maxCount;
    private RecyclerView recyclerView;
    private ImageAdapter adapter;
    /**
     * Holds the uploaded ImageInfo2 list; the upload callback and restoreFromPreview both change
     * its images only while synchronized on this object.
     */
    public PublishTopicData publishInfoBean;
    private ImageSelectListener selectListener;
    private SoftInputListener softInputListener;
    /**
     * Called for single taps that land on no child view of the list, such as the empty space after
     * the last tile.
     */
    View.OnClickListener contentClickListener;
    /**
     * True from the start of an upload batch until its results are processed; while true,
     * thumbnail taps show a toast instead of opening the selection.
     */
    public boolean uploading = false;

    /**
     * Only leftMargin and rightMargin reach the view, as horizontal padding; topMargin,
     * bottomMargin and listPadding are accepted but not used in this body.
     */
    public PublishImageSelectorView(@NonNull Context context, @NonNull LamyImageSelectorConfig config, int leftMargin, int rightMargin, int topMargin, int bottomMargin, int listPadding) {
        super(context);
        Context ctx = getContext();
        // Points the shared context holders and the media loader at this view's context and
        // initializes the publish service on every construction, before any child view is created.
        ContextHolder.setContext(ctx);
        ContextHolder.getApplicationContext();
        MediaLoadManager.getInstance().setContext(ctx);
        PublishServiceManager.getInstance().initialize();
        selectorConfig = config;
        maxCount = config.maxCount;

        // Vertical padding is kept as it was; only the left and right sides change.
        setPadding(leftMargin, getPaddingTop(), rightMargin, getPaddingBottom());
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new SpacingItemDecoration(DimenUtil.dp(5)));
        // Detects taps over the whole list so that taps between or after tiles can be told apart
        // from taps on a tile.
        GestureDetectorCompat detectorCompat = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (childView == null) {
                    if (contentClickListener != null) {
                        contentClickListener.onClick(PublishImageSelectorView.this);
                    }
                }
                // Returning false lets the touch sequence continue to the item views, so tile
                // clicks still fire.
                return false;
            }
        });
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Every touch is shown to the detector during the intercept phase; its result is
                // false unless a gesture callback returns true, so the list normally does not
                // steal the event.
                return detectorCompat.onTouchEvent(e);
            }
        });
        // Each tile is a 78dp square, used for both image tiles and the add tile.
        final int itemSize = DimenUtil.dp(78);
        adapter = new ImageAdapter(itemSize);
        // Starts with the add tile visible, so an empty strip shows just that tile.
        adapter.setAddShown(true);
        // Action 1 comes from the add tile and opens the picker, and action 3 comes from an image
        // tap; any other action, including 2 from the delete button, is ignored here.
        adapter.setItemListener(new ResultCallback() {
            @Override
            public void onResult2(int action, InfoFlowParams data) {
                // 1: 添加按钮，3: 点击图片
                if (action == 1) {
                    checkPermissionAndPick();
                } else if (action == 3) {
                    // The item is read at once because ImageItemView recycles the params right
                    // after this call returns, before the delayed task runs.
                    final PendingUpload item = InfoFlowParams.getValue(data, InfoFlowKeys.ITEM, PendingUpload.class, null);
                    // The selection is reported 500 ms later on the thread with id 2, and only if
                    // no upload is running by then.
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            if (uploading) {
                                Toast.makeText(getContext(), "图片加载中，请稍后", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // indexOf gives -1 for an item that has since been removed, and that
                            // becomes 0; for example, tapping the second of three tiles reports 1.
                            int index = NO_VALUE;
                            ArrayList<PendingUpload> list = adapter.getItems();
                            // Nothing is reported when the list is empty or the tapped item could
                            // not be read.
                            if (!list.isEmpty() && item != null) {
                                index = list.indexOf(item);
                                index =  index >= 0 ? index : NO_VALUE;
                                // The soft-input listener is told first, then the selection
                                // listener gets the live adapter list.
                                if (softInputListener != null) {
                                    softInputListener.onSoftInputChanged();
                                }
                                if (selectListener != null) {
                                    selectListener.onImageSelected(list, index);
                                }
                            }
                        }
                    }, 500);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Records the click stat first. If storage read permission is already held, the picker opens
     * at once. Otherwise a permission request is made and the picker is opened from its onCancel
     * callback, while onResult does nothing.
     */
    public void checkPermissionAndPick() {
        StatAgent.onEvent(2101, PlanetStats.buildStatParams("publish_page_image_add_btn_click", "image_btn", "click", new HashMap<>()));
        PermissionRequestManager instance = PermissionRequestManager.getInstance();
        // The permission check uses the app-wide context, while the request uses this view's
        // context.
        Context context = AppContextHolder.getContext();
        if (!instance.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            instance.requestPermissions(getContext(), PermissionGroups.EXTERNAL_STORAGE, new PermissionCallback() {
                @Override
                public void onResult(String[] strings) {
                }

                @Override
                public void onCancel() {
                    launchPicker();
                }
            }, "Permission_ExternalFile");
        } else {
            launchPicker();
        }
    }

    /**
     * Builds the picker request: maxcount is the number of slots left, and the local paths already
     * shown are sent as filterFilePathList so they are filtered out. For example, with 5 items the
     * request asks for at most 13 images. Any exception while building or dispatching is
     * swallowed, and the soft-input listener is notified either way.
     */
    private void launchPicker() {
        String[] imagePathList = getImageUrlArray();
        final int max = getSelectMaxCount();
        JsCallback pickerResultCallback = this.pickerResultCallback;
        JSApiParams jsApiParams;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "only_picker");
            jsonObject.put("takePhoto", false);
            jsonObject.put("style", "default_no_lottie");
            jsonObject.put("checkLogin", false);
            jsonObject.put("wxImportEnable", false);
            jsonObject.put("pdfImportEnable", false);
            jsonObject.put("entry", "quark_planets");
            jsonObject.put("titleGuideText", "请选择图片");
            jsonObject.put("maxcount", max);
            if (imagePathList != null) {
                JSONArray filterFilePathList = new JSONArray(imagePathList);
                jsonObject.put("filterFilePathList", filterFilePathList);
            }
            jsApiParams = new JSApiParams();
            jsApiParams.setArgs(jsonObject);

            EventDispatcher dispatcher = EventDispatcher.getInstance();
            // The event carries the request params first and the callback second, with both int
            // arguments set to zero; pickerResultCallback receives the reply.
            dispatcher.dispatch(MessageIds.OPEN_PICKER, 0, 0, new Object[]{jsApiParams, pickerResultCallback});
        } catch (Exception e) {
        }


        if (softInputListener != null) {
            softInputListener.onSoftInputChanged();
        }
    }

    /**
     * Receives the picker reply, a JSON object whose "data" array holds entries with file_path and
     * select_idx.
     */
    JsCallback pickerResultCallback = new app.jssdk.ResultCallback() {
        @Override
        public void onResult(JSApiResult jsApiResult) {
            if (jsApiResult == null) {
                return;
            }
            String responseStr = jsApiResult.getResult();
            if (TextUtils.isEmpty(responseStr)) {
                return;
            }
            try {
                JSONObject obj = new JSONObject(responseStr);
                JSONArray data = obj.optJSONArray("data");
                ArrayList<PendingUpload> originImageInfoList = new ArrayList<>();
                // Works on a copy, so the adapter's own list is not touched until setImages
                // replaces its contents.
                originImageInfoList.addAll(new ArrayList<PendingUpload>(adapter.getItems()));
                //得到本次有效的回调数据列表（去除已存在的）
                ArrayList<PendingUpload> actualUpdateList = new ArrayList<>();
                boolean noExisting = originImageInfoList.isEmpty();
                for (int index = 0; index < data.length(); index++) {
                    JSONObject object = data.optJSONObject(index);
                    PendingUpload imageInfo = new PendingUpload();
                    imageInfo.localPath = object.optString("file_path");
                    imageInfo.selectIndex = object.optInt("select_idx");
                    // A picked entry counts as new only if no current item has the same local
                    // path. For example, if the current items are [a, b] and the picker returns
                    // [b, c], only c is added; two equal paths within one reply are both added.
                    if (!noExisting) {
                        // 判断是否是新选择的图
                        boolean isNew = true;
                        for (PendingUpload origin : originImageInfoList) {
                            if (origin.localPath.equals(imageInfo.localPath)) {
                                isNew = false;
                            }
                        }
                        if (isNew) {
                            actualUpdateList.add(imageInfo);
                        }
                    } else {
                        actualUpdateList.add(imageInfo);
                    }
                }


                // New entries go after the existing ones, and RankComparator then decides the
                // final order.
                originImageInfoList.addAll(actualUpdateList);

                Collections.sort(originImageInfoList, new RankComparator());

                // 收集尚未上传的图片并上传
                ArrayList<PendingUpload> uploadingList = new ArrayList<>();
                for (PendingUpload info : originImageInfoList) {
                    if (TextUtils.isEmpty(info.remoteUrl)) {
                        uploadingList.add(info);
                    }
                }
                if (!uploadingList.isEmpty()) {
                    // The flag is set before the upload starts, so taps made during the upload get
                    // the toast.
                    uploading = true;
                    QKPublishUploadHandleHelper.getInstance().uploadAll(uploadingList, uploadResultCallback);
                }

                final ArrayList<PendingUpload> finalOriginImageInfoList = originImageInfoList;
                // The merged list replaces the adapter's contents on thread 2; setImages also
                // decides whether the add tile stays.
                ThreadManager.post(2, new Runnable() {
                    @Override
                    public void run() {
                        setImages(finalOriginImageInfoList);
                    }
                });
            } catch (Exception e) {
                // json异常
            }// try end
        }
    };

    /**
     * Handles a batch of upload results off the caller's thread: each result is matched to adapter
     * items by local path, and the URL is written into the matching items.
     */
    private OnResultListener uploadResultCallback = new OnResultListener() {
        @Override
        public void onResult(List<ImageInfo2> data) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // 回调图片上传结果
                    // 将上传成功的图片刷新数据并通知adapter刷新
                    Iterator<ImageInfo2> infoIte = data.iterator();
                    while (infoIte.hasNext()) {
                        ImageInfo2 result = infoIte.next();
                        boolean isFinded = false;
                        for (PendingUpload info : adapter.getItems()) {
                            if (info.localPath.equals(result.localPath)) {
                                info.remoteUrl = result.url;
                                isFinded = true;
                            }
                        }
                        if (isFinded) {
                            // Locks publishInfoBean so this insert cannot interleave with the list
                            // rewrite in restoreFromPreview.
                            synchronized (publishInfoBean) {
                                if (result == null) {
                                    continue;
                                }
                                // The insert position is one before the end when the list is
                                // non-empty, else 0. For example, with 3 images present the new
                                // one goes to index 2 and gets rank 2; with none it goes to index
                                // 0.
                                int selectIdx = publishInfoBean.images.size() > 0 ? publishInfoBean.images.size() - 1 : 0;

                                result.rank = selectIdx;
                                publishInfoBean.images.add(selectIdx, result);
                            }
                        }
                    }
                    // The flag is cleared only after the whole batch is applied, then every tile
                    // is rebound so new URLs show.
                    uploading = false;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    };

    /*================UI实现start=================*/
    static class ImageAdapter extends RecyclerView.Adapter implements ResultCallback {
        /**
         * This list object is handed out by getItems and never replaced; setDataList refills it in
         * place, so references held by callers stay current.
         */
        private ArrayList<PendingUpload> items = new ArrayList<>();
        private final int itemSize;
        private boolean addShown;
        private ResultCallback itemListener;

        public ImageAdapter(int size) {
            this.itemSize = size;
        }

        /**
         * Item views report clicks to the adapter, and the adapter forwards them to the single
         * listener set by the outer view.
         */
        @Override
        public void onResult2(int action, InfoFlowParams data) {
            if (itemListener != null) {
                itemListener.onResult2(action, data);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 3 images with the add tile shown give 4 positions.
            return addShown ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            int size = items.size();
            // Type -1 is the add tile and type 1 an image; with 3 images, position 3 gets -1.
            if (addShown && (size == 0 || position == size)) {
                return -1;
            }
            return 1;
        }

        public ArrayList<PendingUpload> getItems() {
            return items;
        }

        public boolean isAddShown() {
            return addShown;
        }

        public void setAddShown(boolean addShown) {
            this.addShown = addShown;
        }


        public void setItemListener(ResultCallback listener) {
            this.itemListener = listener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = ((ItemViewHolder)holder).itemView;
            if (view instanceof BaseItemView) {
                PendingUpload itemData = null;
                if (position >= 0 && position < this.items.size()) {
                    itemData = this.items.get(position);
                }
                // The count passed to the tile includes the add tile when it is shown.
                int itemCount = this.getItemCount();
                if (itemData != null) {
                    ((BaseItemView) view).bindItem(itemData, itemCount);
                }
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // 相册添加按钮
            // 图片item
            View view = null;
            final int size = this.itemSize;
            switch (viewType) {
                case 1:
                    view = new ImageItemView(parent.getContext(), this, size);
                    break;
                case -1:
                    view = new AddView(parent.getContext());
                    view.setOnClickListener(new PublishSelectorClickListener(this));
                    view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                    break;
            }
            if (view != null) {
                return new ItemViewHolder(view);
            }
            return null;
        }
        /**
         * A null list simply empties the strip; the caller must still notify the adapter.
         */
        public void setDataList(List<PendingUpload> images) {
            items.clear();
            if (images != null) {
                items.addAll(images);
            }
        }
    }

    /**
     * Rounded base for image tiles. The corner radius is 10dp converted with the display density
     * and rounded up by 0.5, so a density of 3 gives 30.5 px.
     */
    private static abstract class BaseItemView extends RoundedFrameLayout {
        @NonNull protected final ResultCallback callback;
        protected final int itemSize;

        public BaseItemView(@NonNull Context context, @NonNull ResultCallback listener, int size) {
            super(context);
            final float density = ResourceContextProvider.getInstance().getContext().getResources().getDisplayMetrics().density;
            setRadius(10 * density+ 0.5f);
            this.itemSize = size;
            this.callback = listener;
        }

        /**
         *  View绑定自定义数据，ViewHolder的持有者的事件委托方
         * @param data 绑定数据
         */
        public abstract void bindItem(@NonNull PendingUpload data, int itemCount);
    }
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * An image tile: the picture fills the square with center crop. The delete button and the GIF
     * badge are built but stay hidden. An image tap sends action 3 and a delete tap sends action
     * 2, each carrying the bound item.
     */
    private static class ImageItemView extends BaseItemView {
        private ImageView imageView;
        private TextView gifView;
        private ImageView deleteView;
        private PendingUpload item;
        public ImageItemView(@NonNull Context context, @NonNull ResultCallback callback, int itemSize) {
            super(context, callback, itemSize);
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(view1 -> {
                InfoFlowParams data = InfoFlowParams.obtain();
                // The params come from a pool and are recycled right after the call, so listeners
                // must read the item before returning.
                data.put(InfoFlowKeys.ITEM, item);
                callback.onResult2(3, data);
                data.recycle();
            });
            LayoutParams layoutParams = new LayoutParams(itemSize, itemSize);
            layoutParams.gravity = Gravity.CENTER;
            addView(imageView, layoutParams);

            deleteView = new ImageView(getContext());
            deleteView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            deleteView.setOnClickListener(view12 -> {
                InfoFlowParams data = InfoFlowParams.obtain();
                data.put(InfoFlowKeys.ITEM, item);
                callback.onResult2(2, data);
                data.recycle();
            });
            LayoutParams deleteParams = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            deleteParams.gravity = Gravity.RIGHT | Gravity.TOP;
            addView(deleteView, deleteParams);

            gifView = new TextView(getContext());
            gifView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            gifView.setIncludeFontPadding(false);
            gifView.setPadding(DimenUtil.dp(5), DimenUtil.dp(2), DimenUtil.dp(5), DimenUtil.dp(2));
            gifView.setText("GIF");
            LayoutParams gifParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            gifParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            gifParams.rightMargin = DimenUtil.dp(8);
            gifParams.bottomMargin = DimenUtil.dp(9);
            addView(gifView, gifParams);


            Drawable delete = getResources().getDrawable(R.drawable.icon_qk_publish_img_delete);
            deleteView.setImageDrawable(delete);
            deleteView.setVisibility(GONE);

            gifView.setTextColor(DimenUtil.getColor("default_button_white"));
            gifView.setBackground(DimenUtil.getColorRoundRectDrawable("constant_black50", 4f));
            gifView.setVisibility(GONE);
        }

        @Override
        public void bindItem(@NonNull PendingUpload item, int itemCount) {
            this.item = item;
            // The local file is preferred; the remote URL is shown only when the item has no local
            // path.
            String image = TextUtils.isEmpty(item.localPath) ? item.remoteUrl : item.localPath;
            RemoteImageHelper.loadPlain(getContext(), imageView, image);
        }
    }

    /**
     * Add tile: a centered 24dp plus icon on a light rounded background, with a red asterisk badge
     * that is built hidden.
     */
    private static class AddView extends FrameLayout {
        ImageView imageView;
        TextView badgeView;
        public AddView(@NonNull Context context) {
            super(context);
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            LayoutParams imageViewParams = new LayoutParams(DimenUtil.dp(24), DimenUtil.dp(24));
            imageViewParams.gravity = Gravity.CENTER;
            addView(imageView, imageViewParams);
            badgeView = new TextView(getContext());
            badgeView.setTextColor(0xFFFF594D);
            badgeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            badgeView.setText("*");
            badgeView.setVisibility(GONE);
            LayoutParams textViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            textViewParams.gravity = Gravity.RIGHT | Gravity.TOP;
            textViewParams.rightMargin = DimenUtil.dp(6);
            textViewParams.topMargin = DimenUtil.dp(4);
            addView(badgeView, textViewParams);

            Drawable add = getResources().getDrawable(R.drawable.icon_qk_img_add);
            imageView.setImageDrawable(add);


            final int radius = DimenUtil.dp(6);
            setBackground(DimenUtil.getRoundRectDrawable(radius, radius, radius, radius, 0xFFF8F8FA));

        }
    }
    /*================UI实现end===================*/

    public int getImageRemoteCount() {
        // Counts items that have a remote URL but no local path.
        int size = getSelectedImageSize();
        List<PendingUpload> data = getSelectedImages();
        int startIndex = 0;
        int result = 0;
        for (int i = startIndex; i < size; i++) {
            PendingUpload item = data.get(i);
            if (TextUtils.isEmpty(item.localPath) && !TextUtils.isEmpty(item.remoteUrl)) {
                result += 1;
            }
        }
        return result;
    }

    /**
     * Collects the non-empty local paths in list order; launchPicker sends them as the paths the
     * picker should filter out.
     */
    public String[] getImageUrlArray() {
        int size = getSelectedImageSize();
        List<PendingUpload> data = getSelectedImages();
        int startIndex = 0;
        final List<String> pathList = new ArrayList<>();
        for (int i = startIndex; i < size; i++) {
            PendingUpload item = data.get(i);
            if (!TextUtils.isEmpty(item.localPath)) {
                pathList.add(item.localPath);
            }
        }
        return pathList.toArray(new String[pathList.size()]);
    }

    /**
     * Remaining slots counted against a fixed 18; with 5 items this gives 13.
     */
    public int getSelectMaxCount() {
        return 18 - getSelectedImageSize();
    }

    /**
     * Size of the live adapter list, so it includes items that are still uploading.
     */
    public int getSelectedImageSize() {
        return adapter.getItems().size();
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    public List<PendingUpload> getSelectedImages() {
        return adapter.getItems();
    }

    @NonNull
    public LamyImageSelectorConfig getSelectorConfig() {
        return selectorConfig;
    }
    /**
     * 找回图片排序逻辑，预览回来时可使用
     */
    public void restoreFromPreview(String jsonObj) {
        List<String> urlList = null;
        try {
            urlList = new ArrayList<>();
            JSONObject object = new JSONObject(jsonObj);
            JSONArray list = object.optJSONObject("preview").optJSONArray("images");
            if (list != null && list.length() > 0) {
                for (int i = 0; i < list.length(); i++) {
                    String url = list.optJSONObject(i).optString("url");
                    urlList.add(url);
                }
            }
        } catch (Exception e) {
            urlList = null;
        }

        ArrayList<PendingUpload> resultList = new ArrayList<>();
        ArrayList<PendingUpload> preList = adapter.getItems();
        for (String url : urlList) {
            for (PendingUpload item : preList) {
                // An item whose URL appears twice in the preview is added once per appearance.
                if (item.remoteUrl.equals(url)) {
                    resultList.add(item);
                }
            }

        }
        ArrayList<ImageInfo2> result = new ArrayList<>();
        result.addAll(publishInfoBean.images);

        if (!result.isEmpty()) {
            for (PendingUpload i :resultList) {
                for (ImageInfo2 j :result) {
                    if (j.url.equals(i.remoteUrl)) {
                        j.rank = i.selectIndex;
                    }
                }
            }
            //排序
            Collections.sort(result, (o1, o2 ) -> o1.rank - o2.rank);
        }

        synchronized (publishInfoBean) {
            publishInfoBean.images.clear();
            publishInfoBean.images.addAll(result);
        }
        setImages(resultList);
    }

    /** Same as restoreFromPreview: content is the preview page's JSON. */
    public void setContent(String content) {
        restoreFromPreview(content);
    }

    public boolean isUseAdd() {
        return adapter.isAddShown();
    }
    public void setContentClickListener(View.OnClickListener listener) {
        contentClickListener = listener;
    }

    /**
     * The add tile stays while the count is below maxCount; with maxCount 18, an 18-image list
     * hides it, and a null list clears the strip and shows it.
     */
    public void setImages(List<PendingUpload> images) {
        int size = images != null ? images.size() : 0;
        boolean isAddShown = size < maxCount;
        adapter.setAddShown(isAddShown);
        adapter.setDataList(images);
        adapter.notifyDataSetChanged();
    }

    public void setISoftInputListener(SoftInputListener softInputListener) {
        this.softInputListener = softInputListener;
    }

    /**
     * Accepts the listener but keeps no reference to it, as do the interceptor and permission
     * setters.
     */
    public void setImageSelectChangedListener(ImageSelectChangedListener listener) {
        //NO OP
    }

    public void setInterceptListener(InterceptListener listener) {
        //NO OP
    }

    public void setListener(ImageSelectListener imageSelectListener) {
        this.selectListener = imageSelectListener;
    }

    public void setPublishInfoBean(PublishTopicData publishInfoBean) {
        this.publishInfoBean = publishInfoBean;
    }

    public void setRequestPermissionListener(PermissionRequestListener listener) {
        //NO OP

    }

    /**
     * Builder used by the publish window. The view itself lays the images out as one horizontal
     * strip with fixed 5dp gaps; spacing, item radius and column count are kept here as given.
     */
    public static class Builder {
        private final Context context;
        private LamyImageSelectorConfig selectorConfig;
        private int horizontalSpacing;
        private int verticalSpacing;
        private int itemRadius;
        private int columnCount;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setHorizontalSpacing(int horizontalSpacing) {
            this.horizontalSpacing = horizontalSpacing;
            return this;
        }

        public Builder setVerticalSpacing(int verticalSpacing) {
            this.verticalSpacing = verticalSpacing;
            return this;
        }

        public Builder setSelectorConfig(LamyImageSelectorConfig selectorConfig) {
            this.selectorConfig = selectorConfig;
            return this;
        }

        public Builder setItemRadius(int itemRadius) {
            this.itemRadius = itemRadius;
            return this;
        }

        public Builder setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        /**
         * Only the config is forwarded; this builder's spacing, radius and column values go no
         * further, and the margins stay at zero.
         */
        public PublishImageSelectorView build() {
            // Without a config the same defaults as Builder2 apply.
            Builder2 builder = new Builder2(context);
            if (selectorConfig != null) {
                builder.config(selectorConfig);
            }
            return builder.build();
        }
    }

    public static class Builder2 {
        private final Context context;
        private LamyImageSelectorConfig config;
        private int topMargin;
        private int paddingRight;
        private int bottomMargin;
        private int startMargin;
        public Builder2(Context context ) {
            this.context = context;
        }
        public Builder2 config(LamyImageSelectorConfig config) {
            this.config = config;
            return  this;
        }

        public Builder2 topMargin(int topMargin) {
            this.topMargin = topMargin;
            return this;
        }

        public Builder2 bottomMargin(int bottomMargin) {
            this.bottomMargin = bottomMargin;
            return this;
        }

        public Builder2 paddingRight(int paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public Builder2 startMargin(int listPadding) {
            this.startMargin = listPadding;
            return this;
        }
        public PublishImageSelectorView build() {
            // The default allows 18 images, still images up to 50 × 2^20 bytes (52,428,800) and
            // GIFs up to 100 × 2^20 bytes; selectId is derived from the config's hash code.
            if (config == null) { // 默认配置
                config = LamyImageSelectorConfig.buildDefault();
                config.maxCount = 18;
                config.showCamera = true;
                config.enableEdit = true;
                config.selectMediaType = 0;
                config.picMaxSize = 50 * (1 << 20); // 50M
                config.gifMaxSize = 100 * (1 << 20); // 100M
                config.selectId = "id_" + config.hashCode();
            }
            // Left padding is always NO_VALUE and paddingRight becomes the right padding;
            // topMargin, bottomMargin and startMargin are passed through but not used by the
            // constructor body.
            return new PublishImageSelectorView(context, config, NO_VALUE, paddingRight, topMargin, bottomMargin, startMargin);
        }
    }
    public interface SoftInputListener {
        void onSoftInputChanged();
    }

    public interface ImageSelectChangedListener {
    }

    public interface InterceptListener {
    }

    /**
     * The int argument receives the tapped item's index, 0 when the item was not found, not a
     * count.
     */
    public interface ImageSelectListener {
        void onImageSelected(List<PendingUpload> imageInfos, int selectedSize);
    }

    /**
     * An empty type, taken only by a setter that ignores it, like the two empty listener types
     * above.
     */
    public interface PermissionRequestListener {
    }

}

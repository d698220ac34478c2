/*
 * Shows a dimmed overlay with a card that holds a horizontal list of LicenseType items, a poster
 * area and a take button. setData builds a LicenseItemAdapter over the given list and, in a task
 * posted to the list, selects the first enabled type and loads its poster. The adapter puts an
 * extra 'all' row at row 0, so adapter rows sit one above list indexes. loadPoster gets a poster
 * path off the main thread and shows either a static image or a looping Lottie animation read from
 * a folder; it drops stale results by comparing the current holder and selection. The take button
 * passes the selected type to OnItemClickListener.onProceedClick.
 */
package com.alrivik.feature.study.main.license.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.license.LicensePoster;
import com.alrivik.feature.study.main.license.LicenseType;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import appenv.AppEnvironment;
import app.sysinfo.DimenUtil;
import app.file2.FileUtils3;
import app.glide.GlideApp;
import animation.PosterLottieHolder;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 证件类型切换选择界面
 */
public class LicenseSelectView extends FrameLayout {

    /**
     * Card holding the inflated layout, centred horizontally with 14 dp side margins;
     * setBottomPadding later changes its bottom margin.
     */
    private ConstraintLayout contentLayout;
    private final RecyclerView scanList;
    private View takeButton;
    /**
     * Poster area with 8 dp rounded clipping; it holds defaultImage and, through loadPoster, one
     * Lottie animation view at a time.
     */
    private FrameLayout tipsContainer;
    /**
     * Created by setData, so it is null until then; the take button and the posted poster callback
     * both read the selection from it.
     */
    private LicenseItemAdapter adapter;

    private OnItemClickListener itemClickListener;
    /**
     * Holder for the Lottie poster now in tipsContainer; a new one is made for every folder
     * poster, and its identity tells a finished file read whether it is still current.
     */
    private PosterLottieHolder posterHolder;
    /**
     * Static poster and fallback image; it starts INVISIBLE and is shown by the image branch of
     * loadPoster or by showDefaultPoster.
     */
    private ImageView defaultImage;

    public LicenseSelectView(Context context) {
        super(context);
        // Full-size layer of black at 0x66 alpha (about 40% opacity), added first so it sits
        // behind the card.
        View maskView = new View(context);
        maskView.setBackgroundColor(Color.parseColor("#66000000"));
        addView(maskView, -1, -1);
        contentLayout = new ConstraintLayout(context);
        LayoutParams contentParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        contentParam.setMarginStart(DimenUtil.dpToPx(14.0F));
        contentParam.setMarginEnd(DimenUtil.dpToPx(14.0F));
        addView(contentLayout, contentParam);
        LayoutInflater.from(context).inflate(R.layout.license_scan_select_layout, contentLayout, true);

        tipsContainer = contentLayout.findViewById(R.id.iv_tips);
        // Rounds the poster area's outline to 8 dp; with setClipToOutline below, images and
        // animations inside are clipped to those corners.
        tipsContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtil.dpToPx(8.0F));
            }
        });
        tipsContainer.setClipToOutline(true);

        defaultImage = new ImageView(context);
        defaultImage.setImageResource(R.drawable.bg_license_default);
        defaultImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        defaultImage.setVisibility(INVISIBLE);
        // Added before any animation view, so Lottie views that loadPoster adds later are drawn on
        // top of it.
        tipsContainer.addView(defaultImage, -1, -1);

        scanList = contentLayout.findViewById(R.id.license_scan_list);
        scanList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // Only the first value is used: the decoration keeps the horizontal spacing and ignores
        // the vertical one.
        scanList.addItemDecoration(new SpacingItemDecoration(ResourceUtil.dpToFloat(14.0F), ResourceUtil.dpToFloat(8.0F)));
        scanList.setHasFixedSize(true);
        takeButton = contentLayout.findViewById(R.id.tv_take);
        takeButton.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8.0F), Color.parseColor("#FF0053FF")));
        // Does nothing while no type is selected or no listener is set.
        takeButton.setOnClickListener(v -> {
            LicenseType selectedItem = adapter.getSelectedItem();
            if (selectedItem != null && itemClickListener != null) {
                itemClickListener.onProceedClick(adapter.getSelectedItem());
            }
        });
        // An empty listener makes the card clickable, so taps on it are consumed by the card
        // instead of reaching the views behind it.
        contentLayout.setOnClickListener(v -> {
        });
    }

    /**
     * Shows the poster for one type. LicensePoster.getPoster returns an observable of a path, or
     * null when there is none; the path is produced on the background executor and handled on the
     * main thread. An empty path or an error shows the default poster, a .png, .jpg or .jpeg path
     * is loaded into defaultImage with Glide, and any other path is read as a Lottie folder.
     */
    private void loadPoster(LicenseType item) {
        Observable<String> posterObservable = LicensePoster.getPoster(item.getName());
        if (posterObservable == null) {
            showDefaultPoster();
            return;
        }
        posterObservable.subscribeOn(Schedulers.from(ThreadManager.getBackgroundExecutor())).observeOn(AndroidSchedulers.mainThread())
                .subscribe(posterPath -> {
                    if (TextUtils.isEmpty(posterPath)) {
                        showDefaultPoster();
                        return;
                    }
                    // The suffix test is case-sensitive: 'p/a.jpg' takes this branch, while
                    // 'p/a.JPG' or a folder such as 'p/anim' goes to the Lottie branch.
                    if (posterPath.endsWith(".png") || posterPath.endsWith(".jpg") || posterPath.endsWith(".jpeg")) {
                        // Stops and hides a previous animation but keeps its holder; the next
                        // folder poster replaces it.
                        if (posterHolder != null) {
                            posterHolder.cancelAnimation();
                            posterHolder.getAnimationView().setVisibility(GONE);
                        }
                        defaultImage.setVisibility(VISIBLE);
                        Glide.with(AppEnvironment.getAppContext()).load(posterPath)
                                .into(defaultImage);
                    } else {
                        // 非图片海报按 lottie 动画目录处理
                        defaultImage.setVisibility(GONE);
                        // Removes the previous animation view so the poster area does not pile up
                        // animation views across selections.
                        if (posterHolder != null) {
                            posterHolder.cancelAnimation();
                            tipsContainer.removeView(posterHolder.getAnimationView());
                            posterHolder = null;
                        }
                        PosterLottieHolder holder = new PosterLottieHolder(getContext());
                        // Assigned before the file read so the posted callback can compare against
                        // it; a later folder poster that builds another holder makes this one
                        // stale.
                        posterHolder = holder;
                        LottieAnimationViewEx lottie = posterHolder.getAnimationView();
                        lottie.setRepeatCount(ValueAnimator.INFINITE);
                        lottie.setRepeatMode(ValueAnimator.RESTART);
                        // Kept hidden until its JSON has been loaded and set.
                        lottie.setVisibility(GONE);
                        tipsContainer.addView(lottie, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        // The file read runs on the background handler to keep disk access off the
                        // main thread.
                        ThreadManager.getBackgroundHandler().post(() -> {
                            // For a posterPath of 'dir' this reads 'dir/data.json' and uses
                            // 'dir/images' as the image folder.
                            String lottiePath = posterPath + File.separator + "data.json";
                            String imageFolder = posterPath + File.separator + "images";
                            String lottieJson = null;
                            // A read failure is swallowed and leaves lottieJson null, so the empty
                            // check below ends the task with the animation view still hidden.
                            try {
                                lottieJson = FileUtils3.readText(new File(lottiePath));
                            } catch (IOException e) {
                            }
                            if (TextUtils.isEmpty(lottieJson)) {
                                return;
                            }
                            // Copied to an effectively final local so the lambda below can capture
                            // it.
                            String finalLottieJson = lottieJson;
                            // Posted back to this view's main thread. It is dropped if a later
                            // selection has swapped the holder or selected another item.
                            post(() -> {
                                if (posterHolder != holder || adapter == null || adapter.getSelectedItem() != item) {
                                    return;
                                }
                                // Runs on the main thread through post: it sets the animation data
                                // with its path, points image lookups at the images folder, then
                                // makes the view visible and starts the endless loop set up above.
                                posterHolder.setAnimationJson(finalLottieJson, lottiePath);
                                LottieAnimationViewEx lottieAnimationViewEx = posterHolder.getAnimationView();
                                lottieAnimationViewEx.setVisibility(VISIBLE);
                                lottieAnimationViewEx.setImageAssetsFolder(imageFolder);
                                lottieAnimationViewEx.playAnimation();
                            });
                        });
                    }
                }, firstly -> {
                    // Any error from the poster observable falls back to the default image.
                    showDefaultPoster();
                });
    }

    /**
     * Falls back to the bundled default drawable, set again by name because a Glide load may have
     * replaced the image; a running animation is stopped and hidden, while its holder stays for
     * loadPoster to remove later.
     */
    private void showDefaultPoster() {
        defaultImage.setImageDrawable(ResourceUtil.getDrawable("bg_license_default.webp"));
        defaultImage.setVisibility(VISIBLE);
        if (posterHolder != null) {
            posterHolder.cancelAnimation();
            posterHolder.getAnimationView().setVisibility(GONE);
        }
    }

    public LicenseItemAdapter getAdapter() {
        return adapter;
    }

    /**
     * Despite the name this sets the card's bottom margin; setLayoutParams is called so the change
     * is laid out again.
     */
    public void setBottomPadding(int bottomPadding) {
        ViewGroup.MarginLayoutParams layoutParam = (MarginLayoutParams) contentLayout.getLayoutParams();
        layoutParam.bottomMargin = bottomPadding;
        contentLayout.setLayoutParams(layoutParam);
    }

    /**
     * Replaces any earlier adapter, so a previous selection is dropped. The posted task picks the
     * first item whose enabled flag is set, loads its poster without calling onItemSelected, and
     * scrolls to its row, adding 1 for the 'all' row: for items [A disabled, B enabled] it selects
     * B and scrolls to row 2. If no item is enabled, nothing is selected and no poster is loaded.
     */
    public void setData(List<LicenseType> items) {
        adapter = new LicenseItemAdapter(getContext(), items);
        scanList.setAdapter(adapter);
        scanList.post(() -> {
            for (int i = 0; i < items.size(); i++) {
                LicenseType item = items.get(i);
                if (item.isEnabled()) {
                    adapter.setSelectedItem(items.get(i));
                    int position = adapter.hasAllItem() ? i + 1 : i;
                    scanList.smoothScrollToPosition(position);
                    break;
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Static accessor that lets other classes in this package read the listener.
     */
    static OnItemClickListener getItemClickListener(LicenseSelectView view) {
        return view.itemClickListener;
    }

    /**
     * onProceedClick is called from the take button with the selected type; onItemSelected is
     * called by the adapter's selectItem after loadPoster has been called for the new type.
     */
    public interface OnItemClickListener {
        /** 点击拍摄按钮 */
        void onProceedClick(LicenseType item);

        /** 切换选中的证件类型 */
        void onItemSelected(LicenseType item);
    }

    /**
     * Gives every item half the spacing on each side, so neighbouring items are one full spacing
     * apart and the list ends get half a spacing. For a spacing of 35.0 px each side gets (int)
     * 17.5 = 17 px.
     */
    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private final float spacing;

        public SpacingItemDecoration(float horizontalSpacing, float verticalSpacing) {
            spacing = horizontalSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.right = (int) (spacing / 2f);
            outRect.left = (int) (spacing / 2f);
        }
    }

    /**
     * Plain holder; onBindViewHolder casts its itemView back to ItemView.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        public ItemViewHolder(@NonNull ItemView itemView) {
            super(itemView);
        }
    }

    /**
     * Maps adapter rows to the list: with the 'all' row, row 0 is that row and row n shows items[n
     * - 1]. The LicenseType enabled flag also serves as the selected marker that ItemView draws.
     */
    public final class LicenseItemAdapter extends RecyclerView.Adapter {

        private final Context context;
        private final List<LicenseType> items;
        private LicenseType selectedItem;
        /**
         * Starts true and nothing in this class clears it, so the 'all' row is present.
         */
        private boolean hasAllItem = true;
        /** The select view this adapter belongs to. */
        final LicenseSelectView selectView = LicenseSelectView.this;

        /**
         * Static accessors that give other classes in this package the item list and selectItem.
         */
        static List<LicenseType> getItems(LicenseItemAdapter adapter) {
            return adapter.items;
        }

        static void selectItem(LicenseItemAdapter adapter, int position) {
            adapter.selectItem(position);
        }

        public LicenseItemAdapter(Context context, @NonNull List<LicenseType> items) {
            this.items = items;
            this.context = context;
        }

        /**
         * Takes an index into items, not an adapter row, and it must be in range or items.get
         * throws. It sets the enabled flag on that item and clears it on all others, redraws every
         * row, records the selection, loads its poster, and then tells the listener.
         */
        void selectItem(int position) {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setEnabled(position == i);
            }
            notifyDataSetChanged();
            selectedItem = items.get(position);
            loadPoster(selectedItem);
            if (itemClickListener != null) {
                itemClickListener.onItemSelected(selectedItem);
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for 'all': three items give four rows.
            return hasAllItem ? items.size() + 1 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 marks the 'all' row at row 0; every other row is type 0.
            return hasAllItem ? position == 0 ? 1 : 0 : 0;
        }

        public LicenseType getSelectedItem() {
            return selectedItem;
        }

        public boolean hasAllItem() {
            return hasAllItem;
        }

        /**
         * Unlike selectItem, this leaves the enabled flags and rows as they are and does not call
         * onItemSelected; it only records the item and loads its poster.
         */
        public void setSelectedItem(LicenseType selectedItem) {
            this.selectedItem = selectedItem;
            loadPoster(selectedItem);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            int itemViewType = getItemViewType(position);
            if (itemViewType == 1) {
                ((ItemView) viewHolder.itemView).bindAllItem();
                ((ItemView) viewHolder.itemView).setOnClickListener(new ProceedClickListener(this));
            } else {
                if (hasAllItem) {
                    position--;
                }
                ((ItemView) viewHolder.itemView).bindItem(items.get(position));
                ((ItemView) viewHolder.itemView).setOnClickListener(new LicenseTypeClickListener(this, position));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Both view types use the same ItemView; binding decides what it shows.
            return new ItemViewHolder(new ItemView(context));
        }
    }

    /**
     * List row: a vertical column with a 62x43 dp icon above a 22 dp single-line label, in a row
     * 70 dp tall.
     */
    private static class ItemView extends FrameLayout {
        private final ImageView icon;
        private final TextView label;

        public ItemView(@NonNull Context context) {
            super(context);
            LinearLayout wrapper = new LinearLayout(context);
            wrapper.setGravity(Gravity.CENTER);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            icon = new ImageView(context);
            int iconPadding = DimenUtil.dpToPx(10.0F);
            icon.setPadding(iconPadding, 0, iconPadding, 0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(DimenUtil.dpToPx(62.0F), DimenUtil.dpToPx(43.0F));
            iconParam.gravity = Gravity.CENTER;
            iconParam.bottomMargin = DimenUtil.dpToPx(3.0F);
            wrapper.addView(icon, iconParam);
            label = new TextView(context);
            label.setTextColor(Color.WHITE);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            int itemHeight = DimenUtil.dpToPx(70.0F);
            label.setSingleLine();
            label.setGravity(Gravity.CENTER);
            label.setMinWidth(DimenUtil.dpToPx(62.0F));
            LinearLayout.LayoutParams labelLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(22.0F));
            labelLayout.gravity = Gravity.CENTER;
            wrapper.addView(label, labelLayout);
            LayoutParams toplayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toplayout.gravity = Gravity.CENTER;
            addView(wrapper, toplayout);

            LayoutParams itemLayout = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, itemHeight);
            setLayoutParams(itemLayout);
        }

        /**
         * An enabled item gets a blue rounded label background and bold text; others get no
         * background and normal text, which also resets a recycled row. Titles of five or more
         * characters drop to 11 dp, so 'ABCDE' is 11 dp and 'ABCD' is 12 dp. A non-empty icon
         * string is loaded with Glide; otherwise the style value is used as a drawable resource
         * id.
         */
        public void bindItem(@NonNull LicenseType item) {
            label.setBackgroundDrawable(item.isEnabled() ? new RoundRectDrawable(DimenUtil.dpToPx(6.0F), Color.parseColor("#FF0D53FF")) : null);
            String title = item.getUiData().getTitle();
            label.setText(title);
            label.setTypeface(item.isEnabled() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            if (!TextUtils.isEmpty(title) && title.length() >= 5) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            } else {
                label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            }
            if (!TextUtils.isEmpty(item.getUiData().getIcon())) {
                GlideApp.with(getContext())
                        .load(item.getUiData().getIcon())
                        .into(icon);
            } else {
                icon.setImageResource(item.getUiData().getStyle());
            }
        }

        /**
         * Binds the fixed 'all' entry from a string resource and a drawable, with normal 12 dp
         * text.
         */
        public void bindAllItem() {
            label.setText(ResourceUtil.getString(R.string.LicenseSelectView_df03b655));
            label.setTypeface(Typeface.DEFAULT);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            icon.setImageResource(R.drawable.all_license);
        }
    }
}

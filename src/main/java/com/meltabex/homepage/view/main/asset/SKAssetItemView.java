/*
 * Displays one row of an asset list. The constructor inflates the layout once and styles the
 * rounded picture and its 1dp stroke border. bindData then refills the title, info text, count and
 * status icons from an AssetItemViewModel each time the row is reused. It picks one of three
 * states (uploading, failed or normal) and highlights the first row when it is recently active. It
 * also wires two touch paths: the select icon asks the presenter for a delayed detail view, and
 * the whole row goes through an AssetItemGestureDetector.
 */
package com.meltabex.homepage.view.main.asset;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.meltabex.homepage.view.main.MainPageListener;
import com.meltabex.ui.SKRoundCornerImageView;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;
import app.context2.Logger2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SKAssetItemView extends FrameLayout {
    private final SKRoundCornerImageView picView;
    private final TextView titleView;
    private final TextView infoView;
    private final ImageView updateStateView;
    private final TextView countView;
    private final ImageView selectView;
    /**
     * bindData casts this to AssetImageLoader, so the host passed in must implement both types.
     */
    private final AssetListObserver host;

    /**
     * Null until setListener is called; bindData hands whatever value is current to the new
     * gesture listener.
     */
    private MainPageListener presenter;
    private AssetItemGestureDetector.AssetItemGestureListener gestureListener;

    public SKAssetItemView(@NonNull Context context, AssetListObserver host) {
        super(context);
        this.host = host;
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.layout_sk_home_asset_item_view,
                this);

        titleView = rootView.findViewById(R.id.sk_home_asset_item_title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        infoView = rootView.findViewById(R.id.sk_home_asset_item_info);
        SKAssetItemTagView tagView = rootView.findViewById(R.id.sk_home_asset_item_tags);
        picView = rootView.findViewById(R.id.sk_home_asset_item_pic);

        View strokeView = rootView.findViewById(R.id.sk_asset_item_stroke_view);
        strokeView.setBackgroundDrawable(ResourceUtil.createStrokeDrawable(0xfff3f3f3, DimenUtil.dpToPx(1.0f),
                Color.TRANSPARENT, Color.TRANSPARENT, DimenUtil.dpToPx(8.0f)));
        picView.setCornerRadii(
                DimenUtil.dpToPx(8.0f),
                DimenUtil.dpToPx(8.0f));
        selectView = rootView.findViewById(R.id.sk_home_asset_item_select);
        updateStateView = rootView.findViewById(R.id.sk_home_asset_item_update_state_iv);
        countView = rootView.findViewById(R.id.sk_home_asset_item_count);
    }

    /**
     * Expects milliseconds. The pattern comes from a string resource and is applied with
     * Locale.US. Any failure, such as a bad pattern, is reported and yields an empty string
     * instead of throwing.
     */
    public static String formatTime(long dateTime) {
        String timeStr;
        try {
            Date date = new Date(dateTime);
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    ResourceUtil.getString(R.string.date_format_hhmm), Locale.US);
            timeStr = dateFormat.format(date);
        } catch (Throwable t) {
            Logger2.reportError();
            timeStr = "";
        }
        return timeStr;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void bindData(int position, AssetItemViewModel viewModel) {
        // Cleared first so that a recycled row bound with a null model keeps no handler from its
        // previous item.
        selectView.setOnTouchListener(null);

        if (viewModel != null) {
            String titleStr = viewModel.getAssetItem().getFileName();
            titleView.setText(titleStr);
            // True only when the view time is strictly later; equal times count as an update.
            boolean isCheck = viewModel.getAssetItem().getNnViewTime() >
                    viewModel.getAssetItem().getNnUpdatedTime();
            // The later of the two times is multiplied by 1000 before formatting, so the model's
            // times are treated as seconds; for example, max(1000, 1200) gives 1,200,000 ms.
            String timeStr = formatTime(Math.max(
                            viewModel.getAssetItem().getNnUpdatedTime(),
                            viewModel.getAssetItem().getNnViewTime()) * 1000L);

            // Only the row at position 0 can get the highlighted background and the bold
            // "recently" label.
            boolean isEvaluating = position == 0 &&
                    viewModel.isRecentlyActive();
            if (isEvaluating) {
                setBackgroundColor(0xffeff7ff);
            } else {
                setBackgroundColor(0xffffffff);
            }

            if (viewModel.isUploading()) {
                Integer exportStatus = viewModel.getAssetItem().getExportStatus();
                String statusText = ResourceUtil.getString(R.string.sk_file_saving);
                // The null check avoids unboxing a null Integer; only export status 1 switches the
                // text to "converting".
                if (exportStatus != null && exportStatus == 1) {
                    statusText = ResourceUtil.getString(R.string.sk_converting);
                }
                infoView.setText(statusText);
                infoView.setTextColor(0x66000000);
                infoView.setTypeface(Typeface.DEFAULT);
                // INVISIBLE keeps the count's space in the layout, while an office item's count
                // below uses GONE and releases it.
                countView.setVisibility(INVISIBLE);
                updateStateView.setVisibility(VISIBLE);
            } else if (!viewModel.isUploadFailed()) {
                int count = viewModel.getDisplayCount();
                countView.setText(String.valueOf(count));
                countView.setVisibility(viewModel.getAssetItem().isOfficeItem() ? GONE : VISIBLE);
                updateStateView.setVisibility(INVISIBLE);

                String infoStr;
                if (isEvaluating) {
                    infoStr = ResourceUtil.getString(isCheck ?
                            R.string.sk_recently_checked : R.string.sk_recently_updated);
                    infoView.setTextColor(0xff0d53ff);
                    infoView.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    // The chosen resource string is a format pattern that receives timeStr as its
                    // single argument.
                    infoStr = String.format(Locale.CHINA,
                            isCheck ? ResourceUtil.getString(R.string.sk_s_check) :
                                    ResourceUtil.getString(R.string.sk_s_update),
                            timeStr);
                    infoView.setTextColor(0x66000000);
                    infoView.setTypeface(Typeface.DEFAULT);
                }
                infoView.setText(infoStr);
            } else {
                infoView.setText(ResourceUtil.getString(R.string.sk_save_fail));
                infoView.setTextColor(0x66000000);
                infoView.setTypeface(Typeface.DEFAULT);
                countView.setVisibility(INVISIBLE);
                updateStateView.setVisibility(VISIBLE);
            }

            // A new detector is built on every bind, so its callback refers to the model that is
            // currently bound rather than one from an earlier use of the row.
            GestureDetector gestureDetector = new GestureDetector(getContext(),
                    new GestureDetector.SimpleOnGestureListener() {

                        // Returning true from onDown lets the detector receive the rest of the
                        // gesture. The presenter is fetched at touch time and must be an
                        // SKAssetListPresenter for the cast to succeed.
                        @Override
                        public boolean onDown(MotionEvent e) {
                            ((SKAssetListPresenter)getListener(SKAssetItemView.this))
                                    .showItemDetailDelayed(viewModel);
                            return true;
                        }

                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    });

            selectView.setOnTouchListener((v, event) -> {
                return gestureDetector.onTouchEvent(event);
            });
            ((AssetImageLoader) host).bindPreview(position, picView, viewModel);
        }

        // This runs even when viewModel is null, so the row-level listener can receive a null
        // model.
        gestureListener = new AssetItemGestureDetector.AssetItemGestureListener(viewModel);
        gestureListener.setPresenter(presenter);
        AssetItemGestureDetector itemGestureDetector = new AssetItemGestureDetector(
                getContext(), gestureListener);
        setOnTouchListener((v, event) -> itemGestureDetector.onTouchEvent(event));
    }

    /**
     * Gives the anonymous gesture callback the presenter's value at the moment of the touch, so a
     * later setListener call still takes effect.
     */
    static MainPageListener getListener(SKAssetItemView view) {
        return view.presenter;
    }

    public void setListener(MainPageListener presenter) {
        this.presenter = presenter;
        // Passes the new presenter to a listener created by an earlier bind, so the row does not
        // need to be rebound.
        if (gestureListener != null) {
            gestureListener.setPresenter(presenter);
        }
    }
}

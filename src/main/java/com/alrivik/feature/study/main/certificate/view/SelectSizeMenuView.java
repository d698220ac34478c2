/*
 * Shows a photo-size picker: a dark rounded panel holding a horizontal list of sizes, a size-info
 * panel and a hide button. The panel is inflated only the first time the view is made visible.
 * bindData ties it to the data store's current-size and size-list LiveData and to a CertViewModel.
 * Item clicks arrive through SelectSizeListener and dispatchSizeItemClick, and onSizeItemClick
 * either shows the retry state or posts the chosen size to the preview state and reports it. Calls
 * that come before inflation, such as showList, hideList and setOnTouchListener, are remembered in
 * fields and applied once the views exist.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.stat.RaldeTec;
import app.camera.stat.CertViewModel;
import app.camera.stat.CertificateDataStore;
import app.certificate.adapter.SizeEntranceAdapter;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class SelectSizeMenuView extends ConstraintLayout {
    private ConstraintLayout menuContainer;
    private RecyclerView recyclerView;

    private SizeInfoView sizeInfoView;
    private View btnHide;
    /**
     * Remembered list state, so that showList or hideList called before inflation is honored when
     * the panel is built.
     */
    private boolean listVisible = true;

    private CertificateDataStore dataStore;
    private CertViewModel viewModel;

    private SizeEntranceAdapter adapter = new SizeEntranceAdapter();

    public SelectSizeMenuView(Context context) {
        this(context, null);
    }

    public SelectSizeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Needs bindData to have run first, because viewModel is used here. An item of adapter view
     * type 2 only shows the retry state; any other item posts its size under PHOTO_SIZE and
     * reports a 1-based tab, so position 0 is reported as tab 1.
     */
    private void onSizeItemClick(int position, PhotoSizeModel model) {
        if (adapter.getItemViewType(position) == 2) {
            viewModel.getRetryVisible().setValue(true);
        } else {
            ActionContract.ActionParams2 params = new ActionContract.ActionParams2();
            params.put(CertViewModel.PHOTO_SIZE, model);
            viewModel.getPreviewState().post(params);
            RaldeTec.setSizeId(model.getSizeId());
            RaldeTec.setSizeTab(position + 1);
            RaldeTec.reportSubTabClick();
        }
    }

    /**
     * Ignores a null model, and does nothing before inflation; in that case setVisibility later
     * fills the info from the data store.
     */
    private void setSizeInfo(PhotoSizeModel model) {
        if (model == null) {
            return;
        }
        if (sizeInfoView != null) {
            sizeInfoView.setSizeInfo(model);
        }
    }

    /**
     * Static bridge that lets the size listener reach the private click handler.
     */
    public static void dispatchSizeItemClick(SelectSizeMenuView view, int position, PhotoSizeModel model) {
        view.onSizeItemClick(position, model);
    }

    public void showList() {
        listVisible = true;
        if (recyclerView != null) {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    protected void setHideListener(View.OnTouchListener touchListener) {
        if (btnHide != null) {
            btnHide.setOnTouchListener(touchListener);
        }
    }

    /**
     * Stored so that a listener set before the hide button exists can be attached to it at
     * inflation time.
     */
    private View.OnTouchListener touchListener;

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        // The same listener handles touches on this whole view and on the hide button.
        touchListener = l;
        super.setOnTouchListener(l);
        setHideListener(l);
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == VISIBLE) {
            // A null container means the panel has not been built yet, so this block runs once per
            // instance.
            if (menuContainer == null) {
                menuContainer = new ConstraintLayout(getContext());
                addView(menuContainer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Gives the panel a click listener, which makes it clickable, so touches inside it
                // are consumed there instead of reaching this view's own touch handling.
                menuContainer.setOnClickListener(v -> {
                    //no-op
                });
                LayoutInflater.from(getContext()).inflate(R.layout.camera_certificate_size_menu, menuContainer, true);
                float radius = DimenUtil.dp(12.0f);
                menuContainer.setBackground(new RoundRectDrawable(new float[]{
                        0, 0,
                        0, 0,
                        radius, radius,
                        radius, radius
                }, Color.parseColor("#CC000000")));
                // findViewById searches this view's subtree, which now includes the layout
                // inflated into the container.
                recyclerView = findViewById(R.id.rv_size_list);
                // 设置LayoutManager为横向滚动
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                // The adapter exists from field initialization, so bindData can fill it with data
                // before the list is attached here.
                recyclerView.setAdapter(adapter);
                adapter.setRecyclerView(recyclerView);
                adapter.setListener(new SelectSizeListener(this));
                sizeInfoView = findViewById(R.id.layout_size_info);
                btnHide = findViewById(R.id.btn_hide);
                setHideListener(touchListener);
                ImageView imageHide = findViewById(R.id.iv_hide);
                imageHide.setImageDrawable(ResourceUtil.getDrawable("home_camera_certificate_up_arrow.png"));

                // The data store is null if the view is shown before bindData; in that case the
                // size info comes later from the observer.
                if (dataStore != null) {
                    PhotoSizeModel model = dataStore.getCurrentSize().getValue();
                    setSizeInfo(model);
                }
                if (listVisible) {
                    showList();
                } else {
                    hideList();
                }
            }
        }
        // Runs after the build so the content exists when the view appears; for any other
        // visibility only the superclass call runs.
        super.setVisibility(visibility);
    }

    public void bindData(CertificateDataStore dataStore, CertViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.dataStore = dataStore;
        this.viewModel = viewModel;
        // Both observers are tied to the lifecycle owner and may fire before inflation, when
        // setSizeInfo does nothing.
        dataStore.getCurrentSize().observe(lifecycleOwner, this::setSizeInfo);
        this.dataStore.getSizeListLiveData().observe(lifecycleOwner, sizeModels -> {
            Log.e("selectview", "init select list ");
            if (sizeModels == null) {
                return;
            }
            adapter.setDataList(sizeModels);
            PhotoSizeModel model = this.dataStore.getCurrentSize().getValue();
            // Without a current size, the new list is set but nothing is selected and
            // notifyDataSetChanged is not called.
            if (model == null) {
                return;
            }
            adapter.selectModel(model);
            adapter.notifyDataSetChanged();
            setSizeInfo(model);
        });
    }

    /**
     * Puts the data store's whole size list back on the adapter, so no narrowed list stays shown;
     * selection and size info are left to refreshSizeList.
     */
    public void clearSizeFilter() {
        if (dataStore == null) {
            return;
        }
        List<PhotoSizeModel> sizeModels = dataStore.getSizeListLiveData().getValue();
        if (sizeModels != null) {
            adapter.setDataList(sizeModels);
        }
    }

    /**
     * Sets the data store's current size list on the adapter again and re-selects the current
     * size, as the list observer in bindData does.
     */
    public void refreshSizeList() {
        if (dataStore == null) {
            return;
        }
        List<PhotoSizeModel> sizeModels = dataStore.getSizeListLiveData().getValue();
        if (sizeModels == null) {
            return;
        }
        adapter.setDataList(sizeModels);
        PhotoSizeModel model = dataStore.getCurrentSize().getValue();
        if (model != null) {
            adapter.selectModel(model);
            setSizeInfo(model);
        }
        // Unlike the observer in bindData, this notifies the adapter even when there is no current
        // size.
        adapter.notifyDataSetChanged();
    }

    public boolean isListVisible() {
        return listVisible;
    }

    public void hideList() {
        listVisible = false;
        if (recyclerView != null) {
            // GONE rather than INVISIBLE, so the list takes no space in the layout.
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void resetSelection() {
        // Moves only the adapter's selection to the first item; it neither notifies the adapter
        // nor updates the size info.
        adapter.setSelectedPosition(0);
    }
}

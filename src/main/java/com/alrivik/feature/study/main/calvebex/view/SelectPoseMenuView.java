/*
 * Black bottom menu with a horizontal RecyclerView of pose choices and a hide button. bindData
 * stores the EditorLiveData callback and loads PoseItem.getDefaults() into the PoseAdapter.
 * Tapping an item posts that item on the callback's results stream and records the pose in
 * CameraStats. bindData must run before any item is tapped, because selectPoseItem uses the
 * callback with no null check.
 */
package com.alrivik.feature.study.main.calvebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import pose.PoseAdapter;
import app.calvebex.CameraStats;
import app.calvebex.EditorLiveData;
import app.calvebex.CalveBexViewModel;
import posemodel.PoseItem;
import app.sysinfo.DimenUtil;

public class SelectPoseMenuView extends ConstraintLayout {
    private RecyclerView recyclerView;
    private EditorLiveData callback;
    private PoseAdapter adapter;

    public SelectPoseMenuView(Context context) {
        this(context, null);
    }

    public SelectPoseMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaches the inflated layout directly to this view, so the findViewById calls below look
        // within this menu.
        LayoutInflater.from(getContext()).inflate(R.layout.camera_pose_menu, this, true);
        setBackgroundColor(0xFF000000);
        recyclerView = findViewById(R.id.rv_size_list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(manager);

        adapter = new PoseAdapter();
        adapter.attachRecyclerView(recyclerView);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new PoseMenuItemDecoration(this));
        // The adapter reports the tapped position and item, and both are forwarded to
        // selectPoseItem.
        adapter.setClickListener((position, item) -> selectPoseItem(position, item));

        TextView btnHide = findViewById(R.id.btn_hide);
        // Hiding only sets this view to GONE; no event is sent through the callback.
        btnHide.setOnClickListener((v) -> {
            setVisibility(GONE);
        });
        ImageView imageView = findViewById(R.id.iv_hide);
        imageView.setImageDrawable(ResourceUtil.getDrawable("home_camera_certificate_up_arrow.png"));
    }

    /**
     * Measured list height minus 14dp, so it is valid only after a measure pass and is 0 or
     * negative before one.
     */
    public int getMenuHeight() {
        return recyclerView.getMeasuredHeight() - DimenUtil.dp2px(14);
    }

    public RecyclerView getRvSizeList() {
        return recyclerView;
    }

    /**
     * Only the callback is kept. The data always comes from PoseItem.getDefaults(), and the view
     * model and lifecycle owner are not used here.
     */
    public void bindData(CalveBexViewModel viewModel, EditorLiveData outerCallback, LifecycleOwner lifecycleOwner) {
        callback = outerCallback;
        List<PoseItem> data = getDefaultData();
        adapter.setDataList(data);
        adapter.notifyDataSetChanged();
    }

    public void resetSelection() {
        // Selects the first pose through the adapter; this does not go through selectPoseItem, so
        // nothing is posted or counted.
        adapter.selectItem(0);
    }

    private void selectPoseItem(int position, PoseItem item) {
        ActionContract.ActionParams2 params = new ActionContract.ActionParams2();
        // The chosen PoseItem is sent under PHOTO_SIZE_KEY in an ActionParams2 map.
        params.put(EditorLiveData.PHOTO_SIZE_KEY, item);
        callback.getResultsLive().postEvent(params);
        // Pose types are counted from 1, so position 0 is recorded as type 1.
        CameraStats.setPoseType(position + 1);
        CameraStats.reportPoseClick();
    }

    private List<PoseItem> getDefaultData() {
        return PoseItem.getDefaults();
    }
}

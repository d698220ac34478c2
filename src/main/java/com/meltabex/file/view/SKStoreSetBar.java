/*
 * Shows storage usage from an inflated layout: a progress bar plus text that reads remaining space
 * over total space. Callers feed it numbers through setStorageProgress and preformatted strings
 * through setSpaceInfo.
 */
package com.meltabex.file.view;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

public class SKStoreSetBar extends LinearLayout {

    private View storageInfo;

    private ProgressBar storageProgress;
    private ATTextView spaceTip;
    private ATTextView spaceRemain;
    private ATTextView spaceSplit;
    private ATTextView spaceTotal;

    public SKStoreSetBar(Context context) {
        super(context);
        setOrientation(VERTICAL);

        // Inflated without a parent, so the layout root's own params are dropped; the params built
        // below set full width and the bottom title bar height instead.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.sk_download_store_bar, null);
        storageInfo = v.findViewById(R.id.storage_info);
        storageProgress = v.findViewById(R.id.storage_progress);
        storageProgress.setProgressDrawable(ResourceUtil.getDrawableRes(R.drawable.sk_storage_normal_progressbar));
        spaceTip = v.findViewById(R.id.storage_space_tip);
        spaceRemain = v.findViewById(R.id.storage_space_remain);
        spaceSplit = v.findViewById(R.id.storage_space_split);
        spaceTotal = v.findViewById(R.id.storage_space_total);
        final LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.getDimension(R.dimen.common_bottom_titlebar_height));
        v.setBackgroundColor(ResourceUtil.getColor("default_button_gray"));
        addView(v, lp);
    }

    public void setStorageProgress(int progress, int max) {
        // Max is set first because ProgressBar clamps progress to the current max. With an old max
        // of 100, a progress of 500 against a new max of 1000 would otherwise show as 100.
        storageProgress.setMax(max);
        // The animated setProgress overload exists from API level 24; older systems jump straight
        // to the value.
        if (Build.VERSION.SDK_INT >= 24) {
            storageProgress.setProgress(progress, true);
        } else {
            storageProgress.setProgress(progress);
        }
    }

    /**
     * Both strings are shown exactly as given, around a fixed "/" separator and a fixed tip label.
     */
    public void setSpaceInfo(String spaceRemain, String spaceTotal) {
        this.spaceTip.setText(ResourceUtil.getString(R.string.SKStoreSetBar_4b18277d));
        this.spaceRemain.setText(spaceRemain);
        this.spaceSplit.setText("/");
        this.spaceTotal.setText(spaceTotal);
    }
}

/*
 * Builds a 60dp bottom bar of four equal-width bold text buttons (send, rename, delete, more) on a
 * gray background and passes their taps to the registered page. Each button's view id (101 to 104)
 * is the key that onClick switches on, so the ids and the cases must change together. The enable
 * setters and updateDeleteButton pair setEnabled with a text color from resolveTextColor, so a
 * disabled button also shows the dimmer comment gray. Taps do nothing until a listener is set
 * through setBottomFileToolbarClickListener, because every case checks for null first.
 */
package com.alrivik.feature.m3u8tomp4.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.m3u8tomp4.ui.history.M3U8ConvertHistoryPage;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class BottomFileToolBar extends FrameLayout implements View.OnClickListener {
    private final Context mContext;
    private TextView mRenameView, mDeleteView, mMoreView, mSendView;
    private LinearLayout mToolBarLayout;
    private ToolBarClickListener listener;

    public BottomFileToolBar(@NonNull Context context) {
        super(context);
        this.mContext = context;
        mToolBarLayout = new LinearLayout(context);
        mToolBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        int layoutHeight = DimenUtil.dpToPx(60);
        // -1 is MATCH_PARENT, so the bar spans the full width, and bottom gravity pins it to the
        // bottom edge when this view is taller than 60dp.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-1, layoutHeight);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        addView(mToolBarLayout, layoutParams);
        // All four buttons share this one params object: width 0 with weight 1 splits the row into
        // four equal columns. For example, a 1080px-wide bar gives each button 270px.
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams
                (0, FrameLayout.LayoutParams.MATCH_PARENT);
        iconLayoutParams.weight = 1;
        mSendView = new TextView(context);
        // Ids 101-104 must match the cases in onClick.
        mSendView.setId(101);
        mSendView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        mSendView.setTypeface(Typeface.DEFAULT_BOLD);
        mSendView.setText(ResourceUtil.getString(R.string.file_tool_bar_send));
        mSendView.setGravity(Gravity.CENTER);
        mSendView.setOnClickListener(this);
        mToolBarLayout.addView(mSendView, iconLayoutParams);
        mRenameView = new TextView(context);
        mRenameView.setId(102);
        mRenameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        mRenameView.setTypeface(Typeface.DEFAULT_BOLD);
        mRenameView.setText(ResourceUtil.getString(R.string.file_tool_bar_rename));
        mRenameView.setGravity(Gravity.CENTER);
        mRenameView.setOnClickListener(this);
        mToolBarLayout.addView(mRenameView, iconLayoutParams);
        mDeleteView = new TextView(context);
        mDeleteView.setId(103);
        mDeleteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        mDeleteView.setTypeface(Typeface.DEFAULT_BOLD);
        mDeleteView.setText(ResourceUtil.getString(R.string.file_tool_bar_delete));
        mDeleteView.setGravity(Gravity.CENTER);
        mDeleteView.setOnClickListener(this);
        mToolBarLayout.addView(mDeleteView, iconLayoutParams);
        mMoreView = new TextView(context);
        mMoreView.setId(104);
        mMoreView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
        mMoreView.setTypeface(Typeface.DEFAULT_BOLD);
        mMoreView.setText(ResourceUtil.getString(R.string.file_tool_bar_more));
        mMoreView.setGravity(Gravity.CENTER);
        mMoreView.setOnClickListener(this);
        mToolBarLayout.addView(mMoreView, iconLayoutParams);
        mToolBarLayout.setBackgroundColor(ResourceUtil.getColor("default_frame_gray"));
        // A newly created TextView is enabled, so all four buttons start in the main text color.
        // Later changes go through the setters below.
        mSendView.setTextColor(resolveTextColor(mSendView.isEnabled()));
        mRenameView.setTextColor(resolveTextColor(mRenameView.isEnabled()));
        mDeleteView.setTextColor(resolveTextColor(mDeleteView.isEnabled()));
        mMoreView.setTextColor(resolveTextColor(mMoreView.isEnabled()));
    }

    /**
     * Maps the enabled state to a color key: enabled uses main text gray, and disabled uses the
     * dimmer comment gray.
     */
    private int resolveTextColor(boolean isEnabled) {
        return ResourceUtil.getColor(isEnabled ? "default_maintext_gray" : "default_commentstext_gray");
    }

    /**
     * Adds the count to the label only when it is nonzero. For example, 3 gives the delete label
     * followed by "(3)", and 0 gives the bare label. The enabled flag is taken as given and not
     * worked out from the count, so the caller decides whether zero selections disables the
     * button.
     */
    public void updateDeleteButton(int deleteCount, boolean isEnabled) {
        if (deleteCount == 0) {
            mDeleteView.setText(ResourceUtil.getString(R.string.file_tool_bar_delete));
        } else {
            mDeleteView.setText(String.format("%s(%d)", ResourceUtil.getString(R.string.file_tool_bar_delete), deleteCount));
        }
        mDeleteView.setEnabled(isEnabled);
        mDeleteView.setTextColor(resolveTextColor(isEnabled));
    }

    /**
     * 设置更多按钮可用性
     */
    public void setMoreEnabled(boolean isEnabled) {
        mMoreView.setEnabled(isEnabled);
        mMoreView.setTextColor(resolveTextColor(isEnabled));
    }

    /**
     * 设置重命名按钮可用性
     */
    public void setRenameEnabled(boolean isEnabled) {
        mRenameView.setEnabled(isEnabled);
        mRenameView.setTextColor(resolveTextColor(isEnabled));
    }

    /**
     * 设置发送按钮可用性
     */
    public void setSendEnabled(boolean isEnabled) {
        mSendView.setEnabled(isEnabled);
        mSendView.setTextColor(resolveTextColor(isEnabled));
    }


    /**
     * Every case casts the listener to M3U8ConvertHistoryPage, so the registered listener must be
     * that page or the tap throws ClassCastException. The ToolBarClickListener interface declares
     * no methods of its own.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 101: // 发送
                if (listener != null) {
                    ((M3U8ConvertHistoryPage) listener).deleteSelectedItems();
                }
                break;
            case 102: // 重命名
                if (listener != null) {
                    ((M3U8ConvertHistoryPage) listener).showRenameDialog();
                }
                break;
            case 103: // 删除
                if (listener != null) {
                    ((M3U8ConvertHistoryPage) listener).submitSelectedItems();
                }
                break;
            case 104: // 更多
                if (listener != null) {
                    ((M3U8ConvertHistoryPage) listener).showShareDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the receiver for button taps. Passing null turns every tap into a no-op.
     */
    public void setBottomFileToolbarClickListener(ToolBarClickListener listener) {
        this.listener = listener;
    }

    public interface ToolBarClickListener {
    }
}

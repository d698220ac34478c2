/*
 * A card view that inflates its own layout and shows a save checkbox, a tips line, a title and an
 * arrow that callers can hook to a skip action. The checkbox's selected state is the only record
 * of whether saving is checked. It starts selected, each click flips it and swaps the icon, and
 * isSaveChecked reads it back.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

public class IdentifyCardView extends ConstraintLayout {

    private TextView titleView;
    private TextView tipsView;
    private ImageView checkBox;
    private ImageView skipView;

    private Drawable checkedIcon;
    private Drawable uncheckedIcon;

    public IdentifyCardView(Context context) {
        this(context, null);
    }

    public IdentifyCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's views are placed inside this
        // ConstraintLayout, so the ids below are found among this card's children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.camera_identify_card_export, this, true);
        ImageView bg = view.findViewById(R.id.imgv_bg_identify);
        bg.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12.0F), -1));
        checkBox = view.findViewById(R.id.imgv_checked);
        uncheckedIcon = ResourceUtil.getDrawable("ic_camera_export_identify_uncheck.png");
        uncheckedIcon.setTint(Color.parseColor("#F2F2F2"));
        checkedIcon = ResourceUtil.getDrawable("ic_camera_export_identify_checked.png");
        checkBox.setImageDrawable(checkedIcon);
        checkBox.setSelected(true);
        ImageView label = view.findViewById(R.id.imgv_label);
        label.setImageDrawable(ResourceUtil.getDrawable("ic_id_folder.png"));
        tipsView = view.findViewById(R.id.tv_identify_tips);
        titleView = view.findViewById(R.id.tv_identify);
        skipView = view.findViewById(R.id.imgv_goto_identify);
        Drawable arrow = ResourceUtil.getDrawable("ic_camera_export_arrow_right.png");
        arrow.setTint(Color.parseColor("#222222"));
        skipView.setImageDrawable(arrow);
        checkBox.setClickable(true);
        // The external listener runs after the flip, so a callback that calls isSaveChecked sees
        // the new state. The field is read at click time, so setOnCheckListener also works when
        // called after construction.
        checkBox.setOnClickListener(v -> {
            if (!checkBox.isSelected()) {
                checkBox.setSelected(true);
                checkBox.setImageDrawable(checkedIcon);
            } else {
                checkBox.setSelected(false);
                checkBox.setImageDrawable(uncheckedIcon);
            }
            if (checkListener != null) checkListener.onClick(v);
        });
    }

    private View.OnClickListener checkListener;

    public boolean isSaveChecked() {
        return checkBox.isSelected();
    }

    public void setOnCheckListener(View.OnClickListener listener) {
        checkListener = listener;
    }

    /**
     * The handler goes on the arrow image, not on the card as a whole.
     */
    public void setOnSkipClick(OnClickListener listener) {
        skipView.setOnClickListener(listener);
    }

    public void setTipsMessage(String message) {
        tipsView.setText(message);
    }

    public void setTitle(String message) {
        titleView.setText(message);
    }
}

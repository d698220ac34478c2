/*
 * A small floating popup that offers replace and delete actions for a picture being edited. The
 * constructor builds everything: it inflates the layout, gives it a dark rounded background, fixes
 * the size at 106 by 51 dp, and routes clicks on the two text items to whatever ActionListener is
 * stored at click time. Neither click dismisses the popup itself.
 */
package app.editpicture;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veltatix.base.utils.DrawableBuilder;
import com.veltatix.base.utils.DensityUtils;
import com.bririlin.browser.R;

/**
 * 图片编辑弹窗
 */
public class ImageEditPopup extends PopupWindow {

    private ActionListener actionListener;

    public ImageEditPopup(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_edit_picture, null);
        view.setBackground(
                DrawableBuilder.createRoundDrawable(DensityUtils.dpToPx(4.0F), context.getResources().getColor(R.color.color_ff222222)));
        setContentView(view);
        setWidth(DensityUtils.dpToPx(106.0F));
        setHeight(DensityUtils.dpToPx(51.0F));
        setTouchable(true);
        // Being outside-touchable and focusable lets a tap outside the popup or the back key
        // dismiss it.
        setOutsideTouchable(true);
        setFocusable(true);
        // The dismiss listener is empty, so dismissing triggers no extra work here.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        TextView tvReplace = view.findViewById(R.id.tv_replace);
        TextView tvDelete = view.findViewById(R.id.tv_delete);
        tvReplace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so setActionListener may be called
                // after construction. With no listener set, the tap is ignored.
                if (actionListener != null) {
                    actionListener.onReplace();
                }

            }
        });
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDelete();
                }

            }
        });

    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface ActionListener {
        void onReplace();

        void onDelete();
    }
}

/*
 * Dialog that shows a ContextMenuAdapter's rows in a list on a nine-patch background and positions
 * itself at the adapter's anchor point. A ContextMenuAdapter must be set through setAdapter before
 * the dialog is shown, because onStart reads its context, items and metrics to size the list to
 * the widest entry and then moves the window so it stays on screen. Clicks dismiss the dialog
 * before the listener is told which item was chosen, and show and hide events go to the same
 * listener from onStart and onStop.
 */
package app.contextmenu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.bririlin.browser.R;
import com.alrivik.ui.contextmenu.ContextMenuItemView;
import com.alrivik.ui.prodialog.ProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.ListViewEx;
import com.ui.edittext.ContextMenuItem;

import app.context2.ScreenInfo;

public class ContextMenuDialog extends ProDialog implements AdapterView.OnItemClickListener {

    private ListViewEx listView;
    private ContextMenuAdapter adapter;
    private LinearLayout container;
    private ContextMenuListener listener;

    public ContextMenuDialog(Context context) {

        // The contextmenu style is applied through the super constructor, so getContext below
        // returns the themed context used for every child view.
        super(context, R.style.contextmenu);
        Context ctx = getContext();

        container = new LinearLayout(ctx);
        listView = new ListViewEx(ctx);
        container.addView(listView);

        listView.setVerticalFadingEdgeEnabled(false);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        // This dialog handles its own row clicks and forwards them to the listener with the
        // adapter's tag.
        listView.setOnItemClickListener(this);
        listView.setCacheColorHint(0);
        listView.setDividerHeight(0);
        container.setBackgroundDrawable(ResourceUtil.getDrawable("context_menu_bg.9.png"));
        listView.setSelector(new ColorDrawable(0));
        listView.setDividerHeight(0);

        this.setContentView(container);
        // Touching outside the menu cancels it, which passes through onStop and tells the listener
        // the menu was hidden.
        this.setCanceledOnTouchOutside(true);

        Window window = getWindow();
        window.setWindowAnimations(R.style.contextmenu_anim);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before calling the listener, so a listener that opens another menu is not
        // stacked on top of this one.
        dismiss();
        if (listener != null) {
            ContextMenuItem item = (ContextMenuItem) adapter.getItem(position);
            listener.onContextMenuItemClick(item, adapter.tag);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onContextMenuShow();
        }

        // 动态设置ContextMenu宽度
        ContextMenuAdapter adapter = this.adapter;
        Context con = adapter.context;
        // The resource width is used only when items is null. Otherwise width is computed from the
        // content, and an empty list gives a width of 0.
        int itemWidth = (int) con.getResources().getDimension(R.dimen.contextmenu_item_width);
        int textSize = (int) con.getResources().getDimension(R.dimen.contextmenu_item_textsize);
        if (adapter.items != null) {
            itemWidth = 0;
            for (ContextMenuItem item : adapter.items) {
                boolean isIconMenuItem = !TextUtils.isEmpty(item.getIconName());

                ContextMenuItemView view = new ContextMenuItemView(adapter.context);
                view.setText(item.getText());
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                DisplayMetrics dm = ScreenInfo.displayMetrics;
                int w = dm.widthPixels;
                int h = dm.heightPixels;
                // Takes the shorter screen side so the cap stays the same in either orientation.
                if (w >= h) {
                    w = h;
                }
                int maxWidth = (int) (w * 0.8f);

                // Text width is capped at 80% of the shorter side and then padding is added on
                // both sides. For example, a 1080x2340 screen caps text at 864, and 300 px of text
                // with 20 px padding gives 340, or 404 with a 48 px icon and 8 px icon padding.
                int itemMeasureWidth = Math.min(view.getMeasuredWidth(), maxWidth) + adapter.textPaddingLeft * 2;
                if (isIconMenuItem) {
                    itemMeasureWidth += adapter.iconWidth + adapter.iconPadding * 2;
                }
                itemWidth = Math.max(itemWidth, itemMeasureWidth);
            }
        }
        // The list is given the widest row's width so every row lines up with the longest label.
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 计算ContextMenu位置
        int menuWidth = 0;
        int menuHeight = 0;
        int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        menuWidth = itemWidth;
        menuHeight = screenHeight;
        int measureSpecWidth = View.MeasureSpec.makeMeasureSpec(menuWidth,
                View.MeasureSpec.EXACTLY);
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(menuHeight,
                View.MeasureSpec.AT_MOST);

        // Measures at that exact width with height capped at the screen height, so the measured
        // height below is the content height, never more than the screen.
        this.listView.measure(measureSpecWidth, measureSpecHeight);

        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        android.graphics.Point anchor = this.adapter.getAnchorPoint();
        // Offsetting by the background padding places the list's top-left corner, not the frame's,
        // on the anchor.
        lp.x = anchor.x - this.container.getPaddingLeft();
        lp.y = anchor.y - this.container.getPaddingTop();
        lp.gravity = Gravity.TOP | Gravity.LEFT;

        // Assumes the background padding is equal on both sides and so doubles the left and top
        // values.
        int width = this.listView.getMeasuredWidth() + this.container.getPaddingLeft() * 2;
        int height = this.listView.getMeasuredHeight() + this.container.getPaddingTop() * 2;

        // If the menu would overflow on the right, it opens to the left of the anchor, and if that
        // goes below 0 it is pinned to the right edge. For example, anchor x 890 with width 400 on
        // a 1080 screen moves to 490.
        if (lp.x + width > screenWidth) {
            lp.x = lp.x - width;
            if (lp.x < 0) {
                lp.x = screenWidth - width;
            }
        }
        // Bottom overflow is handled by moving the menu up until its bottom edge meets the screen
        // edge.
        if (lp.y + height > screenHeight) {
            lp.y = screenHeight - height;
        }
    }

    @Override
    protected void onStop() {
        if (listener != null) {
            listener.onContextMenuHide();
        }
    }

    /**
     * A null adapter is stored but not passed to the list view, so the list keeps its previous
     * adapter.
     */
    public void setAdapter(ContextMenuAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setListener(ContextMenuListener listener) {
        this.listener = listener;
    }
}

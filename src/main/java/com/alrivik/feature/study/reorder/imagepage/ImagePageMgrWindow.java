/*
 * Builds the page-management window in code as a vertical stack. At the top is a bar with a back
 * icon, a title and a select-all toggle. In the middle, an ImageMgrView fills the remaining space.
 * At the bottom, a bar holds a four-action toolbar and a completion button. Back, select-all and
 * completion clicks go to the presenter, while toolbar clicks go to the controller. The presenter
 * in turn drives the select-all styling and the toolbar enable state through this class's public
 * methods, and the window also supplies the page name, spm and extras used for stats.
 */
package com.alrivik.feature.study.reorder.imagepage;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import app.reorder.ReorderContext;
import app.stat4.ExtraPageInfo;
import app.sysinfo.DimenUtil;
import ui.imagepage.BaseCallbackListener;
import ui.imagepage.ToolbarCallback;

import java.util.ArrayList;
import java.util.Map;

public class ImagePageMgrWindow extends AbsWindow implements ExtraPageInfo, ToolbarCallback {

    /**
     * Typed as BaseCallbackListener, but every click handler casts it to ImagePageMgrPresenter, so
     * another implementation would throw ClassCastException on the first click.
     */
    private final BaseCallbackListener presenter;
    private ImageMgrView contentView;
    private LinearLayout contentLayout;
    private final ReorderContext dataSource;
    private ImagePageMgrToolBar toolBar;
    private FrameLayout bottomBar;
    private ImagePageMgrController toolbarCallback;
    private FrameLayout topBar;

    public ImagePageMgrWindow(Context context, ReorderContext source, BaseCallbackListener listener, ImagePageMgrController toolbarCallback) {
        super(context);

        setEnableSwipeGesture(false);

        this.toolbarCallback = toolbarCallback;
        setWindowGroup("camera");

        presenter = listener;
        dataSource = source;

        //************************* basic init start ***********************************
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        // The three bars are inserted at fixed indexes 0, 1 and 2, which sets their top-to-bottom
        // order.
        getLayerContainer().addView(contentLayout);

        topBar = new FrameLayout(context);
        contentLayout.addView(topBar, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // 左上角：返回
        FrameLayout leftBtnLayout = new FrameLayout(context);
        // A 23 x 22 dp icon with dp margins; only the icon itself takes the click, not its
        // margins.
        FrameLayout.LayoutParams lbtnParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(23), DimenUtil.dpToPx(22));
        ImageView backIcon = new ImageView(context);
        backIcon.setImageDrawable(ResourceUtil.getDrawable("back.svg"));

        lbtnParams.leftMargin = DimenUtil.dpToPx(25);
        lbtnParams.topMargin = DimenUtil.dpToPx(18);
        lbtnParams.bottomMargin = DimenUtil.dpToPx(20);
        lbtnParams.rightMargin = DimenUtil.dpToPx(25);
        lbtnParams.gravity = Gravity.LEFT | Gravity.TOP;
        leftBtnLayout.addView(backIcon, lbtnParams);

        topBar.addView(leftBtnLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        // Tapping the back icon follows the same path as the hardware back key in the presenter.
        backIcon.setOnClickListener(view -> ((ImagePageMgrPresenter) presenter).onBackPressed());

        // 标题
        TextView title = new com.alrivik.ui.widget.TextView(context);
        title.setText(ResourceUtil.getString(com.bririlin.browser.R.string.ImagePageMgrWindow_e2bf87fc));
        title.setTextColor(ColorUtil.withAlpha(0.86f, 0));
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);

        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.CENTER;
        topBar.addView(title, titleParams);

        // 右上角：全选，取消全选
        FrameLayout rightBtnLayout = new FrameLayout(context);
        // The 60 x 24 dp container for the select-all toggle sits at the right edge, vertically
        // centred, 16 dp in.
        FrameLayout.LayoutParams batnLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(60),
                DimenUtil.dpToPx(24));
        batnLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        batnLayoutParams.rightMargin = DimenUtil.dpToPx(16);
        topBar.addView(rightBtnLayout, batnLayoutParams);

        // The field is declared below the constructor. It starts with the unselected background
        // and no tag, which the click listener treats as "not all selected".
        selectBox = new FrameLayout(context);
        selectBox.setBackground(ResourceUtil.getRoundCornerDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), ColorUtil.withAlpha(0.15f, 0)));
        FrameLayout.LayoutParams selectedBoxLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        selectedBoxLayoutParams.leftMargin = DimenUtil.dpToPx(4);
        selectedBoxLayoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

        ImageView selectBoxGou = new ImageView(context);
        selectBoxGou.setImageDrawable(ResourceUtil.getDrawable("camera_selected_icon.png"));
        selectBox.addView(selectBoxGou, new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16)));
        rightBtnLayout.addView(selectBox, selectedBoxLayoutParams);
        // The listener is on the whole container, so tapping either the check box or its label
        // toggles the selection.
        rightBtnLayout.setOnClickListener(view -> {
            // the tag holds whether every item is currently selected
            if(selectBox.getTag() instanceof Boolean  && (boolean) selectBox.getTag()) {
                ((ImagePageMgrPresenter) presenter).unselectAll();
            } else {
                ((ImagePageMgrPresenter) presenter).selectAll();
            }
        });

        TextView rightBtn = new com.alrivik.ui.widget.TextView(context);
        rightBtn.setTextColor(ColorUtil.withAlpha(0.86f, 0));
        rightBtn.setTextSize(14);
        rightBtn.setText(ResourceUtil.getString(com.bririlin.browser.R.string.ImagePageMgrWindow_4757c55c));
        rightBtn.setTypeface(Typeface.DEFAULT_BOLD);

        FrameLayout.LayoutParams rbLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rbLayoutParams.rightMargin = DimenUtil.dpToPx(4);
        rbLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        rightBtnLayout.addView(rightBtn, rbLayoutParams);
        //************************* basic init end ***********************************

        // 中间内容
        contentView = new ImageMgrView(context, source.getItemModels(), listener);

        // Weight 1 lets the list take the height left by the top bar and the 62 dp bottom bar.
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.weight = 1;
        contentLayout.addView(contentView, 1, contentLayoutParams);

        // 底部栏
        bottomBar = new FrameLayout(context);

        // A fixed 62 dp height, indented 20 dp from the left edge.
        FrameLayout.LayoutParams bottomBarLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(62));
        bottomBarLP.leftMargin = DimenUtil.dpToPx(20);
        contentLayout.addView(bottomBar, 2, bottomBarLP);

        // 底部栏
        toolBar = new ImagePageMgrToolBar(context, this.toolbarCallback, new ArrayList<ImageMgrToolItem>(){{
            // The order of these four items sets the toolbar order, and each carries the Action
            // value that the presenter's switch handles.
            add(new ImageMgrToolItem( R.drawable.icon_pdf_mgr_pick_image,ResourceUtil.getString(com.bririlin.browser.R.string.ImageMgrToolItem_b559cf4a), ImageMgrToolItem.Action.PICK_IMAGE));
            add(new ImageMgrToolItem(R.drawable.icon_pdf_mgr_pick_longpic,ResourceUtil.getString(R.string.ImageMgrToolItem_81a09618), ImageMgrToolItem.Action.PICK_LONG_IMAGE));
            add(new ImageMgrToolItem(R.drawable.icon_pick_pdf, ResourceUtil.getString(R.string.ImageMgrToolItem_6b587771), ImageMgrToolItem.Action.PICK_PDF));
            add(new ImageMgrToolItem(R.drawable.icon_pdf_delete, ResourceUtil.getString(R.string.ImageMgrToolItem_2763dd60), ImageMgrToolItem.Action.DELETE));
        }});

        FrameLayout.LayoutParams tbLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tbLP.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The 116 dp right margin leaves room for the 84 dp completion button plus its 20 dp
        // margin, i.e. 104 dp, with a 12 dp gap before the toolbar.
        tbLP.rightMargin = DimenUtil.dpToPx(116);

        bottomBar.addView(toolBar, tbLP);

        com.alrivik.ui.widget.TextView tv = new com.alrivik.ui.widget.TextView(context);
        tv.setText(ResourceUtil.getString(com.bririlin.browser.R.string.ImagePageMgrWindow_269b451c));
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundDrawable(ResourceUtil.getRoundCornerDrawable(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20),
                DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), Color.parseColor("#0D53FF")));

        FrameLayout.LayoutParams btnLP = new FrameLayout.LayoutParams(DimenUtil.dpToPx(84),
                DimenUtil.dpToPx(40));
        btnLP.gravity = Gravity.RIGHT;
        btnLP.rightMargin = DimenUtil.dpToPx(20);
        btnLP.topMargin = DimenUtil.dpToPx(12);
        btnLP.bottomMargin = DimenUtil.dpToPx(10);
        bottomBar.addView(tv, btnLP);

        // The completion button closes the window through the presenter and reports a result if
        // the list changed.
        tv.setOnClickListener(view -> ((ImagePageMgrPresenter) presenter).complete());

        setBackgroundColor(Color.WHITE);
    }

    private FrameLayout selectBox;

    /**
     * Fills the box with the accent colour and tags it true, so the next tap on the toggle
     * unselects all.
     */
    public void setSelectedStyle() {
        selectBox.setBackground(ResourceUtil.getRoundCornerDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), 0xFF0D53FF));
        selectBox.setTag(true);
    }

    /**
     * Restores the translucent background and tags the box false, so the next tap selects all.
     */
    public void setUnselectedStyle() {
        selectBox.setBackground(ResourceUtil.getRoundCornerDrawable(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8),
                DimenUtil.dpToPx(8), DimenUtil.dpToPx(8), ColorUtil.withAlpha(0.15f, 0)));
        selectBox.setTag(false);
    }

    public ImageMgrView getContentView() {
        return contentView;
    }

    @Override
    public Map<String, String> getExtras() {
        // Stat extras come straight from the shared ReorderContext.
        return dataSource.getStatParams();
    }

    @Override
    public String getPageName() {
        return "page_visual_sort";
    }

    @Override
    public String getSpm() {
        return "visual.sort";
    }

    @Override
    public void setToolbarEnable(boolean e) {
        // The presenter passes true only when at least one page is selected.
        if (toolBar != null) {
            toolBar.setFuncEnable(e);
        }
    }
}

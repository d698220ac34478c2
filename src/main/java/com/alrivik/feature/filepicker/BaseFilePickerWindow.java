/*
 * Builds the shared frame of a file picker window during construction, stacking three layers in
 * one FrameLayout. A 56dp title bar sits at the top, a subclass content view in the middle and a
 * 48dp tool bar at the bottom. Selection options (multi-pick, max count, forced max count) are
 * kept here, and turning off multi-pick or setting a limit hides the select-all button. Select-all
 * and cancel clicks go to the FilePickerActions callback. Subclasses supply the content and handle
 * setData and refreshView.
 */
package com.alrivik.feature.filepicker;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.camera.image.PhotoPreViewModel;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import java.util.List;

import app.file2.FileUtils3;
import app.stat4.PageIdentity;
import app.stat4.SpmUtils;

public abstract class BaseFilePickerWindow extends AbsWindow implements PageIdentity {
    private boolean supportMultiPick = true;
    private int maxPickCount = 0;
    protected boolean forceMaxCount = false;
    public String currentPath;
    public String currentTitle;
    public NorsaNixID norsaNixId;
    private FrameLayout container;
    /**
     * Stays null when a subclass replaces createTitleBar without calling createSelectAllBar, which
     * is why every use checks for null.
     */
    private TextView selectAllView;

    /**
     * Null under the same condition, in which case updateCountText only returns its argument.
     */
    protected TextView countView;
    private PickToolBar toolBar;
    protected PhotoPreViewModel photoPreViewModel;
    protected FilePickerActions pickerCallback;

    public BaseFilePickerWindow(Context context, FilePickerActions pickerCallback) {
        super(context);
        this.setWindowNickName("BaseFilePickerWindow");
        // pickerCallback must be set before initLayers, since createToolBar asks it for a tool
        // bar.
        this.pickerCallback = pickerCallback;
        setEnableSwipeGesture(false);
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        container = new FrameLayout(context);
        // initLayers runs inside this constructor, so subclass overrides of createTitleBar,
        // createContentView and createToolBar run before the subclass's own field initializers. A
        // subclass field that has an initializer would be reset after those methods assign it.
        initLayers(context);
    }

    protected FrameLayout.LayoutParams createContentLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The 56dp top and 48dp bottom margins match the title bar and tool bar heights, so the
        // content fills exactly the space between them.
        params.topMargin = (int) ResourceUtil.dpToPx(getContext(), 56);
        params.bottomMargin = (int) ResourceUtil.dpToPx(getContext(), 48);
        return params;
    }

    protected void initLayers(Context context) {
        // Children are added as title bar, content, then tool bar; later children of a FrameLayout
        // draw on top of earlier ones.
        addLayer(container);
        View selectAllBar = createTitleBar();
        container.addView(selectAllBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 56)));
        View contentView = createContentView();
        container.addView(contentView, createContentLayoutParams());
        toolBar = createToolBar();
        // The PickToolBar is cast to View, so any tool bar that createToolBar returns must be a
        // View.
        container.addView((View) toolBar, createToolBarLayoutParams());
    }

    protected PickToolBar createToolBar() {
        PickToolBar pickerToolBar = pickerCallback.getWindowToolBar();
        // A tool bar supplied by the callback takes precedence; NormalToolBar is only the
        // fallback.
        if (pickerToolBar != null) {
            return pickerToolBar;
        }
        NormalToolBar toolBar = new NormalToolBar(getContext(), pickerCallback);
        return toolBar;
    }

    protected FrameLayout.LayoutParams createToolBarLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) ResourceUtil.dpToPx(getContext(), 48)
        );
        // Bottom gravity pins the 48dp bar to the lower edge of the full-height container.
        params.gravity = Gravity.BOTTOM;
        return params;
    }

    /**
     * The 56dp top bar; the select-all bar (select all / count / cancel) unless a picker supplies
     * its own title bar (SectionGridFilePickerWindow, QFilePickerWindow).
     */
    protected View createTitleBar() {
        return createSelectAllBar();
    }

    protected View createSelectAllBar() {
        FrameLayout selectAllBar = new FrameLayout(getContext());
        selectAllView = new TextView(getContext());
        selectAllView.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_e240b433));
        // The tag holds the toggle state. true means the next click selects all and false means it
        // deselects all; each click flips the tag along with the label.
        selectAllView.setTag(true);
        selectAllView.setTextColor(ResourceUtil.getColor("default_gray"));
        selectAllView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 17f));
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast holds because the tag is only ever set to a Boolean in this method.
                if ((Boolean) selectAllView.getTag()) {
                    pickerCallback.onSelectAllClick(true);
                    selectAllView.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_ca9311fd));
                    selectAllView.setTag(false);
                } else {
                    pickerCallback.onSelectAllClick(false);
                    selectAllView.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_a13f6c71));
                    selectAllView.setTag(true);
                }
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        params.leftMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        selectAllBar.addView(selectAllView, params);

        countView = new TextView(getContext());
        // countView is assigned just before this call, so the early return in updateCountText is
        // skipped and the zero-count text shows.
        updateCountText(0);
        countView.setTextColor(ResourceUtil.getColor("default_gray"));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 19f));
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        countParams.gravity = Gravity.CENTER;
        selectAllBar.addView(countView, countParams);

        TextView cancelBtn = new TextView(getContext());
        cancelBtn.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_944d91df));
        cancelBtn.setTextColor(ResourceUtil.getColor("default_gray"));
        cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPx(getContext(), 17f));
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickerCallback.onCancelClick();
            }
        });
        FrameLayout.LayoutParams cancelBtnLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelBtnLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        cancelBtnLp.rightMargin = (int) ResourceUtil.dpToPx(getContext(), 18);
        selectAllBar.addView(cancelBtn, cancelBtnLp);

        View divider = new View(getContext());
        divider.setBackgroundColor(ResourceUtil.getColor("default_gray10"));
        // A 1dp divider drawn along the bottom edge of the bar.
        FrameLayout.LayoutParams dividerLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 1));
        dividerLayoutParams.gravity = Gravity.BOTTOM;
        selectAllBar.addView(divider, dividerLayoutParams);

        return selectAllBar;
    }

    protected abstract View createContentView();

    @Override
    public String getSpm() {
        // Fixed page identifiers for statistics, shared by every picker subclass that does not
        // override them.
        return SpmUtils.withPrefix("12517718");
    }

    @Override
    public String getPageName() {
        return "Page_kkclouddrive_movefile";
    }

    public boolean hasMaxPickLimit() {
        // Zero or any negative value means no limit, so the default of 0 leaves picking unlimited.
        return maxPickCount > 0;
    }

    public boolean isSupportMultiPick() {
        return supportMultiPick;
    }

    public void setSupportMultiPick(boolean supportMultiPick) {
        this.supportMultiPick = supportMultiPick;
        // This only hides the button: passing true later does not show it again, and with no
        // select-all view nothing changes.
        if (!supportMultiPick && selectAllView != null) {
            selectAllView.setVisibility(INVISIBLE);
        }
    }

    public abstract void refreshView();

    public abstract void setData(List<FileData> dataList);

    public void setPathInfo(String path, String title) {
        currentPath = path;
        currentTitle = title;
    }

    public int updateCountText(int size) {
        int count = size;
        // A picker with its own title bar has no count view.
        if (countView == null) {
            return count;
        }
        // A size of zero or less shows the zero-state text, while a positive size fills the format
        // string, e.g. 3 puts 3 in its placeholder. The argument is returned unchanged in every
        // case.
        if (count <= 0) {
            countView.setText(ResourceUtil.getString(R.string.BaseFilePickerWindow_3836912c));
        } else {
            countView.setText(String.format(ResourceUtil.getString(R.string.BaseFilePickerWindow_2374d6a1), size));
        }
        return count;
    }

    public void setNorsaNixID(NorsaNixID norsaNixId) {
        this.norsaNixId = norsaNixId;
    }

    public FrameLayout getContainer() {
        return container;
    }

    public boolean isForceMaxCount() {
        return forceMaxCount;
    }

    public void setForceMaxCount(boolean forceMaxCount) {
        this.forceMaxCount = forceMaxCount;
    }

    public void setMaxPickCount(int maxPickCount) {
        this.maxPickCount = maxPickCount;
        // Same rule as setSupportMultiPick: a positive limit hides select-all, and a later 0 does
        // not bring it back.
        if (hasMaxPickLimit() && selectAllView != null) {
            selectAllView.setVisibility(INVISIBLE);
        }
    }

    public void setTargetPath(String targetPath) {
        // A null or empty path leaves the tool bar label unchanged.
        if (!TextUtils.isEmpty(targetPath)) {
            // The root path shows a fixed label instead of a file name.
            if ("/".equals(targetPath)) {
                toolBar.setPath(ResourceUtil.getString(R.string.sk_quark_cloud));
            } else if (targetPath.endsWith("/")) {
                // A trailing slash is removed before the name is taken, e.g. "/docs/photos/"
                // becomes "/docs/photos".
                targetPath = targetPath.substring(0, targetPath.length() - 1);
                toolBar.setPath(FileUtils3.extractFileName(targetPath));
            } else {
                toolBar.setPath(FileUtils3.extractFileName(targetPath));
            }
        }
    }

    public boolean isShowSelectAllView() {
        // Returns false whenever there is no select-all view, as with a subclass title bar. It is
        // also false once a limit or single-pick mode has hidden the button.
        return selectAllView != null && selectAllView.getVisibility() == VISIBLE;
    }

    public int getMaxPickCount() {
        return maxPickCount;
    }

    public void setToolBarEnabled(boolean enabled) {
        if (toolBar != null) {
            toolBar.setEnabled(enabled);
        }
    }

    public void setPhotoPreViewModel(PhotoPreViewModel photoPreViewModel) {
        this.photoPreViewModel = photoPreViewModel;
    }

    public PickToolBar getToolBar() {
        return toolBar;
    }
}

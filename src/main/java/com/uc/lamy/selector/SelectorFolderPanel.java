/*
 * Shows a dropdown list of image folders over a black mask. toggle() fades the mask in and slides
 * the list down from above its own top, and reverses both animations to hide the panel. Tapping a
 * row closes the panel, marks that row as selected in the adapter and, when a callback is set,
 * reaches through it to the selector window. Row 0 reloads all media of the configured type and
 * restores the camera item from the config. Any other row hands that folder's images to
 * MediaLoadManager, hides the camera item and scrolls the grid to the top. Each toggle also tells
 * the grid and the title bar whether the panel is about to show.
 */
package com.uc.lamy.selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.lamy.model.MediaLoadManager;
import com.uc.lamy.selector.bean.ImageFolder;

import app.image.ResourceUtils;

import java.util.List;

/**
 * 目录panel<br/>
 */
public class SelectorFolderPanel extends FrameLayout {

    /**
     * Only the window's com.uc.lamy.selector.FolderPanelCallback is used here; any other implementation makes the casts below
     * throw ClassCastException.
     */
    private FolderPanelCallback callback;

    public interface FolderPanelCallback {}

    private ListView listView;
    /**
     * Created in a field initializer, which runs after the FrameLayout constructor, so
     * getContext() is already set here.
     */
    private View mask = new View(getContext());
    private FolderAdapter adapter;

    public SelectorFolderPanel(@NonNull Context context) {
        super(context);
        // Tapping the dimmed area outside the list closes the panel through the same toggle path.
        mask.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                toggle();
            }
        });
        // The color is opaque, but toggle() animates the mask's alpha between 0 and 1, so the
        // dimming comes from the animation.
        mask.setBackgroundColor(0xff000000);
        addView(mask, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        // Height cap for the folder list, converted once and captured by the measuring override
        // below.
        final int maxHeight = ResourceUtils.dipToPx(480);
        listView = new ListView(getContext()) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Measures normally first, and re-measures with an EXACTLY spec only when the
                // result exceeds the cap. For example, ten 60dp rows measuring 600dp are clamped
                // to 480dp and scroll, while three rows measuring 180dp keep their height.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                int height = getMeasuredHeight();
                if (height > maxHeight) {
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight,
                            MeasureSpec.EXACTLY));
                }
            }
        };
        listView.setBackgroundColor(0xff000000);
        // A zero cache color hint and a transparent selector drawable stop the list from drawing a
        // colored background behind rows while scrolling or pressing.
        listView.setCacheColorHint(0);
        ColorDrawable colorDrawable = new ColorDrawable(0);
        listView.setSelector(colorDrawable);
        listView.setDivider(null);
        // Added after the mask so the list draws above it. FrameLayout converts these LinearLayout
        // params into its own, keeping width, height and margins, so the list sits at the top.
        addView(listView, new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        adapter = new FolderAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                              long l) {
                // The panel starts closing first, so the window is told the panel is hiding before
                // the media below is swapped.
                toggle();
                // Redraws only when the selection changes, but re-tapping the selected row still
                // runs the reload below.
                if (adapter.selectedIndex != i) {
                    adapter.selectedIndex = i;
                    adapter.notifyDataSetChanged();
                }
                if (callback != null) {
                    ImageFolder folder = adapter.getItem(i);
                    // The cast reaches the window that owns the grid, config and title bar.
                    MultiImageSelectorWindow window = ((com.uc.lamy.selector.FolderPanelCallback) callback).window;
                    // Row 0 is handled as the all-media entry, whatever folder the adapter holds
                    // there.
                    if (i == 0) {
                        // 全部
                        MediaLoadManager.getInstance().loadMedias(window.config.selectMediaType);
                        window.gridWidget.setShowCamera(window.config.showCamera);
                    } else {
                        // 指定文件夹
                        window.gridWidget.setShowCamera(false);
                        // With a null folder the camera item is still hidden, but the media list
                        // and scroll position are left as they were.
                        if (folder != null) {
                            MediaLoadManager.getInstance().setMedias(window.config.selectMediaType,
                                    folder.images);
                            window.gridWidget.resetToTop();
                        }
                    }
                    // Row 0, or a missing folder, uses the string resource; any other row uses the
                    // folder's own name, so picking row 3 shows that folder's folderName.
                    String title = i == 0 || folder == null ? ResourceUtils.getStringById(
                            R.string.content_edit_all) : folder.folderName;
                    window.titleBar.setFolderText(title);
                }
            }
        });

        // Starting GONE makes isShowing() false, so the first toggle opens the panel.
        setVisibility(GONE);
    }

    /**
     * 列表滚动
     */
    public boolean isListScrolled() {
        // Reports scrolled when the first visible row is past position 0, or when row 0 is visible
        // but its top has moved above the list's top edge, for example a top of -12px.
        View varItemForReach = listView.getChildAt(0);
        return listView.getFirstVisiblePosition() > 0 ||
                (varItemForReach != null && varItemForReach.getTop() < 0);
    }

    /**
     * 弹出/收起列表
     */
    public void toggle() {
        // Guard against toggling before both views exist.
        if (mask == null || listView == null) {
            return;
        }
        // Read before any visibility change, because opening sets VISIBLE below and the callback
        // block needs the state from before the toggle.
        boolean isShowing = isShowing();
        // Both animators are built from hidden to shown; reverse() plays them from shown to
        // hidden.
        ObjectAnimator maskAnimator = ObjectAnimator.ofFloat(mask, "alpha", 0f, 1f);
        maskAnimator.setDuration(200);

        // Starting at minus the list height places the list just above its own top. For a 600px
        // list, translationY runs from -600 to 0.
        ObjectAnimator listAnimator = ObjectAnimator.ofFloat(listView, "TranslationY",
                -listView.getHeight(), 0f);
        listAnimator.setDuration(200);
        if (isShowing) {
            // reverse() on an animator that has not started plays it from its end value back to
            // its start, so the mask fades from 1 to 0.
            maskAnimator.reverse();

            listAnimator.reverse();
            // Only the list animator's end hides the panel; both animations last 200 ms. INVISIBLE
            // keeps the views laid out, so on the next open getHeight() is non-zero and the
            // pre-draw path is skipped.
            listAnimator.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    SelectorFolderPanel.this.setVisibility(INVISIBLE);
                }
            });
        } else {
            // Made visible before the animations start, so they are drawn.
            SelectorFolderPanel.this.setVisibility(VISIBLE);
            maskAnimator.start();
            // On the first open the panel was GONE and the list was never laid out, so its height
            // is 0. The start value is fixed in the next pre-draw, once layout has measured the
            // list.
            if (listView.getHeight() == 0) {
                final ObjectAnimator pendingAnimator = listAnimator;
                listView.getViewTreeObserver().addOnPreDrawListener(
                        new ViewTreeObserver.OnPreDrawListener() {
                    @Override public boolean onPreDraw() {
                        // Removed first so the listener runs once per open.
                        listView.getViewTreeObserver().removeOnPreDrawListener(this);
                        pendingAnimator.setFloatValues(-listView.getHeight(), 0f);
                        pendingAnimator.start();
                        // Returning true lets this frame draw with the animation already started.
                        return true;
                    }
                });
            } else {
                listAnimator.start();
            }

        }
        // toShow is the state the panel is moving to. It hides the grid's date banner and switches
        // the title bar's folder icon while the panel opens.
        if (callback != null) {
            boolean toShow = !isShowing;
            MultiImageSelectorWindow window = ((com.uc.lamy.selector.FolderPanelCallback) callback).window;
            window.gridWidget.setDateMaskLayoutState(toShow);
            window.setTitleBarFolderIcon(toShow);
        }

    }

    /**
     * 是否正在显示
     */
    public boolean isShowing() {
        // Only VISIBLE counts as showing, so both the initial GONE and the INVISIBLE left after
        // closing read as hidden.
        return getVisibility() == VISIBLE;
    }

    /**
     * Without a callback, row taps and toggles only animate the panel itself and never reach the
     * window.
     */
    public void setCallback(FolderPanelCallback callback) {
        this.callback = callback;
    }

    public void setData(List<ImageFolder> imageFolders) {
        // Replaces the adapter's folder list. The click handler treats row 0 as the all-media
        // entry, so the list is expected to begin with it.
        adapter.setFolders(imageFolders);
    }

    /**
     * 获取选中文件夹
     */
    public int getSelectIndex() {
        // Returns the adapter's selectedIndex, which the row click handler updates.
        return adapter.selectedIndex;
    }
}

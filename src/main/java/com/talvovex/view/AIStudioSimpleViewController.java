/*
 * Builds a vertical screen with a 60dp header, a container that fills the remaining height, and a
 * generate button at the bottom. The container holds a CutModelView for mode "2" or an
 * ExpandModeView for mode "1". A button click passes the selected item to the ActionListener.
 * After showReselectState, a click instead opens the image picker, whose callback builds a new
 * AiToolRequest and has the window refresh. The child view reports image sizes back through
 * onImageSizeChanged, which toggles the rotation button and sends an exposure stat. The generating
 * flag switches between showReselectState and resetState, and the rotating flag blocks overlapping
 * rotation animations.
 */
package com.talvovex.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvovex.AIStudioSimpleWindow;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ResultFilterCallback;
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickerItem;
import com.alrivik.ui.resource.ResourceUtil;

import ai.gartedor.MellaZoHelper;
import ai.gartedor.MellaZoStat;
import app.aitool2.AiToolRequest;
import app.ui.MediaRecord;
import app.view2.ResetContainerListener;
import app.view2.SimpleWindowHolder;
import ui.format.ShapeDrawables;
import action.ActionListener;
import settings.SettingsManager;

import java.util.List;

public class AIStudioSimpleViewController extends LinearLayout implements ExpandModeView.ExpandImageReadyListener, ExpandModeView.LoadStateListener {
    private static final String TAG = "AIStudioSimpleView";
    private OnBackClickListener backClickListener;
    private HeaderView headerView;
    private FrameLayout containerView;
    private GenerateButton generateButton;
    /**
     * Shared with the child view. It is read again on each click and in the picker callback, which
     * check it for null before use.
     */
    private AIStudioSimpleConfig config;
    /**
     * Only "2" and "1" create a child view. Any other value leaves the container empty and the
     * title and button text empty.
     */
    private String mode;
    private CutModelView cutModelView;
    private ExpandModeView expandModeView;
    /**
     * Written only through setRotationAngle. It is read to compute the next rotation target and is
     * sent, cut to an int, as the expand item's index.
     */
    private float rotationAngle = 0f;
    private ResetContainerListener resetContainerListener;
    /**
     * True while a rotation animation runs, so further rotation clicks are ignored. It is cleared
     * when the animation ends or is cancelled, or through setRotating.
     */
    private boolean rotating = false;
    /**
     * Set true by showReselectState and false by resetState. While true, a click opens the image
     * picker instead of generating. Each click also copies this flag into the request's hidden
     * flag.
     */
    private boolean generating = false;
    /**
     * Last size reported through onImageSizeChanged, including zero sizes. It is sent as the
     * expand item's frame size and in the exposure stat.
     */
    private int imageWidth;
    private int imageHeight;

    /**
     * Counts image size updates with a positive size so the exposure stat is sent only on the first one.
     */
    private int updateCount;
    private ActionListener actionListener;
    /**
     * Picker callback. It returns false in every case. Any exception, such as a non-numeric mode,
     * is swallowed, so nothing is refreshed.
     */
    private ResultFilterCallback resultFilterCallback = new ResultFilterCallback() {
        @Override
        public boolean onResult(List<ImagePickerItem> list) {
            AiToolRequest imageTask = null;
            if (null != config) {
                imageTask = config.getImageTask();
            }
            if (null != imageTask) {
                // only the first picked item with a path is used
                for (ImagePickerItem imagePickerItem : list) {
                    if (null != imagePickerItem) {
                        String imagePath = imagePickerItem.path;
                        if (!TextUtils.isEmpty(imagePath)) {
                            try {
                                // The new request takes its mode from the current task's mode
                                // string. Its cloud flag is true only when the picked item's type
                                // is "cloud_drive".
                                AiToolRequest aiToolRequest = new AiToolRequest(imagePath, false, Integer.parseInt(imageTask.getMode()), null, "cloud_drive".equals(imagePickerItem.type), false);
                                if (null != config.getImageTask()) {
                                    aiToolRequest.setSubtitle(config.getImageTask().getSubtitle());
                                }
                                // The cast requires the listener to be an AIStudioSimpleWindow.
                                // Any other type throws a ClassCastException, which the catch
                                // below swallows.
                                if (null != resetContainerListener) {
                                    ((AIStudioSimpleWindow) resetContainerListener).refreshContainer(
                                            aiToolRequest);
                                }
                            } catch (Exception ignored) {
                            }
                            // Stops after the first item with a non-empty path, even if building
                            // its request failed.
                            break;
                        }
                    }
                }
            }
            return false;
        }
    };

    /**
     * Turns the button into a reselect button and has the child view show its error. In expand
     * mode the colours follow night mode. In cut mode the button is always white on black.
     * Exceptions are swallowed, so a failure partway leaves partial styling and generating
     * unchanged.
     */
    public void showReselectState() {
        try {
            generateButton.setText("重新选择图片");
            if (null != expandModeView) {
                expandModeView.showError();
            } else if (null != cutModelView) {
                cutModelView.showError();
            }
            GradientDrawable gradientDrawable = new GradientDrawable();
            // Rounded 12dp background that replaces the button's current background.
            gradientDrawable.setCornerRadius(ShapeDrawables.dpToPx(12f));

            boolean nightMode = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false);
            if (expandModeView != null) {
                if (nightMode) {
                    generateButton.setTextColor(ResourceUtil.getColor("Icon_Black"));
                    generateButton.setIcon(ResourceUtil.getDrawable("as_network_failed.png", "Icon_Black"));
                    gradientDrawable.setColor(ResourceUtil.getColor("OnPage_Bg_Grey"));
                } else {
                    generateButton.setTextColor(ResourceUtil.getColor("Icon_White"));
                    generateButton.setIcon(ResourceUtil.getDrawable("as_network_failed.png", "Icon_White"));
                    gradientDrawable.setColor(ResourceUtil.getColor("Icon_Black"));
                }
            } else {
                generateButton.setTextColor(ResourceUtil.getColor("Icon_White"));
                generateButton.setIcon(ResourceUtil.getDrawable("as_network_failed.png", "Icon_White"));
                gradientDrawable.setColor(ResourceUtil.getColor("Icon_Black"));
            }
            generateButton.setBackground(gradientDrawable);

            generateButton.setEnabled(true);

            // Set last, so the next click opens the picker instead of generating.
            generating = true;
        } catch (Exception ignored) {
        }
    }

    /**
     * Re-enables the button, restores the child's original image or preview, and clears
     * generating. The button text, icon and background set by showReselectState stay as they are.
     */
    public void resetState() {
        try {
            generateButton.setEnabled(true);
            generateButton.setAlpha(1f);
            if (null != expandModeView) {
                expandModeView.showOriginImage();
            } else if (null != cutModelView) {
                cutModelView.showPreview();
            }
            generating = false;
        } catch (Exception ignored) {
        }
    }

    public interface OnBackClickListener {
        void onBackClick(boolean isAnimated);
    }

    /**
     * Children are added in this order: header, container, button. The vertical layout draws them
     * in that order.
     */
    public AIStudioSimpleViewController(@NonNull Context context, AIStudioSimpleConfig config, String mode) {
        super(context);
        this.config = config;
        this.mode = mode;

        setOrientation(VERTICAL);

        Drawable iconDrawable = null;
        String title = "";
        String btnText = "";

        // Chooses the button icon, title and button text by mode. Any other mode leaves the icon
        // null and both strings empty.
        if ("2".equals(this.mode)) {
            iconDrawable = ResourceUtil.getDrawable("as_cut_btn.png", "Icon_White");
            title = "AI变高清";
            btnText = "生成图片";
        } else if ("1".equals(this.mode)) {
            iconDrawable = ResourceUtil.getDrawable("as_expand_btn.png", "Icon_White");
            title = "AI扩图";
            btnText = "开始扩图";
        }

        headerView = new HeaderView(getContext(), title);
        // The back click always asks for an animated close.
        headerView.setOnBackClickListener(v -> {
            if (backClickListener != null) {
                backClickListener.onBackClick(true);
            }
        });
        // Works only in expand mode once the original image has a bitmap. The target angle is
        // rotationAngle minus 90, so 0 gives -90.
        headerView.setRotationClickListener(v -> {
            if (rotating) {
                return;
            }
            if (null != expandModeView && null != expandModeView.getOriginImageView() && null != expandModeView.getOriginImageView().getBitmap()) {
                float finalAngle = rotationAngle - 90f;
                rotating = true;
                // Clearing rotating on both end and cancel keeps a cancelled animation from
                // blocking rotation for good.
                expandModeView.getOriginImageView().rotateTo(finalAngle, true, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        rotating = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        rotating = false;
                    }
                });
            }
        });
        int dp60 = ShapeDrawables.dpToPx(60f);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dp60
        );
        headerParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(headerView, headerParams);


        containerView = new FrameLayout(getContext());
        // Height 0 with weight 1 makes the container take whatever height the header and button
        // leave.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 0
        );
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        containerParams.weight = 1;
        addView(containerView, containerParams);
        // If building the child view throws, both child fields stay null. Clicks then do nothing,
        // and resetState and showReselectState skip the child calls.
        try {
            if ("2".equals(this.mode)) {
                cutModelView = new CutModelView(getContext(), config);
                containerView.addView(cutModelView);
                // The rotation button starts hidden. onImageSizeChanged shows it only in expand
                // mode.
                headerView.setRotationVisible(false);
                cutModelView.setExpandImageReadyListener(this);
                cutModelView.setLoadStateListener(this);
            } else if ("1".equals(this.mode)) {
                expandModeView = new ExpandModeView(getContext(), config);
                containerView.addView(expandModeView);
                headerView.setRotationVisible(false);
                expandModeView.setExpandImageReadyListener(this);
                expandModeView.setLoadStateListener(this);
            }
        } catch (Exception ignored) {

        }


        generateButton = new GenerateButton(getContext());
        generateButton.setText(btnText);
        generateButton.setIcon(iconDrawable);
        generateButton.setOnClickListener(v -> {
            if (null != config && null != config.getImageTask()) {
                config.getImageTask().setHidden(generating);
            }
            if ("2".equals(this.mode)) {
                if (null != cutModelView) {
                    // In the reselect state, the click reopens the picker with
                    // resultFilterCallback and skips generation.
                    if (generating && null != config && null != config.getImageTask()) {
                        MellaZoHelper.handleSearchBarImages(null, Integer.parseInt(config.getImageTask().getMode()),
                                resultFilterCallback, config.getImageTask(), null);
                        return;
                    }
                    // The tab position is used directly as the list index, so the cut items must
                    // be in tab order.
                    int currentIndex = cutModelView.tabBar.getSelectedTabPosition();
                    MediaRecord cropItem = config.getCutItems().get(currentIndex);
                    if (null != actionListener) {
                        actionListener.onGenerate(cropItem);
                    }
                }
            } else if ("1".equals(this.mode)) {
                if (null != expandModeView) {
                    try {
                        if (generating && null != config && null != config.getImageTask()) {
                            MellaZoHelper.handleSearchBarImages(null, Integer.parseInt(config.getImageTask().getMode()),
                                    resultFilterCallback, config.getImageTask(), null);
                            return;
                        }
                        // The selected tab index is used directly as the index into the expand
                        // items, which must be in tab order.
                        int currentIndex = expandModeView.getSelectedTabIndex();
                        AiExpandItem expandItem = config.getExpandItems().get(currentIndex);
                        expandModeView.getAspectRatio();
                        float[] bitmapCenter = expandModeView.getBitmapCenter();
                        int[] canvasSize = expandModeView.getCanvasSize();
                        float[] scaledBitmapSize = expandModeView.getScaledBitmapSize();

                        // Stores the image centre as a fraction of the canvas. For example, a
                        // centre of (540, 960) on a 1080x1920 canvas gives (0.5, 0.5).
                        AiExpandItem.Ratio ratio = new AiExpandItem.Ratio(
                                bitmapCenter[0] / canvasSize[0],
                                bitmapCenter[1] / canvasSize[1]
                        );
                        expandItem.setRatio(ratio);
                        // The angle is cut to an int, so -90.0 becomes -90.
                        expandItem.setIndex((int) rotationAngle);
                        expandItem.setFrameSize(new AiExpandItem.Dimension(imageWidth, imageHeight));

                        // expandSizePixel has the form "width*height"
                        String expandSize = expandItem.getOptionData().expandSizePixel;
                        // The values stay -1 unless the string splits into exactly two numbers,
                        // for example "1024*768" gives 1024 and 768. A value with two asterisks
                        // leaves them at -1.
                        int expandSizeWidth = -1;
                        int expandSizeHeight = -1;
                        if (expandSize != null && expandSize.contains("*")) {
                            try {
                                String[] sizeParts = expandSize.split("\\*");
                                if (sizeParts.length == 2) {
                                    expandSizeWidth = Integer.parseInt(sizeParts[0].trim());
                                    expandSizeHeight = Integer.parseInt(sizeParts[1].trim());
                                }
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "Invalid expandSizePixel format: " + expandSize, e);
                            }
                        }

                        // A missing, malformed or non-positive size falls back to 720x1280.
                        if (expandSizeWidth <= 0 || expandSizeHeight <= 0) {
                            expandSizeWidth = 720;
                            expandSizeHeight = 1280;
                            Log.e(TAG, "Failed to parse expandSizePixel. Using default values.");
                        }

                        expandItem.setCropSize(new AiExpandItem.Dimension(expandSizeWidth, expandSizeHeight));

                        // Converts the displayed image size from canvas units into crop pixels,
                        // with the cast truncating. For example, 540x960 on a 1080x1920 canvas
                        // with a 720x1280 crop gives 360x640.
                        int cropWidth = (int) (scaledBitmapSize[0] / canvasSize[0] * expandSizeWidth);
                        int cropHeight = (int) (scaledBitmapSize[1] / canvasSize[1] * expandSizeHeight);
                        expandItem.setContentSize(new AiExpandItem.Dimension(cropWidth, cropHeight));
                        if (null != actionListener) {
                            actionListener.onGenerate(expandItem);
                        }
                    } catch (Exception ignored) {

                    }
                }
            }
        });

        int dp50 = ShapeDrawables.dpToPx(50f);
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, dp50
        );
        btnParams.gravity = Gravity.CENTER_HORIZONTAL;

        // The button is 50dp tall, with a 50dp bottom margin and 16dp side margins.
        int dp50Margin = ShapeDrawables.dpToPx(50f);
        int dp16Margin = ShapeDrawables.dpToPx(16f);

        btnParams.bottomMargin = dp50Margin;
        btnParams.leftMargin = dp16Margin;
        btnParams.rightMargin = dp16Margin;

        addView(generateButton, btnParams);
        // Night mode is read once, at construction. In night mode the screen and header are black;
        // otherwise both use the named colour.
        boolean nightMode = SettingsManager.getInstance().getBoolean("setting_night_mode_default_close", false);

        if (nightMode) {
            setBackgroundColor(Color.BLACK);
            headerView.setBackgroundColor(Color.BLACK);
        } else {
            headerView.setBackgroundColor(ResourceUtil.getColor("Icon_White"));
            setBackgroundColor(ResourceUtil.getColor("Icon_White"));
        }
    }

    /**
     * Called by the child view. Rotation visibility follows show only in expand mode. For example,
     * a call with (0, 0) followed by one with (800, 600) sends the stat on the second call,
     * because the count is still 0 then.
     */
    public void onImageSizeChanged(boolean show, int width, int height) {
        if (null == headerView) {
            return;
        }
        imageWidth = width;
        imageHeight = height;
        if (null != expandModeView) {
            headerView.setRotationVisible(show);
        } else {
            headerView.setRotationVisible(false);
        }
        if (0 == updateCount) {
            if (imageWidth > 0 && imageHeight > 0) {
                if (null != config && null != config.getImageTask()) {
                    // The source label is "local" when floating is enabled and "clouddrive"
                    // otherwise.
                    MellaZoStat.statPictureExpose(config.getImageTask().isModeOne(), config.getImageTask().getSubtitle(), config.getImageTask().isFloatingEnabled() ? "local" : "clouddrive", imageWidth, imageHeight);
                }
            }
        }
        if (imageWidth > 0 && imageHeight > 0) {
            updateCount++;
        }
    }

    /**
     * Resends the exposure stat with the last size. It does so only after at least one positive
     * size update, and only if the stored size is still positive.
     */
    public void reportStatistics() {
        if (updateCount > 0) {
            if (imageWidth > 0 && imageHeight > 0) {
                if (null != config && null != config.getImageTask()) {
                    MellaZoStat.statPictureExpose(config.getImageTask().isModeOne(), config.getImageTask().getSubtitle(), config.getImageTask().isFloatingEnabled() ? "local" : "clouddrive", imageWidth, imageHeight);
                }
            }
        }
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setOnBackClickListener(OnBackClickListener listener) {
        this.backClickListener = listener;
    }

    /**
     * The picker callback casts this listener to AIStudioSimpleWindow.
     */
    public void setOnResetContainerListener(ResetContainerListener listener) {
        this.resetContainerListener = listener;
    }

    /** Used by AnimationEndListener when a rotation animation ends. */
    static void setRotating(AIStudioSimpleViewController controller, boolean rotating) {
        controller.rotating = rotating;
    }

    static void setRotationAngle(AIStudioSimpleViewController controller, float angle) {
        controller.rotationAngle = angle;
    }

    /**
     * Returns null in cut mode or when building the child view failed.
     */
    static ExpandModeView getExpandModeView(AIStudioSimpleViewController controller) {
        return controller.expandModeView;
    }
}

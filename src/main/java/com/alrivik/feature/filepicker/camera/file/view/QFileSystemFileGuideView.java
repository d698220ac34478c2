/*
 * Guide panel for when storage access is missing; FilePickerPermissionCallback hides it once
 * permission is granted. It stacks an import bar above a white rounded card that holds an icon,
 * tip texts, a button requesting manage-all-files permission and a button that opens the system
 * picker through SafUtils. Results leave through two listeners set after construction: the
 * permission result goes to the SysFilePermListener, and picked uris go to
 * FilePickerActions.onSafFileImport. Both listeners are read only when a result arrives, so
 * setting them any time before the user acts is enough. Every tap and every picker result is
 * logged with StatAgent.
 */
package com.alrivik.feature.filepicker.camera.file.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.Gravity;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.filepicker.CameraStorageStat;
import com.alrivik.feature.filepicker.FilePickerActions;
import com.alrivik.feature.filepicker.camera.file.SysFilePermListener;
import com.alrivik.feature.study.imagepicker.widget.ImportBarWithTwoBtnView;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;

import app.sysinfo.DimenUtil;
import app.ui.triangle.TriangleDrawable;
import app.util5.StringUtils2;
import placeholder.SafUtils;

import java.util.HashMap;
import java.util.List;

public class QFileSystemFileGuideView extends LinearLayout {

    /**
     * Kept so that setStoragePermissionRequestString can replace the tip text later.
     */
    private TextView storageTip;

    /**
     * Kept so that setShowSystem can hide the picker button.
     */
    private TextView systemButton;

    /**
     * May be null; the permission callback checks it before use.
     */
    private SysFilePermListener permListener;

    private ImportBarWithTwoBtnView importBar;

    /**
     * Receives picked uris. If it is null, a pick is dropped but still counted in the result
     * event.
     */
    private FilePickerActions fileCallback;

    /**
     * Filter key that getMimeType turns into MIME types for the system picker. It is read on each
     * tap, so setFileFilter affects the next pick.
     */
    private String fileFilter;

    private String storagePermissionRequest;

    static {
        // looked up once when the class loads; the result is not kept
        ResourceUtil.getString(R.string.sk_file_guide_tip);
    }

    public QFileSystemFileGuideView(Context context, String fileFilter, String storagePermissionRequest) {
        super(context);
        setOrientation(VERTICAL);
        importBar = new ImportBarWithTwoBtnView(context, 2);
        int statusHeight = ResourceUtil.statusHeight;
        importBar.setPadding(0, 0, 0, DimenUtil.dpToPx(8.0F));
        // Taps on the import bar are handled by a FileGuideImportListener built on this view.
        importBar.setOnClickListener(new FileGuideImportListener(this));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.leftMargin = DimenUtil.dpToPx(12.0F);
        params.rightMargin = DimenUtil.dpToPx(12.0F);
        addView(importBar, params);
        // Colour -1 is opaque white. The card matches the parent, so it fills the rest of the
        // column below the bar and holds all other content.
        FrameLayout layout = new FrameLayout(context);
        int radius = DimenUtil.dpToPx(12.0F);
        layout.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, -1));
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.topMargin = DimenUtil.dpToPx(8.0F);
        params.leftMargin = DimenUtil.dpToPx(12.0F);
        params.rightMargin = DimenUtil.dpToPx(12.0F);
        addView(layout, params);
        TextView storeTextView = new TextView(context);
        storeTextView.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_10e23f9a));
        storeTextView.setTextColor(0xff999999);
        storeTextView.setTextSize(14.0F);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(-2, -2);
        linearParams.leftMargin = DimenUtil.dpToPx(20.0F);
        linearParams.topMargin = DimenUtil.dpToPx(22.0F);
        layout.addView(storeTextView, linearParams);
        FrameLayout layout2 = new FrameLayout(context);
        int dimen = DimenUtil.dpToPx(8.0F);
        // -16777216 is black, here at 3% alpha, which gives a faint grey chip.
        layout2.setBackground(ResourceUtil.createRoundRectDrawable(dimen, dimen, dimen, dimen, ColorUtil.withAlpha(0.03F, -16777216)));
        linearParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(98.0F), DimenUtil.dpToPx(34.0F));
        linearParams.topMargin = DimenUtil.dpToPx(16.0F);
        linearParams.rightMargin = DimenUtil.dpToPx(16.0F);
        // Gravity 53 is TOP|RIGHT, placing this chip in the card's top-right corner.
        linearParams.gravity = 53;
        layout.addView(layout2, linearParams);
        TextView textView = new TextView(context);
        textView.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_b43b0f7f));
        textView.setTextColor(0xff222222);
        textView.setTextSize(14.0F);
        FrameLayout.LayoutParams linearParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams2.leftMargin = DimenUtil.dpToPx(14.0F);
        // Gravity 19 is CENTER_VERTICAL|LEFT for the label; the triangle below uses 21,
        // CENTER_VERTICAL|RIGHT.
        linearParams2.gravity = 19;
        layout2.addView(textView, linearParams2);
        TriangleDrawable triangleDrawable = new TriangleDrawable(0xff222222, 14.14f, 10.0f, false);
        ImageView imageView = new ImageView(context);
        imageView.setImageDrawable(triangleDrawable);
        linearParams2 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(11.2f), DimenUtil.dpToPx(7.92f));
        linearParams2.gravity = 21;
        linearParams2.rightMargin = DimenUtil.dpToPx(12.0F);
        layout2.addView(imageView, linearParams2);
        // The corner chip, with its label and triangle, is built but hidden right away.
        layout2.setVisibility(GONE);
        LinearLayout linearLayout = new LinearLayout(context);
        linearParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayout.setOrientation(VERTICAL);
        // Gravity 17 is CENTER, so the column of icon, texts and buttons sits in the middle of the
        // card.
        linearParams.gravity = 17;
        layout.addView(linearLayout, linearParams);

        ImageView fileIcon = new ImageView(context);
        fileIcon.setBackgroundResource(R.drawable.camera_system_file_mgr_icon);
        LinearLayout.LayoutParams linearParams3 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(120.0F), DimenUtil.dpToPx(120.0F));
        // Gravity 1 is CENTER_HORIZONTAL, centring each item within the vertical column.
        linearParams3.gravity = 1;
        linearLayout.addView(fileIcon, linearParams3);

        storageTip = new TextView(context);
        // A caller-given request text replaces the default tip; null keeps the resource string.
        if (storagePermissionRequest != null) {
            storageTip.setText(storagePermissionRequest);
        } else {
            storageTip.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_eb2e7661));
        }
        storageTip.setTextSize(12.0F);
        linearParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams3.topMargin = DimenUtil.dpToPx(8.0F);
        linearParams3.leftMargin = DimenUtil.dpToPx(20.0F);
        linearParams3.rightMargin = DimenUtil.dpToPx(20.0F);
        linearParams3.gravity = 1;
        linearLayout.addView(storageTip, linearParams3);

        TextView storageTextView = new TextView(context);
        storageTextView.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_831658c2));
        storageTextView.setTextSize(12.0F);
        linearParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        linearParams3.gravity = 1;
        linearParams3.leftMargin = DimenUtil.dpToPx(20.0F);
        linearParams3.rightMargin = DimenUtil.dpToPx(20.0F);
        linearLayout.addView(storageTextView, linearParams3);

        TextView permTextView = new TextView(context);
        permTextView.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_8c5bc7d3));
        permTextView.setGravity(Gravity.CENTER);
        permTextView.setTextSize(14.0F);
        permTextView.setTextColor(Color.WHITE);
        int dimen2 = DimenUtil.dpToPx(8.0F);
        permTextView.setBackground(ResourceUtil.createRoundRectDrawable(dimen2, dimen2, dimen2, dimen2, 0xff0d53ff));
        linearParams3 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(140.0F), DimenUtil.dpToPx(46.0F));
        linearParams3.topMargin = DimenUtil.dpToPx(20.0F);
        linearParams3.gravity = 1;
        linearLayout.addView(permTextView, linearParams3);
        // Logs the tap, then requests manage-all-files access for the camera scene. The result is
        // passed to the permission listener if one is set and is always reported to
        // CameraStorageStat under the same entry name.
        permTextView.setOnClickListener(view -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "visual");
            map.put("entry", "go_set_btn");
            StatAgent.trackEvent("qfile_start_open_all_file_perm", map);
            PermissionsUtil.requestManageAllFilePermission(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean grant) {
                    // The listener is read when the result arrives, so one set after the request
                    // started still receives it.
                    if (getSysFilePermListener(QFileSystemFileGuideView.this) != null) {
                        getSysFilePermListener(QFileSystemFileGuideView.this).onPermissionResult(grant);
                    }
                    CameraStorageStat.reportAllFilePermResult("go_set_btn", grant);
                }
            }, null, ManageAllFileScene.CAMERA);
        });

        systemButton = new TextView(context);
        systemButton.setText(ResourceUtil.getString(R.string.QFileSystemFileGuideView_438ddc83));
        systemButton.setGravity(Gravity.CENTER);
        systemButton.setTextSize(14.0F);
        systemButton.setTextColor(0xff0d53ff);
        int radius3 = DimenUtil.dpToPx(8.0F);
        systemButton.setBackground(ResourceUtil.createRoundRectDrawable(radius3, radius3, radius3, radius3, ColorUtil.withAlpha(0.08F, 0xff0d53ff)));
        linearParams3 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(140.0F), DimenUtil.dpToPx(46.0F));
        linearParams3.topMargin = DimenUtil.dpToPx(14.0F);
        linearParams3.gravity = 1;
        linearLayout.addView(systemButton, linearParams3);

        // Logs the tap, then opens the system picker with the MIME types for the current filter.
        // The result event is sent whether or not anything was picked.
        systemButton.setOnClickListener(view -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("ev_ct", "visual");
            StatAgent.trackEvent("qfile_start_import_from_saf", map);
            SafUtils.pickFiles(getContext(), getMimeType(), true, new SafUtils.UriListCallback() {
                @Override
                public void onResult(@Nullable List<? extends Uri> list) {
                    // A null or empty result reaches no callback. It is still tracked with count 0
                    // and result "fail"; picking 3 files gives import_count 3 and result "suc".
                    if (list != null && !list.isEmpty() && getUICallback(QFileSystemFileGuideView.this) != null) {
                        getUICallback(QFileSystemFileGuideView.this).onSafFileImport((List) list);
                    }
                    int size = 0;
                    if (list != null) {
                        size = list.size();
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("ev_ct", "visual");
                    map.put("import_count", String.valueOf(size));
                    map.put("result", size > 0 ? "suc" : "fail");
                    StatAgent.trackEvent("qfile_import_from_saf_result", map);
                }
            });
        });
        // Assigned after the click listeners are created; this works because the listeners read
        // the fields only when tapped.
        this.fileFilter = fileFilter;
        this.storagePermissionRequest = storagePermissionRequest;
    }

    /**
     * Returns the current permission listener, which may be null; callers check before use.
     */
    static SysFilePermListener getSysFilePermListener(QFileSystemFileGuideView view) {
        return view.permListener;
    }

    /**
     * Returns the current file callback, which may be null; callers check before use.
     */
    static FilePickerActions getUICallback(QFileSystemFileGuideView view) {
        return view.fileCallback;
    }

    /**
     * A blank filter or an unknown key falls back to PDF. Keys are upper-cased first, so "word"
     * and "Word" both give the legacy and OOXML Word types, while a key such as ALL_DOC matches no
     * case and yields PDF only.
     */
    private String[] getMimeType() {
        if (StringUtils2.isBlank(fileFilter)) {
            return new String[]{"application/pdf"};
        }
        String type = fileFilter.toUpperCase();
        switch (type) {
            case "PPT":
                return new String[]{"application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"};
            case "PDF":
                return new String[]{"application/pdf"};
            case "WORD":
                return new String[]{"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
            case "EXCEL":
                return new String[]{"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"};
            default:
                return new String[]{"application/pdf"};
        }
    }

    public void setFileFilter(String filter) {
        this.fileFilter = filter;
    }

    /**
     * Only hides the button: passing true does not show a button that was hidden before.
     */
    public void setShowSystem(boolean show) {
        if (!show) {
            systemButton.setVisibility(GONE);
        }
    }

    /**
     * The stored value is always replaced, but a null request leaves the visible tip text
     * unchanged.
     */
    public void setStoragePermissionRequestString(String request) {
        this.storagePermissionRequest = request;
        if (request != null) {
            storageTip.setText(request);
        }
    }

    public void setSysFilePermListener(SysFilePermListener listener) {
        this.permListener = listener;
    }

    public void setUICallback(FilePickerActions callback) {
        this.fileCallback = callback;
    }
}

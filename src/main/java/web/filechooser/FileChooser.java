/*
 * Serves web file-input requests from one shared instance. showFileChooser stores the page
 * callback, then shows an album-or-camera dialog for image types or starts the page's intent or a
 * generic file picker. Each path uses its own request code. The host must pass results to
 * onActivityResult, which builds URIs and answers through notifyResult, once per request.
 */
package web.filechooser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.framework.resources.ResourceManager;
import com.uc.util.base.assistant.ExceptionReporter;
import com.uc.webview.export.WebChromeClient;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.config.FreePathConfig;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.cms.PelreTo;
import app.context2.AppContextHolder;
import app.context2.Logger2;
import app.file2.FileUtils3;
import app.util5.StringUtils2;

import java.io.File;
import java.util.Locale;

public class FileChooser {
    /**
     * Callback of the current request; set by showFileChooser and cleared by notifyResult after
     * one answer.
     */
    private ValueCallback<Uri[]> filePathCallback;

    FileChooser(ChooserAccessMarker marker) {
    }

    /**
     * With permission, the capture intent's output is pointed at the temp image file and the
     * camera is started. A failed start or a denial answers the request with null.
     */
    public static void onCameraPermissionResult(FileChooser chooser, Activity activity, Boolean granted) {
        chooser.getClass();
        // A reference comparison with Boolean.TRUE, so only that canonical instance counts as
        // granted.
        if (granted == Boolean.TRUE) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String path = null;

            try {
                File tempFile = chooser.getCameraTempFile();
                path = tempFile.getAbsolutePath();
            } catch (Exception e) {
            }

            // If getCameraTempFile threw or returned null, path is still null when passed on here.
            FileUtils3.prepareFile(path);
            intent.putExtra("output", FileUriHelper.getFileUri(activity, intent, path, true, true));

            try {
                activity.startActivityForResult(intent, 8);
            } catch (Exception e) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.toast_camera_open_failed), 0);
                ExceptionReporter.report(e);
                chooser.notifyResult(null);
            }
        } else {
            PermissionsUtil.showDeniedDialogDefault(activity, ResourceUtil.getString(R.string.permission_group_camera_and_storage), PermissionGroups.CAMERA_AND_STORAGE, "Web_Camera");
            chooser.notifyResult(null);
        }
    }

    static void invokeCallback(FileChooser chooser, Uri[] uris) {
        chooser.notifyResult(uris);
    }

    static void startGalleryPick(FileChooser chooser, Activity activity, String acceptType, WebChromeClient.FileChooserParams params) {
        String mimeType = "image/*";
        chooser.getClass();
        if (!StringUtils2.isEmpty(acceptType) && ("video/*".equals(acceptType) || "audio/*".equals(acceptType) || "image/*".equals(acceptType))) {
            mimeType = acceptType;
        }

        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType(mimeType.toLowerCase(Locale.ROOT));
        // Mode 1 adds the allow-multiple extra, so several picks can return through ClipData.
        if (params != null && params.getMode() == 1) {
            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
        }

        try {
            activity.startActivityForResult(intent, 7);
        } catch (Exception e) {
            chooser.notifyResult(null);
            ExceptionReporter.report(e);
        }
    }

    /**
     * Offers a system chooser over any app returning an openable file of any type; if no app
     * exists, the request gets null.
     */
    private void openFileManager(Activity activity) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        intent.addCategory("android.intent.category.OPENABLE");

        try {
            activity.startActivityForResult(Intent.createChooser(intent, ResourceManager.getInstance().getTheme().getString(R.string.filemanager_choose_file)), 9);
        } catch (ActivityNotFoundException e) {
            this.notifyResult(null);
        }
    }

    /**
     * Makes sure the external cache directory exists and returns a fixed tmp_img.png inside it.
     * The file is not created here, and any exception yields null.
     */
    private File getCameraTempFile() {
        try {
            File file = new File(FreePathConfig.getExternalCacheDirPath());
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(FreePathConfig.getExternalCacheDirPath(), "tmp_img.png");
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    public static FileChooser getInstance() {
        return FileChooser.Holder.instance;
    }

    /**
     * After delivery the callback is null, so a second result for the same request is dropped.
     */
    private void notifyResult(Uri[] uris) {
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(uris);
        }

        this.filePathCallback = null;
    }

    // Request codes: 1 system chooser, 7 gallery, 8 camera, 9 file manager
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri[] uris = null;
        Uri[] results = null;
        // Only a successful result with data is parsed; otherwise results stays null.
        if (resultCode == -1 && data != null && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                uris = new Uri[clipData.getItemCount()];

                for (int i = 0; i < clipData.getItemCount(); ++i) {
                    ClipData.Item item = clipData.getItemAt(i);
                    uris[i] = item.getUri();
                }
            }

            // A data string replaces the ClipData array. Example: three clip items plus a data
            // string deliver a one-element array.
            if (dataString != null) {
                uris = new Uri[]{Uri.parse(dataString)};
            }

            results = uris;
            uris = null;
        } else {
            results = null;
        }

        // Request codes other than 1, 7, 8 and 9 deliver nothing and leave the callback pending.
        if (requestCode == 1) {
            this.notifyResult(results);
        } else if (requestCode == 7) {
            this.notifyResult(results);
        } else {
            File cameraFile;
            // For the camera the intent is ignored: the temp file's URI is sent if the file
            // exists, else null, because uris is null by now.
            if (requestCode == 8) {
                cameraFile = this.getCameraTempFile();
                this.notifyResult(cameraFile != null && cameraFile.exists() ? new Uri[]{Uri.fromFile(cameraFile)} : uris);
            } else if (requestCode == 9) {
                this.notifyResult(results);
            }
        }
    }

    /**
     * Without both callback and params, it returns without storing or answering anything.
     */
    public void showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        if (callback != null && params != null) {
            this.filePathCallback = callback;
            String[] acceptTypes = params.getAcceptTypes();
            params.isCaptureEnabled();
            if (acceptTypes != null && acceptTypes.length > 0) {
                boolean isActivity = AppContextHolder.getContext() instanceof Activity;
                Logger2.check(isActivity);
                String firstType = acceptTypes[0];
                boolean isImage;
                if (StringUtils2.isEmpty(firstType)) {
                    isImage = false;
                } else {
                    // Only the first accept type picks the path. Example: image/png,video/mp4 gets
                    // the album-or-camera dialog.
                    isImage = firstType.toLowerCase().contains("image/");
                }

                if (isImage) {
                    WebChromeClient.FileChooserParams chooserParams = params;
                    Activity activity = (Activity) AppContextHolder.getActivityContext();
                    String accept = acceptTypes[0];
                    ProDialog3 dialog = new ProDialog3(AppContextHolder.getActivityContext(), false, false);
                    dialog.setTitleText(ResourceUtil.getString(R.string.web_upload_choose_select_way));
                    dialog.setButtonTexts(ResourceUtil.getString(R.string.web_upload_albumn), ResourceUtil.getString(R.string.web_upload_camera));
                    dialog.getYesButton().applyDefaultStyle();
                    dialog.setOnClickListener(new CameraChooserClickListener(this, activity, accept, chooserParams));
                    dialog.setOnCancelListener(new ChooserCancelListener(this));
                    dialog.show();
                } else {
                    try {
                        Activity activity = (Activity) AppContextHolder.getActivityContext();
                        String[] types;
                        // While PelreTo's flag is true (its default), more than one accept type
                        // opens the generic file picker, and a single type uses the params intent.
                        if (PelreTo.getBoolean("cms_enable_choose_new_way_switch", true)) {
                            types = params.getAcceptTypes();
                            if (types != null && types.length > 1) {
                                this.openFileManager((Activity) AppContextHolder.getContext());
                            } else {
                                activity.startActivityForResult(params.createIntent(), 1);
                            }
                        } else {
                            activity.startActivityForResult(params.createIntent(), 1);
                        }
                    } catch (Exception e) {
                        Activity fallbackActivity = (Activity) AppContextHolder.getActivityContext();
                        this.openFileManager(fallbackActivity);
                    }
                }
            } else {
                this.filePathCallback.onReceiveValue(null);
            }

        }
    }

    /**
     * Holds the shared instance, created the first time getInstance touches this class.
     */
    private static class Holder {
        static FileChooser instance = new FileChooser(null);
    }
}

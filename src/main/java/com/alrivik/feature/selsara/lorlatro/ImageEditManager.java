/*
 * Runs an image editor window: it opens and closes the window with the shared "paper_edit"
 * transition, runs filter jobs through a task manager, and can save and upload the edited bitmap
 * before it reports back. Callers register a callback with setResultCallback and then
 * attachWindow, which starts the opening animation. applyFilter builds one processing chain per
 * filter request and answers through the session's FilterCallback. finishEdit or
 * finishWithoutImage hands one EditResult to the callback and posts closeWithTransition, and
 * onDestroy reports a failed result if none was delivered. The close path reads sizes and centers
 * that TransitionLayoutCallback stored in the transition's event hooks during opening.
 */
package com.alrivik.feature.selsara.lorlatro;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.bririlin.qieditorui.EditorCallback;
import com.bririlin.qieditorui.EditorObserver;
import com.bririlin.qieditorui.EditorSession;
import com.bririlin.qieditorui.OriginConfig;
import com.bririlin.qieditorui.ToggleState;
import com.bririlin.qieditorui.docfilter.FilterCallback;
import com.bririlin.qieditorui.docfilter.FilterItem;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.rights.CameraSVIPHelper;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.ChainBuilderView;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.PicCompressProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.mtransition.MTransition;
import com.alrivik.mtransition.TransitionBuilder;
import com.alrivik.mtransition.TransitionManager;
import com.alrivik.mtransition.TransitionStateAdapter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import app.imagecache.SignSource;
import app.camera.request.FilterUploadNode2;
import app.study.imagemodel.OcrImageInfo;
import app.study.oss.UploadFacade;
import app.support.MainThreadExecutor;
import app.walle.ProcessListener;

import edit.CacheUploadNode;
import edit.EditResult;
import edit.RectifyNode;
import edit.SaveBitmapTask;
import edit.SvipCallback;
import edit.WrapResultNode;

import app.file2.FileUtils3;
import imageedit.FilterRecorder;
import state.EditState;

import java.util.HashMap;

public class ImageEditManager extends CyleRioWindow2 implements EditorCallback, EditorObserver {

    /**
     * Maps an input id to an already processed FilterRecorder. applyFilter checks it only for
     * images of 16 million pixels or more, so a hit skips export, decode and compress. It is also
     * exposed to same-package code through getProcessedCache.
     */
    private final HashMap<String, FilterRecorder> processedCache = new HashMap<>(16);
    /**
     * Filter tasks run here under the name "image_edit", with at most 5 running at once; onDestroy
     * clears them.
     */
    private final PaperTaskManager<OcrImageInfo> taskManager;

    private ImageEditWindow editWindow;
    /**
     * Every delivery path calls this and then sets it to null, so one edit session produces at
     * most one EditResult, even if finishing and onDestroy both happen.
     */
    private ValueCallback2<EditResult> resultCallback;

    /**
     * Stays false unless setCacheEnabled(true) is called, and while false finishEdit never saves
     * or uploads.
     */
    private boolean cacheEnabled = false;

    private CameraSVIPHelper svipHelper;

    /**
     * The task manager and the SVIP helper are both built under the business name "image_edit",
     * and the helper is enabled.
     */
    public ImageEditManager(@NonNull WindowManager2 windowManager) {
        super(windowManager);
        PaperTaskManager.Builder2<OcrImageInfo> builder = new PaperTaskManager.Builder2<>();
        builder.setName("image_edit");
        builder.setMaxConcurrency(5);
        taskManager = builder.build();
        CameraSVIPHelper.Builder2 svipBuilder = new CameraSVIPHelper.Builder2("image_edit");
        svipBuilder.setEnable(true);
        svipHelper = svipBuilder.build();
    }

    /**
     * When the edit window is on top, this reverses the "paper_edit" transition and pops without
     * animation once it ends. If the transition is not registered or setup throws, the end handler
     * runs at once, so the window is popped on every branch. If another window is on top, it pops
     * directly using anim.
     */
    private void closeWithTransition(boolean anim) {
        AbsWindow currentWindow = mWindowManager.getCurrentWindow();
        if (currentWindow == editWindow && editWindow instanceof ImageEditWindow) {
            TransitionStateAdapter closeTrans = new TransitionStateAdapter() {
                @Override
                public void onTransitionEnd(MTransition transition, boolean cancel) {
                    // The pop comes first, then the transition leaves the registry, so a later
                    // attachWindow will not find and replay this finished one.
                    mWindowManager.popWindow(false);
                    TransitionManager.getInstance().remove4("paper_edit");
                }
            };
            if (!(editWindow instanceof ImageEditWindow)) {
                closeTrans.onTransitionEnd(null, false);
            } else {
                MTransition trans = TransitionManager.getInstance().get19("paper_edit");
                if (trans == null) {
                    closeTrans.onTransitionEnd(null, false);
                } else {
                    try {
                        TransitionBuilder from = trans.getFromScene().findView("image");
                        TransitionBuilder to = trans.getToScene().findView("image");
                        // These values were written by TransitionLayoutCallback when the window
                        // opened. Widths and heights fall back to the target view's own size, and
                        // centers fall back to 0.
                        int fromWidth = from.getEventHooks().getInt("realwidth", to.getWidth());
                        int fromHeight = from.getEventHooks().getInt("realheight", to.getHeight());
                        int fromCenterX = from.getEventHooks().getInt("centerX", 0);
                        int fromCenterY = from.getEventHooks().getInt("centerY", 0);
                        int toWidth = to.getEventHooks().getInt("realwidth", to.getWidth());
                        int toHeight = to.getEventHooks().getInt("realheight", to.getHeight());
                        int toCenterX = to.getEventHooks().getInt("centerX", 0);
                        int toCenterY = to.getEventHooks().getInt("centerY", 0);

                        //from消失
                        from.setScale(0, 0);
                        to.setScale(1, 1);
                        // Start values are opening-side differences ending at 0 or 1. For example,
                        // centers 540 and 300 give 240 for the X argument, and widths 1000 and 800
                        // give a ratio of 1.25 that runs to 1.
                        to.setFromTo(fromCenterX - toCenterX, 0);
                        to.setFromTranslation(fromCenterY - toCenterY, 0);
                        to.setTranslation(fromWidth * 1f / toWidth, 1f);
                        to.setFromScale(fromHeight * 1f / toHeight, 1f);
                        to.attachTo(from);

                        // The listener must be set before reverse() so the window is popped when
                        // the reverse ends; 300 ms matches the opening duration set in
                        // attachWindow.
                        trans.setStateListener(closeTrans);
                        trans.setDuration(300);
                        trans.reverse();
                    } catch (Exception e) {
                        // Any exception during setup, such as a lookup yielding null, falls back
                        // to popping the window right away.
                        closeTrans.onTransitionEnd(null, false);
                    }
                }
            }
        } else {
            mWindowManager.popWindow(anim);
        }
    }

    /**
     * Shows a loading hint after 300 ms and writes the bitmap to a temporary file on a
     * SaveBitmapTask, passing uploadRunnable as the follow-up step. If the file exists, it is
     * added to the cache and uploaded; success delivers the upload result and the cache key, while
     * upload failure or a missing file delivers nulls. The loading hint is hidden on every branch
     * before deliverResult runs.
     */
    public static void saveEditedImage(ImageEditManager manager, Bitmap bitmap, EditState node) {
        manager.editWindow.getEditorView().showLoadingDelayed(ResourceUtil.getString(R.string.sk_image_edit_excuting), null, 300L);
        // ".imageedit" is appended straight to the directory string, and the file name is the
        // current time in milliseconds.
        String tempDir = TempImageSaver.forBusiness("common").getCurrentDir() + ".imageedit";
        final String tempFileName = tempDir + "/" + System.currentTimeMillis();
        Runnable uploadRunnable = () -> {
            if (FileUtils3.exists(tempFileName)) {
                CacheItem.SmartImageCache item = new CacheItem.SmartImageCache();
                item.setPath(tempFileName);
                CacheManager.getInstance().getCacher().add(item);
                UploadFacade.load(tempFileName).subscribe(url -> {
                    manager.editWindow.getEditorView().hideLoading(null);
                    manager.deliverResult(node, bitmap, url, item.getKey());
                }, t -> {
                    manager.editWindow.getEditorView().hideLoading(null);
                    manager.deliverResult(node, bitmap, null, null);
                });
            } else {
                manager.editWindow.getEditorView().hideLoading(null);
                manager.deliverResult(node, bitmap, null, null);
            }
        };
        ThreadManager.execute(new SaveBitmapTask(bitmap, tempFileName, uploadRunnable));
    }

    /**
     * Builds a successful EditResult. The upload value is stored through setTitle and the cache
     * key through setUrl, so consumers read them from those fields.
     */
    private void deliverResult(EditState node, Bitmap bitmap, String url, String cache) {
        EditResult result = new EditResult(true);
        result.setModified(node.isModified());
        result.setBitmap(bitmap);
        result.setTitle(url);
        result.setUrl(cache);
        if (resultCallback != null) {
            resultCallback.onReceiveValue(result);
            resultCallback = null;
        }
        // Closing is posted rather than called inline, so it runs after the callback has returned.
        ThreadManager.post(2, () -> closeWithTransition(false));
    }

    @SuppressLint({"CheckResult", "RestrictedApi"})
    public void finishEdit(EditState node, Bitmap bitmap) {
        // Turned-off caching, an unmodified state or a null bitmap delivers at once with no upload
        // value or cache key. Otherwise saving moves to a background thread.
        if (!cacheEnabled || node.isModified() == false || bitmap == null) {
            deliverResult(node, bitmap, null, null);
        } else {
            ThreadManager.execute(() -> {
                saveEditedImage(ImageEditManager.this, bitmap, node);
            });
        }
    }

    /**
     * Same as deliverResult but carries no bitmap, upload value or cache key.
     */
    public void finishWithoutImage(EditState node) {
        EditResult result = new EditResult(true);
        result.setModified(node.isModified());
        if (resultCallback != null) {
            resultCallback.onReceiveValue(result);
            resultCallback = null;
        }
        ThreadManager.post(2, () -> closeWithTransition(false));
    }

    /**
     * Filter id 0 answers at once with the original recorder as a success. A tag that is not a
     * FilterPair, or a recorder with no image path, answers with a failure that still carries the
     * original. Otherwise a chain is queued: possibly shrink the image, then run the cache, param,
     * filter upload and cache write steps, with the outcome reported by the listener below.
     */
    public void applyFilter(@NonNull FilterItem filter, @NonNull ToggleState toggleState, @NonNull SignSource origin, @NonNull EditorSession session) {
        if (filter.getId() == 0) {
            OriginConfig config = new OriginConfig(true, (FilterRecorder) origin);
            ((FilterCallback) session).onResult(config);
        } else {
            // The toggle is enabled for every non-zero filter before any check, including requests
            // that then fail.
            toggleState.setEnabled(true);
            Object tag = filter.getTag();
            if (!(tag instanceof ImageEditController.FilterPair)) {
                OriginConfig config = new OriginConfig(false, (FilterRecorder) origin);
                ((FilterCallback) session).onResult(config);
                return;
            }
            CyleRioInfo editInfo = ((ImageEditController.FilterPair) tag).filterEffect;

            FilterRecorder originEdit = (FilterRecorder) origin;
            if (TextUtils.isEmpty(originEdit.getImagePath())) {
                OriginConfig result = new OriginConfig(false, originEdit);
                ((FilterCallback) session).onResult(result);
                return;
            }

            PaperNodeTask filterTask = new PaperNodeTask(
                    ProcessChainBuilder.fromValue(originEdit, OcrImageInfo.class)
                            .thenChainFactory((input, context) -> {
                                // If reading the bounds throws, size stays null and the image
                                // takes the small-image branch.
                                int[] size = null;
                                try {
                                    size = ProImageUtils.getImageBounds(input.getImagePath());
                                } catch (Exception e) {
                                    Log.e("ImageEditManager", "getBitmapSize error", e);
                                }
                                // very large images are decoded and compressed first, reusing a cached result if there is one
                                if (size != null && size[0] * size[1] >= 16_000_000) {
                                    FilterRecorder recorder = processedCache.get(input.getId());
                                    if (recorder != null) {
                                        return ProcessChainBuilder.fromValue(recorder, OcrImageInfo.class);
                                    }
                                    // The large-image sub-chain exports the input, decodes it as
                                    // "origin", compresses it, then wraps the result for the rest
                                    // of the chain.
                                    ExportNode exportNode = new ExportNode(ImageEditManager.this, "get", input);
                                    return new ChainBuilderView<>(ProcessChainBuilder.fromNode(exportNode)
                                            .then(new BitmapDecoder<>("origin"))
                                            .then(new PicCompressProcessNode<>("origin", true))
                                            .thenFunction("convert", new WrapResultNode()));
                                } else {
                                    return ProcessChainBuilder.fromValue(input, OcrImageInfo.class);
                                }
                            })
                            .thenFunction("cache", new CacheUploadNode())
                            .thenFunction("param", new RectifyNode(editInfo))
                            .then(new FilterUploadNode2<>())
                            .then(new CacheWriteNode(ImageEditManager.this, "convert", originEdit).setEnableCacheOutput(true))
            );
            filterTask.withTag("doc_filter");
            filterTask.withBizName("image_edit");
            // The task is given MainThreadExecutor as its executor; tag and business name group it
            // with the other doc filter tasks.
            filterTask.withExecutor(MainThreadExecutor.getInstance());
            filterTask.addListener(new ProcessListener() {
                @Override
                public void onNodeMessage(int resultCode, IProcessNode node, Object message) {

                }

                @Override
                public void onNodeResult(boolean success, @Nullable IProcessNode<?, ?, ?> node) {
                    // A success that carries a node hands back the node's consumed value as a
                    // FilterRecorder; any other result reports a failure with no recorder.
                    if ((success) && (node != null)) {
                        FilterRecorder filterBg = (FilterRecorder) node.consume();
                        OriginConfig result = new OriginConfig(true, filterBg);
                        ((FilterCallback) session).onResult(result);
                    } else {
                        OriginConfig result = new OriginConfig(false, null);
                        ((FilterCallback) session).onResult(result);
                    }
                }

                @Override
                public void onNodeCancel(IProcessNode node) {

                }

                @Override
                public void onNodeFinish(@Nullable IProcessNode<?, ?, ?> node) {
                    // onNodeFinish reports a failed, empty config on its own, apart from anything
                    // onNodeResult already sent.
                    OriginConfig result = new OriginConfig(false, null);
                    ((FilterCallback) session).onResult(result);
                }

                @Override
                public void onStart() {

                }
            });
            // A fresh OcrImageInfo serves as the task key, so each call adds a separate task
            // instead of replacing an earlier one.
            OcrImageInfo task = new OcrImageInfo();
            taskManager.addTask(task, filterTask);
        }
    }

    public void setResultCallback(ValueCallback2<EditResult> callback) {
        this.resultCallback = callback;
    }

    /**
     * Stores the window first, because both the close path and the callback passed below read
     * editWindow. If "paper_edit" is registered, the target scene is prepared with
     * TransitionLayoutCallback and the 300 ms transition starts.
     */
    public void attachWindow(ImageEditWindow window) {
        editWindow = window;
        if (window instanceof ImageEditWindow) {
            MTransition trans = TransitionManager.getInstance().get19("paper_edit");
            if (trans != null) {
                trans.getToScene().prepare(editWindow, new TransitionLayoutCallback(this, trans));
                trans.setDuration(300);
                trans.start();
            }
        }
    }

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }

    @Override
    public void onDestroy() {
        // An undelivered result is reported as EditResult(false) before teardown. This, and
        // onWindowExitEvent, dereference editWindow, so attachWindow must have run.
        super.onDestroy();
        EditResult result = new EditResult(false);
        if (resultCallback != null) {
            resultCallback.onReceiveValue(result);
            resultCallback = null;
        }
        editWindow.getEditorView().destroyEditor();
        taskManager.clearAll();
        resultCallback = null;
        TransitionManager.getInstance().remove4("paper_edit");
    }

    @Override
    public void onWindowExitEvent(boolean immediately) {
        // The immediately flag is not used; the exit is always handed to the editor view.
        editWindow.getEditorView().requestExit();
    }

    /**
     * Only a VIP item whose tag is a FilterPair with non-empty hint text goes through the purchase
     * check, with the callback wrapped in SvipCallback. Every other case answers true at once.
     */
    public void checkScanResult(FilterItem filterItem, ValueCallback<Boolean> callback) {
        if (filterItem.isVip()) {
            Object obj = filterItem.getTag();
            if (!(obj instanceof ImageEditController.FilterPair)) {
                callback.onReceiveValue(true);

            } else {
                FilterInfo2 filterInfo2 = ((ImageEditController.FilterPair) obj).filterItem;
                String hint = null;
                if (filterInfo2 != null) {
                    hint = filterInfo2.getHintText();
                }
                if (!TextUtils.isEmpty(hint)) {
                    svipHelper.checkAndOpenPurchase(hint, "meltabex", null, new SvipCallback(callback));
                } else {
                    callback.onReceiveValue(true);
                }
            }
        } else {
            callback.onReceiveValue(true);
        }
    }

    /**
     * Static accessors that let same-package helpers reach the private cache and window; the map
     * is returned as a raw HashMap.
     */
    static HashMap getProcessedCache(ImageEditManager imageEditManager) {
        return imageEditManager.processedCache;
    }

    static ImageEditWindow getEditWindow(ImageEditManager imageEditManager) {
        return imageEditManager.editWindow;
    }
}

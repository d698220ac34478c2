/*
 * Opens the image editor when a SHOW_IMAGE_EDIT_WINDOW message arrives. It checks the session
 * state and creates an ImageEditManager that acts as the editor's observer, callback, window
 * callback and result sink. It configures a LorlaTroBuilder with tools, doc filters, a bitmap
 * store, a temp cache directory and a stat reporter. It then loads the session bitmap into the
 * built editor view and pushes a window holding it. The nested logger, bitmap codec and two
 * reporters are plug-ins handed to the builder or to LogFacade, and FilterPair carries each doc
 * filter's config data as the item's tag.
 */
package com.alrivik.feature.selsara.lorlatro;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;

import com.bririlin.browser.R;
import com.bririlin.qieditorui.EventReporter;
import com.bririlin.qieditorui.QIEditUIMode;
import com.bririlin.qieditorui.LorlaTroBuilder;
import com.bririlin.qieditorui.business.asset.AssetEditorView;
import com.bririlin.qieditorui.toolbar.QIToolType;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.crashsdk.CrashSDKWrapper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.PrivatePathConfig;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.FilterConfigCmsModel;
import com.alrivik.feature.study.edit.FilterConfigManager;
import com.alrivik.feature.study.edit.CyleRioInfo;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.feature.study.main.util.ImageSourceUtils;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.imagecache.BitmapDiskCache;
import app.imagecache.TransformState;

import imagecodec.BitmapDecoder;

import lorlatro.layer.RefCountedBitmap;

import edit.EditResult;
import edit.EditSessionState;

import imageedit.FilterRecorder;

import common.util.Assertions2;
import common.util.LogFacade;

import editor.tool.EditorToolItem;

import app.file2.FileUtils3;

import app.image3.ImageCompressor2;

import logging.ILogger2;

import app.context2.Logger2;

import message.MessageIds;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import app.util5.StringUtils2;

import crash.log.StatLogger;

public class ImageEditController extends BaseController {

    @Override
    public void onNotification(int msgId, Message msg) {

    }

    @Override
    public void onMessage(int msgId, Message msg) {
        // Only this message id is handled, and msg.obj must then be an EditSessionState.
        if (msgId == MessageIds.SHOW_IMAGE_EDIT_WINDOW) {
            EditSessionState state = (EditSessionState) msg.obj;
            // Without a bitmap or an original path there is nothing to edit, so the pipeline gets
            // a failed EditResult at once and no window is built.
            if (state.getBitmap() == null || state.getOriginalPath() == null) {
                state.getPipeline().onReceiveValue(new EditResult(false));
                return;
            }
            ImageEditManager manager = new ImageEditManager(getWindowManager());
            manager.setResultCallback(state.getPipeline());
            // Caching of edit results follows whether the session was already saved.
            manager.setCacheEnabled(state.isSaved());
            String cachePath = PrivatePathConfig.getMainDirectoryPath("dir_pic_camera_temp") + File.separator;
            ArrayList<EditorToolItem> toolItems = new ArrayList<>();
            List<QIEditUIMode> modes = state.getModes();
            // A null or empty mode list falls back to all four tools in the order filter,
            // graffiti, mosaic, text. Otherwise the toolbar follows the order of the given modes,
            // and a mode with no branch below adds no tool.
            if (modes == null || modes.isEmpty()) {
                modes = Arrays.asList(QIEditUIMode.DOC_FILTER, QIEditUIMode.GRAFFITI, QIEditUIMode.MOSAIC, QIEditUIMode.TEXT);
            }
            for (QIEditUIMode mode : modes) {
                if (mode == QIEditUIMode.MOSAIC) {
                    toolItems.add(new EditorToolItem(QIToolType.MOSAIC, ResourceUtil.getString(R.string.ImageEditController_d3b0f516), R.drawable.toolbar_mosaic));
                } else if (mode == QIEditUIMode.GRAFFITI) {
                    toolItems.add(new EditorToolItem(QIToolType.GRAFFITI, ResourceUtil.getString(R.string.ImageEditController_a7fffc09), R.drawable.toolbar_handwrite));
                } else if (mode == QIEditUIMode.DOC_FILTER) {
                    toolItems.add(new EditorToolItem(QIToolType.DOC_FILTER, ResourceUtil.getString(R.string.ImageEditController_7103f51d), R.drawable.toolbar_doc_filter));
                } else if (mode == QIEditUIMode.TEXT) {
                    toolItems.add(new EditorToolItem(QIToolType.TEXT, ResourceUtil.getString(R.string.ImageEditController_48aa2657), R.drawable.toolbar_inset_text));
                }
            }
            // Both reporters get the session's result URL as their entry param, and only one of
            // them is handed to the builder.
            EventReporter reporter = new VisualStatReporter();
            ((VisualStatReporter) reporter).setEntry(state.getResultUrl());
            PreviewStatReporter previewReporter = new PreviewStatReporter();
            previewReporter.setEntry(state.getResultUrl());
            // Assertions2 checks run only in dev releases.
            Assertions2.setEnabled(ReleaseConfig.isDevRelease());
            LorlaTroBuilder builder = new LorlaTroBuilder(getActivity());
            builder.setObserver(manager);
            builder.setStore(new BitmapIoHelper());
            builder.setCachePath(cachePath);
            builder.setDocFilters(parseDocFilterConfig());
            builder.setToolItems(toolItems);
            builder.setCallback(manager);
            LogFacade.setLogger(sLogger);
            // Cropped sessions report under preview event names; all other sessions use the visual
            // reporter, which keeps event ids as given.
            builder.setReporter(state.isCropped() ? previewReporter : reporter);
            builder.setEnabled(false);
            AssetEditorView editorView = builder.buildAssetEditor();

            // The transform starts unrotated with no crop corners. One FilterRecorder for the
            // original path, with the session cache path as its path, serves as main image, crop
            // source and mask. The name and share URL travel as the file_id and file_entry extras.
            TransformState transformState = new TransformState();
            FilterRecorder editInfo = new FilterRecorder(state.getOriginalPath());
            editInfo.setPath(state.getCachePath());
            transformState.setMainImage(editInfo);
            transformState.setRotation(0);
            transformState.setCropCorners(null, editInfo);
            transformState.setMaskImage(editInfo);
            transformState.putExtra("file_id", state.getName());
            transformState.putExtra("file_entry", state.getShareUrl());
            // The session bitmap is wrapped for reference counting before the editor view takes
            // it.
            RefCountedBitmap refCountedBitmap = new RefCountedBitmap(state.getBitmap());
            editorView.loadSource(transformState, refCountedBitmap);
            ImageEditWindow window = new ImageEditWindow(getContext(), editorView);
            window.setWindowCallBacks(manager);
            // The manager holds the window before pushWindow shows it.
            manager.attachWindow(window);
            getWindowManager().pushWindow(window, false);
        }
    }

    /**
     * Logger given to LogFacade. Each call writes to ULog, then in dev releases adds the line to
     * the crash report's cached info as "LorlaTro[tag]:msg", and in other releases adds a
     * timestamped "tag:msg" entry to StatLogger.
     */
    private static final ILogger2 sLogger = new ILogger2() {
        @Override
        public void i(String tag, String msg) {
            ULog.i(tag, msg);
            if (ReleaseConfig.isDevRelease()) {
                CrashSDKWrapper.addCachedInfo("user_action:", "LorlaTro[" + tag + "]:" + msg);
            } else {
                StatLogger.getInstance().addEntry("LorlaTro", System.currentTimeMillis(), tag + ":" + msg);
            }
        }

        @Override
        public void e(String tag, String msg) {
            ULog.e(tag, msg);
            if (ReleaseConfig.isDevRelease()) {
                CrashSDKWrapper.addCachedInfo("user_action:", "LorlaTro[" + tag + "]:" + msg);
            } else {
                StatLogger.getInstance().addEntry("LorlaTro", System.currentTimeMillis(), tag + ":" + msg);
            }
        }

        // Logs at error level. Outside dev releases it also posts an exception upload whose text
        // joins prefix, tag and message with underscores, so tag "Crop" and msg "fail" give
        // "LorlaTro_Crop_fail".
        @Override
        public void a(String tag, String msg) {
            ULog.e(tag, msg);
            if (ReleaseConfig.isDevRelease()) {
                CrashSDKWrapper.addCachedInfo("user_action:", "LorlaTro[" + tag + "]:" + msg);
            } else {
                StatLogger.getInstance().addEntry("LorlaTro", System.currentTimeMillis(), tag + ":" + msg);
                StatLogger recorder = StatLogger.getInstance();
                String tagMsg = "LorlaTro_" + tag + "_" + msg;
                ThreadManager.post(() -> StatLogger.uploadException(recorder, tagMsg, false));
            }
        }
    };

    /**
     * Tag set on each doc filter item that pairs the config entry with its effect info;
     * filterEffect is null when a type 0 entry has no info.
     */
    public static class FilterPair {

        public final FilterInfo2 filterItem;

        public final CyleRioInfo filterEffect;

        public FilterPair(FilterInfo2 filterItem, CyleRioInfo filterEffect) {
            this.filterItem = filterItem;
            this.filterEffect = filterEffect;
        }
    }

    /**
     * Builds the editor's doc filter list from the "asset_image_edit" config. An original item of
     * type 0, with a local thumbnail and no badge, always comes first, followed by one item per
     * config filter in config order.
     */
    private List<com.bririlin.qieditorui.docfilter.FilterItem> parseDocFilterConfig() {
        FilterConfigCmsModel.Config config = FilterConfigManager.getInstance().getConfig("asset_image_edit").getConfigData();
        List<com.bririlin.qieditorui.docfilter.FilterItem> list = new ArrayList<>();
        list.add(new com.bririlin.qieditorui.docfilter.FilterItem(0, ResourceUtil.getString(R.string.ImageEditController_645c2a0c), ResourceUtil.getBitmap("edit_window_filter_origin.png"), false, null));
        for (FilterInfo2 e : config.getFilterList()) {
            CyleRioInfo info = config.getInfoMap().get(e.getType());
            // Filters with no effect info in the config map are dropped, except type 0, which is
            // kept with a null effect.
            if (info == null && e.getType() != 0) {
                continue;
            }
            // Each item takes type, title, a thumbnail resolved from the subtitle and the
            // selectable flag, and every item gets the same corner badge, decoded anew from
            // resources.
            com.bririlin.qieditorui.docfilter.FilterItem item = new com.bririlin.qieditorui.docfilter.FilterItem(
                    e.getType()
                    , e.getTitle()
                    , pareDocFilterBitmap(e.getSubtitle())
                    , e.isSelectable()
                    , BitmapFactory.decodeResource(getContext().getResources(), R.drawable.doc_filter_right_top_svip_icon)
            );
            item.setTag(new FilterPair(e, info));
            list.add(item);
        }
        return list;
    }

    /**
     * The subtitle names the thumbnail source. Only a BitmapDrawable yields a bitmap; any other
     * drawable, or none, gives null and so no thumbnail.
     */
    private Bitmap pareDocFilterBitmap(String subtitle) {
        Drawable drawable = ImageSourceUtils.getDrawable(subtitle);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    /**
     * Bitmap store for the editor. Decoding goes through ProImageUtils.decodeScaled, JPEG output
     * through ImageCompressor2, and every other format through the disk cache's default codec.
     */
    private static class BitmapIoHelper implements BitmapDecoder {

        private final BitmapDecoder delegate;
        public BitmapIoHelper() {
            delegate = new BitmapDiskCache.DefaultBitmapCodec();
        }

        @Override
        public Bitmap decode(String path, Bitmap.Config config) {
            return ProImageUtils.decodeScaled(path, 5000L);
        }

        @Override
        public String compress(Bitmap image, Bitmap.CompressFormat format, String out, int quality) {
            try {
                if (format == Bitmap.CompressFormat.JPEG) {
                    // Quality is scaled from a 0–100 value to a fraction, so 90 becomes 0.9f.
                    byte[] data = ImageCompressor2.compressJpeg(image, quality / 100f, false);
                    FileUtils3.writeBytes(new File(out), data, false);
                    // The JPEG path is returned only if the file exists after writing. Otherwise,
                    // and on any exception, which is logged, the result is null.
                    if (FileUtils3.exists(out)) {
                        return out;
                    }
                } else {
                    return delegate.compress(image, format, out, quality);
                }
            } catch (Exception e) {
                Logger2.logStackTrace();
            }
            return null;
        }
    }

    /**
     * Reporter for cropped sessions. Events go under the "page_visual_preview" type whatever
     * eventType is passed, with the event id rewritten to its preview form.
     */
    private static class PreviewStatReporter implements  EventReporter {
        private String entry;

        @Override
        public void trackEvent(String page, String eventId, String eventType, HashMap<String, String> params) {
            StatEvent e = StatEvent.create("page_visual_preview", page, toPreviewEventName(eventId));
            fillParams(params);
            StatAgent.trackEvent(e, params);
        }

        @Override
        public void trackEventResult(String page, String eventId, String eventType, HashMap<String, String> params) {
            StatEvent e = StatEvent.create("page_visual_preview", page, toPreviewEventName(eventId));
            fillParams(params);
            StatAgent.trackEventResult(e, params);
        }

        /**
         * Replaces the second segment of a four-part dotted spm with "preview", so "a.b.c.d"
         * becomes "a.preview.c.d". Blank ids and ids with any other segment count are returned
         * unchanged.
         */
        private String toPreviewEventName(String spm) {
            if (StringUtils2.isBlank(spm)) {
                return spm;
            }
            String[] pieces = StringUtils2.split2(spm, ".");
            if (pieces.length != 4) {
                return spm;
            }
            return SpmUtils.joinWithDots(pieces[0], "preview", pieces[2], pieces[3]);
        }

        /**
         * Writes into the caller's map in place before it is sent, so params must not be null;
         * entry is null until setEntry is called.
         */
        private void fillParams(HashMap<String, String> params) {
            params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
            params.put("entry", entry);
            params.put("page_entry", "scan_document");
            params.put("ev_ct", "visual");
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }
    }

    /**
     * Default reporter: event type and id pass through unchanged, and the params get member level,
     * entry and ev_ct but no page_entry.
     */
    private static class VisualStatReporter implements  EventReporter {
        private String entry;

        @Override
        public void trackEvent(String page, String eventId, String eventType, HashMap<String, String> params) {
            StatEvent e = StatEvent.create(eventType, page, eventId);
            fillParams(params);
            StatAgent.trackEvent(e, params);
        }

        @Override
        public void trackEventResult(String page, String eventId, String eventType, HashMap<String, String> params) {
            StatEvent e = StatEvent.create(eventType, page, eventId);
            fillParams(params);
            StatAgent.trackEventResult(e, params);
        }

        private void fillParams(HashMap<String, String> params) {
            params.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
            params.put("entry", entry);
            params.put("ev_ct", "visual");
        }

        public void setEntry(String entry) {
            this.entry = entry;
        }
    }
}

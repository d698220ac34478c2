/*
 * Sends analytics for the image picker. The three report methods build a shared map from an
 * ImagePickerConfig and send it through StatAgent with a fixed page, event name and SPM path;
 * reportLoadError instead sends the error text with device, SDK level, permission and size details
 * through StatAgent2 under event id 19999.
 */
package com.alrivik.feature.study.imagepicker;

import android.os.Build;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatAgent2;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class ImagePickStats {

  /**
   * 埋点方法：用于统计文件夹的点击。
   */
  public static void reportFolderClick(ImagePickerConfig config) {
    HashMap<String, String> args = new HashMap<>(buildCommonParams(config));
    StatAgent.trackClick(
        StatEvent.create(
            "page_visual_camera", "picture_classify_folder", SpmUtils.joinWithDots("visual", "camera", "picture_classify_folder", "click"), "visual"),
        args
    );
  }

  /**
   * 埋点方法：用于统计图片分类的点击。
   */
  public static void reportClassifyClick(ImagePickerConfig config) {
    HashMap<String, String> args = new HashMap<>(buildCommonParams(config));
    StatAgent.trackClick(
        StatEvent.create(
            "page_visual_camera", "picture_classify_click", SpmUtils.joinWithDots("visual", "camera", "picture_classify", "click"), "visual"),
        args
    );
  }

  /**
   * 埋点方法：用于统计分类页面的展示。
   */
  public static void reportClassifyPageShow(ImagePickerConfig config) {
    HashMap<String, String> args = new HashMap<>(buildCommonParams(config));
    StatAgent.trackExposure(
        StatEvent.create(
            "page_visual_camera", "picture_classify_page_show", SpmUtils.joinWithDots("visual", "camera", "picture_classify_page", "show"), "visual"),
        args
    );
  }


  /**
   * 构建一些公共的参数
   */
  private static HashMap<String, String> buildCommonParams(ImagePickerConfig config) {
    HashMap<String, String> args = new HashMap<>();

    // The tab keys are added only when a sub-tab id is present; all other keys are always added.
    NorsaNixID norsaNixID = config.subTabId;
    if (norsaNixID != null) {
      args.put("sub_tab", norsaNixID.getSubTab());
      args.put("tab_type", norsaNixID.getTab());
    }
    args.put("entry", config.getScene());
    // An auto-crop config is labeled as the album page, any other as the camera page.
    args.put("picture_classify_page", (config.getAutoCrop() ? "album" : "camera"));
    args.put("qc_mode", "normal");
    args.put("qc_type", "native");
    args.put("camera_member", String.valueOf(ScanMemberManager.getInstance().getMemberLevel()));
    return args;
  }

  public static void reportLoadError(String err, boolean hasPermission, int cursorSize) {
    HashMap<String, String> stats = new HashMap<>();
    stats.put("ev_ct", "visual");
    stats.put("error_info", err);
    stats.put("has_permission", hasPermission ? "1" : "0");
    stats.put("device_model", Build.MODEL);
    stats.put("device_brand", Build.BRAND);
    // Carries whatever count the caller passes: a cursor row count, a parsed list size or the
    // number of files loaded so far.
    stats.put("cursor_size", String.valueOf(cursorSize));
    stats.put("s_version", String.valueOf(Build.VERSION.SDK_INT));
    StatAgent2.track(null, 19999, "camera_image_picker_load_error", null, stats);
  }
}

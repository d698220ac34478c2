/*
 * Dispatches Flutter calls by method name: the two screenshot calls toggle FLAG_SECURE on the
 * current Activity window and reply true at once, while requestCourseVideo replies later from
 * CourseLearnModel's callback, posted to the UI thread; unknown names get notImplemented.
 */
package app.bridge5;

import android.app.Activity;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.context2.AppContextHolder;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.learn.CourseLearnModel;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

/**
 * 处理课程学习相关的 Flutter 方法调用：截屏开关，以及按 chapter_id 和 video_id 请求课程视频播放地址
 */
public class LearnMethodCallHandler implements MethodChannel.MethodCallHandler {

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
    switch (call.method) {
      case "enableScreenShot":
        ((Activity) AppContextHolder.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        result.success(true);
        break;
      case "disableScreenShot":
        ((Activity) AppContextHolder.getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        result.success(true);
        break;
      case "requestCourseVideo":

        String chapterId = call.argument("chapter_id");
        String videoId = call.argument("video_id");
        ULog.i("LearnCallHandler","onMethodCall requestCourseVideo chapterId="+chapterId+", videoId="+videoId);
        // The Dart side must send isPlayTrialVideo, because the argument is unboxed to a primitive
        // boolean; it is passed on as 1 or 0.
        boolean isPlayTrialVideo = call.argument("isPlayTrialVideo");
        CourseLearnModel.requestCourseVideoInfo(chapterId,videoId,isPlayTrialVideo ? 1 : 0,new CourseLearnModel.VideoInfoCallback(){
          @Override
          public void onSuccess(boolean isEncryptVideo, @NonNull String playUrl, @Nullable String encryptKey) {
            HashMap<String, Object> hashMap = new HashMap<>(4);
            hashMap.put("playUrl", playUrl);
            hashMap.put("isEncryptVideo", isEncryptVideo);
            // encryptKey is added only for encrypted videos, so Dart receives either two or three
            // entries.
            if(isEncryptVideo){
              hashMap.put("encryptKey", encryptKey);
            }
            // Both replies are posted to the UI thread, because Flutter expects method results on
            // the platform thread, whichever thread the callback runs on.
            ThreadManager.runOnUiThread(() -> result.success(hashMap));
          }

          @Override
          public void onFail(String errorCode, String errorMsg) {
            ThreadManager.runOnUiThread(new ErrorReplyTask(result,errorCode, errorMsg));
          }
        });
        break;
      default:
        result.notImplemented();
    }
  }
}

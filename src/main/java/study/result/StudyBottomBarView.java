/*
 * Contract for the result page's bottom bar: attach it to a container, render its config and
 * buttons from JSON, reset it and set its title. It also takes page data and result context, shows
 * bubble tips with a repeat count, exposes its root view and tears down on destroy.
 */
package study.result;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.study.result.CameraResultBuilder;
import com.alrivik.feature.study.result.pop.CameraResultPopLiveData;
import com.alrivik.feature.study.result.webbg.StudyBubbleTipsConfigData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 结果页底bar
 */
public interface StudyBottomBarView {

    /**
     * 将底bar传入布局中
     *
     * @param bottomContainer 底bar容器
     * @param layoutParams    底bar的布局参数
     */
    void attachBottomBar(ViewGroup bottomContainer, FrameLayout.LayoutParams layoutParams);

    /**
     * 渲染底bar的配置
     *
     * @param params 配置信息
     */
    void renderConfig(JSONObject params);

    /**
     * 渲染底bar的按钮区域
     *
     * @param buttons 按钮信息
     */
    void renderButtons(JSONArray buttons);

    /**
     * 底bar还原为初始状态
     */
    void reset();

    /**
     * 输入并展示底bar内容标题
     *
     * @param barTitle 底bar标题内容
     */
    void setBottomTitle(String barTitle);

    void setCameraResultPageVModel(CameraResultPopLiveData questionSearchPageVModel);

    void setResultContext(CameraResultBuilder<?> cameraResultBuilder);

    void showBubbleTips(StudyBubbleTipsConfigData bubbleTipsConfigData, int repeatTime);

    View getBottomBar();

    void onDestroy();
}

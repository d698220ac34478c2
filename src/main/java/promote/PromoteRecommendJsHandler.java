package promote;

import com.alrivik.feature.webwindow.injection.jssdk.handler.UnsupportedJsApiHandler;

/**
 * Serves "promote.getRecommend". No page-side caller in the tree shows its parameters or answer, so it
 * answers INVALID_METHOD ("not supported").
 */
public class PromoteRecommendJsHandler extends UnsupportedJsApiHandler {
}

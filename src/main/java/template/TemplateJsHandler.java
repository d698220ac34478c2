package template;

import com.alrivik.feature.webwindow.injection.jssdk.handler.UnsupportedJsApiHandler;

/**
 * Serves the "template." / "templateHistory." / "generateHistory." JS calls of the video template
 * pages. No page-side caller in the tree shows their parameters or answers, so every call answers INVALID_METHOD
 * ("not supported").
 */
public class TemplateJsHandler extends UnsupportedJsApiHandler {
}

package study.ocr;

import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

/**
 * The window callbacks of the web result page; whoever configures the page supplies them.
 */
public abstract class WebResultConfig implements WindowCallbacks {
}

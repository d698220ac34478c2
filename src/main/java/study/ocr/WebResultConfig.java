package study.ocr;

import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;

/**
 * Compiles only while WindowCallbacks declares no abstract methods.
 */
public class WebResultConfig implements WindowCallbacks {
}

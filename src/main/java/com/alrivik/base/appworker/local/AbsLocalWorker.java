package com.alrivik.base.appworker.local;

import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;

/**
 * Groups the nested types that callers name as AbsLocalWorker.*.
 */
public final class AbsLocalWorker {

    static class WebContext extends BaseContext {
        @Override
        @JSIInterface
        public String getType() {
            return null;
        }

        @Override
        public String getInitJS() {
            // Defines window and self as the global object, with location, document and navigator as
            // empty objects, so scripts that touch these browser globals do not fail on a missing
            // name.
            return "window = this; self = this; window.location = {}; window.document = {}; window.navigator = {};";
        }
    }
}

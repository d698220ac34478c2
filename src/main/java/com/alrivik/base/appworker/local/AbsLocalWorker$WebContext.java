package com.alrivik.base.appworker.local;

import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;

class AbsLocalWorker$WebContext extends BaseContext {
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

/*
 * Value source for a developer menu item. Each read looks up the current content of the held
 * injection script by its source name, so the item shows live content.
 */
package com.alrivik.feature.setting.developer.customize;

import com.alrivik.feature.webwindow.injection.JavascriptInjection;

import devsetting.DevSettingValue;

class JsInjectionValueHolder implements DevSettingValue {

    final JavascriptInjection.InjectionScript script;

    JsInjectionValueHolder(JavascriptInjection.InjectionScript script) {
        this.script = script;
    }

    @Override
    public Object getValue() {
        return JavascriptInjection.getInstance().getScriptContent(script.getSrcName());
    }

    @Override
    public void setValue(Object value) {

    }
}

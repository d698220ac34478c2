// Stand-in for the maker's on-device AI SDK template expression "default" (not taken from any registry): gives the
// first argument that is not empty, so a template can name fallbacks (default(value, fallback)); "" when all are empty.
package com.taobao.android.wama.ubox;

import com.uc.ubox.expression.AbsExpression;

public class DefaultExpression extends AbsExpression {

    @Override
    protected String onCall(String name, String[] args) {
        if (args != null) {
            for (String arg : args) {
                if (arg != null && !arg.isEmpty()) {
                    return arg;
                }
            }
        }
        return "";
    }
}

package app.web;

import com.uc.application.pelvedor.AppWorkerService;
import com.uc.base.module.service.ServiceLocator;

/**
 * Builds a JavaScript statement that passes data to PelveDor.onMessage as a template literal.
 */
public class JsStringUtils {
    public static String buildOnMessageCall(String data) {
        String postWorkerMessage = "PelveDor.onMessage(`" + escapeTemplateLiteral(data) + "`);";
        String enable_opt = ServiceLocator.get3(AppWorkerService.class).getConfig("appworker_enable_on_message_opt", "1");
        if ("1".equals(enable_opt)) {
            // The guard has no braces, so it covers only the call after it. The config default "1"
            // keeps the guard on unless the config says otherwise.
            postWorkerMessage = "if ('undefined' !== typeof PelveDor && 'function' === typeof PelveDor.onMessage)" + postWorkerMessage;
        }
        return postWorkerMessage;
    }

    /** The same onMessage call, under the name the worker bridges use. */
    public static String escape(String data) {
        return buildOnMessageCall(data);
    }

    /** The same onMessage call, under the name the app-layer bridge uses. */
    public static String format(String data) {
        return buildOnMessageCall(data);
    }

    private static String escapeTemplateLiteral(String data) {
        // A null payload becomes the text "null" inside the backticks, so the worker receives a
        // string, not JavaScript null.
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(data.length() + 16);
        for (int i = 0; i < data.length(); i++) {
            char ch = data.charAt(i);
            // Escaping backslash, backtick and dollar keeps data from closing the literal or
            // opening a ${} substitution. For example, a`b becomes a\`b.
            if (ch == '\\' || ch == '`' || ch == '$') {
                sb.append('\\');
            }
            sb.append(ch);
        }
        return sb.toString();
    }
}

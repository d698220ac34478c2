/*
 * Carries a code, a title and content as a WebParams payload, together with a callback that
 * expects a Boolean answer; the constructor alone sets the fields and checks none of them.
 */
package webkit.param;

import android.webkit.ValueCallback;

public class BooleanCallbackParams implements WebParams {
    private int code;
    private String content;
    private String title;
    private ValueCallback<Boolean> callback;

    public BooleanCallbackParams(int code, String title, String content, ValueCallback<Boolean> callback) {
        this.code = code;
        this.callback = callback;
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public int getCode() {
        return code;
    }

    public ValueCallback<Boolean> getCallback() {
        return callback;
    }

    public String getContent() {
        return content;
    }

}

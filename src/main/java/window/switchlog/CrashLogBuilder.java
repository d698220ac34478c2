package window.switchlog;

import com.uc.crashsdk.export.CustomLogInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the parts of one custom crash log (named fields, a message, a body and a stack trace)
 * and builds the CustomLogInfo handed to the crash SDK. The several names of each setter are kept
 * for their callers; each one hands on to a single body.
 */
public class CrashLogBuilder {

    private final String logType;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final StringBuilder body = new StringBuilder();
    private String message;
    private String stackTrace;
    private boolean addHeader;
    private boolean uploadNow;

    public CrashLogBuilder(String logType) {
        this.logType = logType;
    }

    /** A named field, written as a "key: value" line ahead of the body. A null value removes it. */
    public CrashLogBuilder addField(String key, String value) {
        if (key != null) {
            if (value == null) {
                fields.remove(key);
            } else {
                fields.put(key, value);
            }
        }
        return this;
    }

    public CrashLogBuilder putProperty(String key, String value) {
        return addField(key, value);
    }

    public CrashLogBuilder putHeader(String key, String value) {
        return addField(key, value);
    }

    public CrashLogBuilder setTitle(String title) {
        return addField("title", title);
    }

    public CrashLogBuilder setTag(String tag) {
        return addField("tag", tag);
    }

    public CrashLogBuilder setCustomField(String customField) {
        return addField("custom_field", customField);
    }

    public CrashLogBuilder setExtraInfo(String extraInfo) {
        return addField("extra_info", extraInfo);
    }

    public CrashLogBuilder setStackKey(String stackKey) {
        return addField("stack_key", stackKey);
    }

    public CrashLogBuilder setContentMd5(String md5) {
        return addField("content_md5", md5);
    }

    public CrashLogBuilder setCaptured(boolean captured) {
        return addField("captured", String.valueOf(captured));
    }

    public CrashLogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    /** Replaces the body. */
    public CrashLogBuilder setContent(String content) {
        body.setLength(0);
        return appendContent(content);
    }

    /** Adds to the body; each part ends with a line break. */
    public CrashLogBuilder appendContent(String content) {
        if (content != null) {
            body.append(content);
            if (content.length() > 0 && content.charAt(content.length() - 1) != '\n') {
                body.append('\n');
            }
        }
        return this;
    }

    public CrashLogBuilder appendBody(String content) {
        return appendContent(content);
    }

    public CrashLogBuilder setStackTrace(String stackTrace) {
        this.stackTrace = stackTrace;
        return this;
    }

    public CrashLogBuilder setStack(String stack) {
        return setStackTrace(stack);
    }

    /** Whether the SDK writes its standard header (and footer) around the log. */
    public CrashLogBuilder setAddHeader(boolean addHeader) {
        this.addHeader = addHeader;
        return this;
    }

    /** Whether the log is uploaded right after it is written. */
    public CrashLogBuilder setUploadNow(boolean uploadNow) {
        this.uploadNow = uploadNow;
        return this;
    }

    public CrashLogBuilder setUploadImmediately(boolean uploadNow) {
        return setUploadNow(uploadNow);
    }

    public CrashLogBuilder setImmediate(boolean uploadNow) {
        return setUploadNow(uploadNow);
    }

    public CrashLogBuilder setReport(boolean uploadNow) {
        return setUploadNow(uploadNow);
    }

    public CrashLogBuilder setUploadEnabled(boolean uploadNow) {
        return setUploadNow(uploadNow);
    }

    public CrashLogBuilder setEnabled(boolean uploadNow) {
        return setUploadNow(uploadNow);
    }

    public CustomLogInfo build() {
        StringBuffer data = new StringBuffer();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            data.append(field.getKey()).append(": ").append(field.getValue()).append('\n');
        }
        if (message != null) {
            data.append("message: ").append(message).append('\n');
        }
        if (body.length() > 0) {
            data.append(body);
        }
        if (stackTrace != null) {
            data.append("stack:\n").append(stackTrace).append('\n');
        }
        CustomLogInfo info = new CustomLogInfo(data, logType);
        info.mAddHeader = addHeader;
        info.mAddFooter = addHeader;
        info.mUploadNow = uploadNow;
        return info;
    }
}

package multipart;

import okhttp3.MultipartBody;

/**
 * A plain text form field (UTF-8).
 */
public class TextPart extends FormPart {
    private final String value;

    public TextPart(String name, String value) {
        super(name);
        this.value = value == null ? "" : value;
    }

    public String getValue() {
        return value;
    }

    @Override
    void addTo(MultipartBody.Builder builder) {
        builder.addFormDataPart(name, value);
    }
}

package multipart;

import okhttp3.MultipartBody;

/**
 * One named part of a multipart/form-data request body.
 */
public abstract class FormPart {
    protected final String name;

    protected FormPart(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Adds this part, with its Content-Disposition, to the body being built. */
    abstract void addTo(MultipartBody.Builder builder);
}

package multipart;

/**
 * The multipart/form-data body under the name the solve-request handler uses; same encoding as
 * {@link MultipartBody2}.
 */
public class MultipartBody extends MultipartBody2 {
    public MultipartBody(FormPart... parts) {
        super(parts);
    }
}

/*
 * Returns the raw response body as a String, decoded with the platform default charset.
 */
package app.userop.api;

public class StringApiRequest extends BaseSignRequest {

    @Override
    protected String getPath() {
        return "/api/sd6hJds8SIgn/pDChohbxo82nCoIn";
    }

    @Override
    protected Object parse(byte[] bytes) {
        return new String(bytes);
    }
}

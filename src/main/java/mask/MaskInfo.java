package mask;

/**
 * A detected object mask for the remover: the mask image (base64, or a URL once uploaded), the
 * object type and the mask's id.
 */
public class MaskInfo {
    private final String base64;
    private final String type;
    private final String maskId;
    private String maskUrl;

    public MaskInfo(String base64, String type, String maskId) {
        this.base64 = base64;
        this.type = type;
        this.maskId = maskId;
    }

    public String getBase64() {
        return base64;
    }

    public String getMaskBase64() {
        return getBase64();
    }

    public String getType() {
        return type;
    }

    public String getMaskId() {
        return maskId;
    }

    public String getMaskUrl() {
        return maskUrl;
    }

    public void setMaskUrl(String maskUrl) {
        this.maskUrl = maskUrl;
    }
}

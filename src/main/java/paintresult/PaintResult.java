package paintresult;

/**
 * The mask record of one erase result: the "|"-joined names of the masks applied so far, the
 * "|"-joined tools they were applied with (one per mask, same order) and the id of the
 * submission that produced it. The mask url is filled in once the mask bytes are uploaded.
 */
public class PaintResult {
    private final String maskNames;
    private final String tools;
    private final String maskId;
    private String maskUrl;

    public PaintResult(String maskNames, String tools, String maskId) {
        this.maskNames = maskNames;
        this.tools = tools;
        this.maskId = maskId;
    }

    public String getMaskNames() {
        return maskNames;
    }

    public String getTools() {
        return tools;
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

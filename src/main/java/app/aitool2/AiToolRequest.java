package app.aitool2;

import com.alrivik.ai.oss.AIOssCallbackResponse;
import com.bririlin.skbase.constant.ToolMode;

/**
 * What an AI image tool page is opened with: the source image (local path or cloud-drive url), the tool
 * type (1 expand, 2 enhance), the upload answer when the image was uploaded first, and the texts and
 * flags the page and its statistics read.
 */
public class AiToolRequest {
    public static final int TYPE_EXPAND = 1;
    public static final int TYPE_ENHANCE = 2;

    private String source;
    private int type;
    private AIOssCallbackResponse ossResponse;
    /** The image comes from the cloud drive (shown in a floating window over it). */
    private boolean floatingEnabled;
    private boolean hidden;
    private boolean resumable;
    private boolean fromSearchBar;
    private boolean cutout;
    private boolean extraFlag;
    private String cloudDriveFid;
    private String title;
    private String subtitle;
    private String placeholder;
    private ToolMode toolMode;
    private String videoUrl;
    private String imageUrl;
    private String prompt;
    private String extraData;
    /** The id of the edit history (draft) this request opens; null for a fresh edit. */
    private String fid;

    public AiToolRequest(String source, boolean hidden, int type, AIOssCallbackResponse ossResponse,
                         boolean floatingEnabled, boolean resumable) {
        this.source = source;
        this.hidden = hidden;
        this.type = type;
        this.ossResponse = ossResponse;
        this.floatingEnabled = floatingEnabled;
        this.resumable = resumable;
    }

    public AiToolRequest(String source, boolean hidden, int type, AIOssCallbackResponse ossResponse,
                         boolean floatingEnabled, boolean resumable, String extraData, boolean extraFlag) {
        this(source, hidden, type, ossResponse, floatingEnabled, resumable);
        this.extraData = extraData;
        this.extraFlag = extraFlag;
    }

    /** The six-argument form without tool type (expand) and upload answer. */
    public AiToolRequest(String source, boolean hidden, boolean floatingEnabled, boolean resumable) {
        this(source, hidden, TYPE_EXPAND, null, floatingEnabled, resumable);
    }

    /** An image url opened from the search bar; setTitle uses the url as the title. */
    public AiToolRequest(String source, boolean setTitle, boolean fromSearchBar) {
        this(source, false, TYPE_EXPAND, null, false, false);
        this.fromSearchBar = fromSearchBar;
        if (setTitle) {
            this.title = source;
        }
    }

    /** A cloud-drive (isCloud) or other image url, with the cloud-drive file id. */
    public AiToolRequest(String source, boolean isCloud, String cloudDriveFid) {
        this(source, false, TYPE_EXPAND, null, isCloud, false);
        this.cloudDriveFid = cloudDriveFid;
    }

    /** A local image to edit; hasCutout tells that a cut-out of it exists. */
    public AiToolRequest(String source, boolean hasCutout) {
        this(source, false, TYPE_EXPAND, null, false, false);
        this.cutout = hasCutout;
    }

    public String getSource() { return source; }

    /** The tool type as the page's gen_type parameter. */
    public String getMode() { return String.valueOf(type); }

    public boolean isModeOne() { return type == TYPE_EXPAND; }

    public boolean isModeTwo() { return type == TYPE_ENHANCE; }

    public AIOssCallbackResponse getOssResponse() { return ossResponse; }

    public boolean isFloatingEnabled() { return floatingEnabled; }

    public boolean isHidden() { return hidden; }

    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public boolean isResumable() { return resumable; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getSubtitle() { return subtitle; }

    public void setSubtitle(String subtitle) { this.subtitle = subtitle; }

    public String getPlaceholder() { return placeholder; }

    public void setPlaceholder(String placeholder) { this.placeholder = placeholder; }

    public ToolMode getToolMode() { return toolMode; }

    public void setToolMode(ToolMode toolMode) { this.toolMode = toolMode; }

    public String getVideoUrl() { return videoUrl; }

    public void setVideoUrl(String videoUrl) { this.videoUrl = videoUrl; }

    public String getImageUrl() { return imageUrl; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public String getPrompt() { return prompt; }

    public void setPrompt(String prompt) { this.prompt = prompt; }

    public String getFid() { return fid; }

    public void setFid(String fid) { this.fid = fid; }

    public String getExtraData() { return extraData; }

    public void setExtraData(String extraData) { this.extraData = extraData; }
}

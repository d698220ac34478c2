package sharepdf;

import java.util.List;

/**
 * What a PDF share asks for: the PDF files, the name and place to save under, the share type
 * ("sharePdfZip", "sharePdfCharacters" ...), the page limit and the stat fields (entry, source,
 * scene, tool key). A share opened from another app's intent runs under the scene
 * "external_pdf_tools".
 */
public class SharePdfParams {
    public static final String SCENE_EXTERNAL = "external_pdf_tools";

    private boolean enabled;
    private int maxCount;
    private List<String> filePaths;
    private String fileName;
    private String toolKey;
    private boolean systemAssembly;
    private String entry;
    private String source;
    private String scene;
    private String shareType;
    private String savePath;
    private String pageId;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /** The page limit set by setMaxCount. */
    public int getMaxPageCount() {
        return maxCount;
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    public List<String> getFilePaths() {
        return filePaths;
    }

    /** The same as getFilePaths. */
    public List<String> getPdfPaths() {
        return filePaths;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setToolKey(String toolKey) {
        this.toolKey = toolKey;
    }

    public void setSystemAssembly(boolean systemAssembly) {
        this.systemAssembly = systemAssembly;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getShareType() {
        return shareType != null ? shareType : toolKey;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getPageId() {
        return pageId;
    }

    /** True for a share opened from another app (scene "external_pdf_tools"). */
    public boolean isExternal() {
        return SCENE_EXTERNAL.equals(scene);
    }

    /** Usable when enabled and at least one file is given. */
    public boolean isValid() {
        return enabled && filePaths != null && !filePaths.isEmpty();
    }
}

package app.timing;

/**
 * OCR request node of the scan document tab (BaseScanOcrTask): builds the same PaperInfo request as
 * BuildOcrFilterNode, and keeps the tab's word-mode and smart crop / smart rotate switches.
 */
public class FusionOcrProcessNode extends BuildOcrFilterNode {
    private boolean wordMode = false;
    private boolean smartAdjustmentTabEnabled = false;
    private boolean smartRotateTabEnabled = false;

    public FusionOcrProcessNode() {
        super();
    }

    public boolean isWordMode() {
        return wordMode;
    }

    /**
     * Word mode asks for word recognition (BuildOcrFilterNode's "word" type).
     */
    public void setWordMode(boolean wordMode) {
        this.wordMode = wordMode;
        if (wordMode) {
            setRecognizeType("word");
        }
    }

    public void setIsMultiPage(boolean multiPage) {
        setMultiPage(multiPage);
    }

    public boolean isSmartAdjustmentTabEnabled() {
        return smartAdjustmentTabEnabled;
    }

    public void setSmartAdjustmentTabEnabled(boolean enabled) {
        this.smartAdjustmentTabEnabled = enabled;
    }

    public boolean isSmartRotateTabEnabled() {
        return smartRotateTabEnabled;
    }

    public void setSmartRotateTabEnabled(boolean enabled) {
        this.smartRotateTabEnabled = enabled;
    }
}

/*
 * Pairs a crop result with a saved flag copied from the result's modified state at construction.
 * Later changes to the result do not update the flag.
 */
package app.quabetor;

/**
 * 封装 CropResultData 和修改状态
 */
public class CropResultHolder {
    private final CropResultData result;
    private boolean saved;

    public CropResultHolder(CropResultData result) {
        this.result = result;
        this.saved = result.isModified();
    }

    public CropResultData getResult() {
        return result;
    }

    public boolean isSaved() {
        return saved;
    }
}

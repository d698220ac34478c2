/*
 * Holds the result state of one edited page: a PaperFilterType and a Rotation2 fixed at
 * construction, plus a replaceable TranslateArgs result and three flags. The flags are set
 * independently, without checks against each other, and nothing here is synchronized.
 */
package camera.recovery;

import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;

public class EditResultHolder {

    private final PaperFilterType item;
    private final Rotation2 dataSource;
    /**
     * Null until setResult is called.
     */
    private TranslateArgs result;
    /**
     * Like saved and loaded, this starts false and changes only through its setter.
     */
    private boolean deleted;
    private boolean saved;
    private boolean loaded;

    public EditResultHolder(PaperFilterType item, Rotation2 dataSource) {
        this.item = item;
        this.dataSource = dataSource;
    }

    public PaperFilterType getItem() {
        return item;
    }

    public Rotation2 getDataSource() {
        return dataSource;
    }

    public TranslateArgs getResult() {
        return result;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public boolean isSaved() {
        return saved;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setResult(TranslateArgs result) {
        this.result = result;
    }
}

package source;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.recover.dbflow.session.SessionItem;

import solronor.RecoverDataHolder;

/**
 * The recoverable scan session shown at the head of the home asset list.
 */
public class AssetSourceInfo {
    private final RecoverDataHolder.RecoverSessionData recoverData;

    public AssetSourceInfo(RecoverDataHolder.RecoverSessionData recoverData) {
        this.recoverData = recoverData;
    }

    /** Identifies the session by its creation time; 0 when there is no session. */
    public long getId() {
        SessionItem session = recoverData != null ? recoverData.getSession() : null;
        return session != null ? session.createTime : 0L;
    }

    /** A source is worth showing when it holds a session with at least one image. */
    public boolean isValid() {
        if (recoverData == null || recoverData.getSession() == null) {
            return false;
        }
        return (recoverData.getImageList() != null && !recoverData.getImageList().isEmpty())
                || (recoverData.getImages() != null && !recoverData.getImages().isEmpty());
    }

    @Nullable
    public RecoverDataHolder.RecoverSessionData getRecoverData() {
        return recoverData;
    }

    @Nullable
    public RecoverDataHolder.RecoverSessionData getData() {
        return getRecoverData();
    }
}

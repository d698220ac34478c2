package app.remover;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.paper.LogicLayer;

import java.util.HashMap;

/**
 * Remover layers are always clearable, and the key given here is their content key.
 */
public abstract class RemoverLayer extends LogicLayer {
    public RemoverLayer(@NonNull String contentKey) {
        super(true, contentKey);
    }

    /**
     * Removal is done on the server, so no remover layer is drawn into the saved image (BlendNode
     * draws only persistent layers and has renderers for sign and anti-theft layers alone).
     */
    @Override
    public boolean isPersistent() {
        return false;
    }

    /**
     * Plain request payload; the maps are null unless a builder creates them.
     */
    public static class RemoverRequest {
        public String type;
        public HashMap<String, String> params;
        public HashMap<String, String> extras;
    }
}

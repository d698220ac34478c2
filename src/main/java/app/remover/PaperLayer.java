/*
 * Abstract base for paper layers that passes the clearable flag and content key on to LogicLayer.
 */
package app.remover;

import com.alrivik.feature.study.paper.LogicLayer;

public abstract class PaperLayer extends LogicLayer {
    public PaperLayer(boolean clearable, String contentKey) {
        super(clearable, contentKey);
    }
}

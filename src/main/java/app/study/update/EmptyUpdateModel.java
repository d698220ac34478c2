/*
 * Update model with no builder: it passes null to UpdateModel.
 */
package app.study.update;

import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModel;

public class EmptyUpdateModel extends UpdateModel {
    protected EmptyUpdateModel() {
        super(null);
    }
}

/*
 * Update model adding nothing to UpdateModel; Builder2 only fixes BaseBuilder's type parameters to
 * this model and declares no members.
 */
package app.study.update;

import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModel;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;

public class SimpleUpdateModel extends UpdateModel {
    public SimpleUpdateModel(Builder2 builder) {
        super(builder);
    }

    public static class Builder2 extends UpdateModelBuilder.BaseBuilder<Builder2, SimpleUpdateModel> {

    }
}

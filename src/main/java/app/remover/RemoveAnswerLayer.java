/*
 * Remover layer for answer removal, with the fixed content key "remove_answer" and one hash shared
 * by all instances.
 */
package app.remover;

import androidx.annotation.Nullable;

public class RemoveAnswerLayer extends RemoverLayer {
    public RemoveAnswerLayer() {
        super("remove_answer");
    }

    @Override
    public Object getValue() {
        return new RemoveAnswerLayer();
    }

    @Nullable
    @Override
    public String getContentKey() {
        return "remove_answer";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Equality is whatever matches reports for the other object.
        return matches(obj);
    }

    @Override
    public int hashCode() {
        // The constant hash gives every instance the same bucket.
        return "remove_answer".hashCode();
    }
}

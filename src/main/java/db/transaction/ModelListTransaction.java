package db.transaction;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * <p>
 * A {@link TransactionCallback} that iterates over a {@link List} of {@link TModel},
 * calling the specified processCallback for each {@link TModel}.
 */
public class ModelListTransaction<TModel> implements TransactionCallback {

    /**
     * A Builder class to construct the immutable {@link ModelListTransaction} instance.
     */
    public static final class Builder2<TModel> {

        private final ItemAction<TModel> action;
        /**
         * Null collections are ignored, so the built list is never null.
         */
        List<TModel> items = new ArrayList<>();

        /**
         * @param processCallback The callback that handles every item in the list.
         */
        public Builder2(@NonNull ItemAction<TModel> processCallback) {
            action = processCallback;
        }

        public Builder2<TModel> addAll2(Collection<? extends TModel> collection) {
            if(null != collection) {
                this.items.addAll(collection);
            }
            return this;
        }

        /**
         * @return Builds an instance of {@link ModelListTransaction}
         */
        public ModelListTransaction<TModel> build() {
            return new ModelListTransaction<>(this);
        }
    }

    /**
     * An interface that iterates over the ModelList callback.
     *
     * @param <TModel> Model
     */
    public interface ItemAction<TModel> {
        /**
         * Applies an operation to every counterpart of the ModelList.
         *
         * @param model           Single model in the list to proces
         * @param databaseWrapper Database reference to do actions on
         */
        void apply(TModel model, DatabaseWrapper databaseWrapper);
    }

    final List<TModel> items;
    final ItemAction<TModel> action;

    /**
     * The builder's list is shared, not copied; adding to the builder after build changes this
     * transaction's items.
     */
    ModelListTransaction(Builder2<TModel> builder) {
        this.items = builder.items;
        this.action = builder.action;
    }

    @Override
    public void run(DatabaseWrapper databaseWrapper) {
        if(null != items) {
            // Casting to ArrayList is only valid because the builder always creates an ArrayList.
            final int size = ((ArrayList<TModel>) items).size();
            // Items are applied in insertion order; an exception from the action stops the
            // remaining items.
            for (int i = 0; i < size; i++) {
                final TModel t = ((ArrayList<TModel>) items).get(i);
                action.apply(t, databaseWrapper);
            }
        }
    }
}

/*
 * Runs a DBFlow query transaction asynchronously for a DatabaseModel and forwards its results to
 * two listeners. The setters store the listeners and return this for chaining. execute should come
 * after them, because it copies whichever listeners are set at that moment into a QueryTransaction
 * and passes it to executeTransaction.
 */
package db.reader;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import model.TableHolder;

@SuppressWarnings("UnusedReturnValue")
public class ModelTransactionBuilder<TModel> extends com.raizlabs.android.dbflow.sql.BaseAsyncObject<ModelTransactionBuilder<TModel>> {

    private final DatabaseModel<TModel> holder;

    private QueryTransaction.QueryResultListCallback<TModel> successListener;

    private QueryTransaction.QueryResultSingleCallback<TModel> errorListener;

    public ModelTransactionBuilder(@NonNull DatabaseModel<TModel> holder) {
        // The holder must also be a TableHolder, and its table selects the database the base class
        // works on.
        super(((TableHolder) holder).getTable());
        this.holder = holder;
    }

    public void execute() {

        QueryTransaction.Builder<TModel> transaction = new QueryTransaction.Builder<>(holder);
        transaction.queryListResult(successListener);
        // A listener whose setter was never called is passed here as null.
        transaction.querySingleResult(errorListener);

        executeTransaction(transaction.build());
    }

    /**
     * result listener for selection transaction
     */
    public ModelTransactionBuilder<TModel> setSuccessListener(@NonNull QueryTransaction.QueryResultListCallback<TModel> successListener) {
        this.successListener = successListener;
        return this;
    }

    /**
     * error listener for selection transaction
     */
    public ModelTransactionBuilder<TModel> setErrorListener(@NonNull QueryTransaction.QueryResultSingleCallback<TModel> errorListener) {
        this.errorListener = errorListener;
        return this;
    }


}

package db.reader;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import model.TableHolder;

@SuppressWarnings("UnusedReturnValue")
public class ModelTransactionBuilder<TModel> extends com.raizlabs.android.dbflow.sql.a_2<ModelTransactionBuilder<TModel>> {

    private final DatabaseModel<TModel> holder;

    private QueryTransaction.b_2<TModel> successListener;

    private QueryTransaction.c_2<TModel> errorListener;

    public ModelTransactionBuilder(@NonNull DatabaseModel<TModel> holder) {
        super(((TableHolder) holder).getTable());
        this.holder = holder;
    }

    public void execute() {

        QueryTransaction.a_2<TModel> transaction = new QueryTransaction.a_2<>(holder);
        transaction.b(successListener);
        transaction.c(errorListener);

        d(transaction.a());
    }

    /**
     * result listener for selection transaction
     */
    public ModelTransactionBuilder<TModel> setSuccessListener(@NonNull QueryTransaction.b_2<TModel> successListener) {
        this.successListener = successListener;
        return this;
    }

    /**
     * error listener for selection transaction
     */
    public ModelTransactionBuilder<TModel> setErrorListener(@NonNull QueryTransaction.c_2<TModel> errorListener) {
        this.errorListener = errorListener;
        return this;
    }


}

/*
 * Names a DBFlow ModelQueriable type so ModelTransactionBuilder can take it as its query holder.
 */
package db.reader;

public interface DatabaseModel<TModel> extends com.raizlabs.android.dbflow.sql.queriable.ModelQueriable<TModel> {


}

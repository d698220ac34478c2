/*
 * A listener handed only the result value of a task.
 */
package tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult tResult);
}

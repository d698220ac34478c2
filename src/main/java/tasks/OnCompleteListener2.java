/*
 * A listener that receives the completed task itself rather than just its result.
 */
package tasks;

public interface OnCompleteListener2<TResult> {

    void onComplete(Task2<TResult> task);
}

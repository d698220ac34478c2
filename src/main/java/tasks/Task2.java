package tasks;

/**
 * The consumer side of an asynchronous result: its state, its outcome, and listeners told when it
 * finishes (on the main thread).
 */
public abstract class Task2<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task2<TResult> addOnSuccessListener(OnSuccessListener<TResult> listener);

    public abstract Task2<TResult> addOnFailureListener(OnFailureListener listener);
}

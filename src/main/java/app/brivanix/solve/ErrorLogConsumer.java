/*
 * Logs a failed photo search under the StudyRequestHandler tag, then throws again so the error is
 * not swallowed here.
 */
package app.brivanix.solve;

import android.util.Log;

import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.main.util.StudyLog;

// Error logger: logs RxCustomException (or unknown) and rethrows as Exception.
public final class ErrorLogConsumer implements io.reactivex.functions.Consumer {
    @Override // io.reactivex.functions.Consumer
    public final void accept(Object input) throws Exception {
        Throwable throwable = (Throwable) input;
        // An RxCustomException is logged with its numeric code and toString; any other throwable
        // is logged with its full stack trace.
        if (throwable instanceof RxCustomException) {
            StudyLog.logError("StudyRequestHandler", " photo search error { %d : %s }",
                    ((RxCustomException) throwable).getCode(),
                    throwable.toString());
        } else {
            StudyLog.logError("StudyRequestHandler", " photo search error { unknown : %s }",
                    Log.getStackTraceString(throwable));
        }
        // accept never returns normally; the original throwable is kept as the cause of the
        // checked Exception.
        throw new Exception(throwable);
    }
}

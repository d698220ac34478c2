/*
 * Wraps an optional ResultCallback so it can be handed along and read back later. The nested
 * subclass also carries an optional StartRecordOption payload next to the callback. Both fields
 * are final and set only in the constructors, so a holder never changes after creation.
 */
package app.result;

import app.jssdk.ResultCallback;

import org.jetbrains.annotations.Nullable;

public class ResultHolder {

    /**
     * 用来接值
     */
    @Nullable
    private final ResultCallback result;

    public ResultHolder(@Nullable ResultCallback result) {
        this.result = result;
    }

    @Nullable
    public final ResultCallback getResult() {
        return result;
    }

    /**
     * 携带其它数据
     */
    public static final class PayloadResultHolder extends ResultHolder {
        @Nullable
        private final StartRecordOption payload;

        public PayloadResultHolder(@Nullable StartRecordOption payload, @Nullable ResultCallback result) {
            super(result);
            this.payload = payload;
        }

        @Nullable
        public final StartRecordOption getPayload() {
            return payload;
        }
    }
}

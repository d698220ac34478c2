/*
 * Routes both result callbacks to the sink a subclass returns from getSink, which is called again
 * on every reply.
 */
package app.sqlite;

/**
 * 基于 result 的结果转发 操作
 */
abstract public class ForwardingOperation extends BaseOperation {

    @Override
    public void error(String code, String message, Object details) {
        getSink().error(code, message, details);
    }

    @Override
    public void success(Object value) {
        getSink().success(value);
    }

    protected abstract ResultSink getSink();
}

/*
 * Visitor that wraps each visited listener with the code and payload in a DispatchTask and posts
 * it to ThreadManager instead of calling the listener directly.
 */
package app.listeners3;

import com.ucweb.common.util.thread.ThreadManager;

public final class PostDispatch implements Visitor{

    public final int code;
    public final Object payload;
    public PostDispatch(int code, Object payload) {
        this.code = code;
        this.payload = payload;
    }

    @Override
    public final void visit(Object o) {
        ResultListener listener = (ResultListener) o;
        ThreadManager.post(2, new DispatchTask(listener, code, payload));
    }
}

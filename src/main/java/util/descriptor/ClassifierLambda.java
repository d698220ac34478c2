package util.descriptor;

import app.functions.BooleanCallback;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;

/**
 * Stateless, so the shared INSTANCE can be reused; the argument must be a FunctionDescriptor or the cast throws.
 */
class ClassifierLambda implements BooleanCallback {
    public static final ClassifierLambda INSTANCE = new ClassifierLambda();

    @Override
    public Object invoke(Object value) {
        return CommentObserver.classify((FunctionDescriptor) value);
    }

    public ClassifierLambda() { }
}

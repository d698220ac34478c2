package util.descriptor;

import callback.BooleanCallback;
import kotlin.reflect.jvm.internal.impl.descriptors.u_2;

/**
 * Stateless, so the shared INSTANCE can be reused; the argument must be a u_2 or the cast throws.
 */
class ClassifierLambda implements BooleanCallback {
    public static final ClassifierLambda INSTANCE = new ClassifierLambda();

    @Override
    public Object invoke(Object value) {
        return CommentObserver.classify((u_2) value);
    }

    public ClassifierLambda() { }
}

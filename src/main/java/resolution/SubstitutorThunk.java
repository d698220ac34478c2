package resolution;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.types.TypeSubstitutor;

/**
 * Deferred call to the held substitutor's h().c(). It is recomputed on every invoke, not cached.
 */
class SubstitutorThunk implements Function0 {
    private final TypeSubstitutor substitutor;

    public SubstitutorThunk(TypeSubstitutor substitutor) {
        this.substitutor = substitutor;
    }

    @Override
    public Object invoke() {
        return substitutor.getSubstitution().buildSubstitutor();
    }
}

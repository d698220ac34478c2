/*
 * Callback that forwards each invoke to NameResolver.lookupName with the stored resolver. The
 * argument must be a String, or the cast throws.
 */
package util.descriptor;

import app.functions.BooleanCallback;

class NameLookupLambda implements BooleanCallback {
    private final NameResolver resolver;

    public NameLookupLambda(NameResolver resolver) {
        this.resolver = resolver;
    }

    @Override
    public Object invoke(Object p1) {
        return NameResolver.lookupName(resolver, (String) p1);
    }
}

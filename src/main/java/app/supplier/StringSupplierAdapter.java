/*
 * Kotlin Function0 that returns the provider's store name each time it is invoked, so the name is
 * read at call time, not at construction.
 */
package app.supplier;

import kotlin.jvm.functions.Function0;

public final class StringSupplierAdapter implements Function0 {

    public final SettingsStore provider;

    public StringSupplierAdapter(SettingsStore provider) {
        this.provider = provider;
    }

    @Override
    public final Object invoke() {
        String storeName = provider.getStoreName();
        System.out.getClass();
        return storeName;
    }
}

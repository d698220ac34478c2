/*
 * Interface for types that report their set of element names, which is never null.
 */
package serializers.core;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

public interface ElementNamesProvider {
    @NotNull
    Set<String> getElementNames();
}

/*
 * Named descriptor that holds an ordered, non-null list of named elements.
 */
package app.kotlin.descriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface EnumEntriesDescriptor extends NamedDescriptor {
    @NotNull
    public List<NamedDescriptor> getElements();
}

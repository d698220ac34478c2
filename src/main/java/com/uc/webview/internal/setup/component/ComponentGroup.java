/*
 * Builds the set of component entries a setup mode considers and picks a matching primary and
 * dependency pair. Modes 108 and 109 use a single entry created from id 100 and have no
 * dependencies. Any other mode uses an optional entry found by ComponentFinder, entries for ids 1
 * and 2 that are searchable by version, and entries for ids 3 and 4 that serve as dependencies.
 * resolveDependency fills the shared selected pair, which toString prints instead of the full list
 * once a primary is set.
 */
package com.uc.webview.internal.setup.component;

public final class ComponentGroup {
    public final ComponentEntry[] allComponents;
    public final ComponentPair selected = new ComponentPair();
    public final ComponentEntry[] lookupComponents;
    public final ComponentEntry[] dependencyComponents;

    /**
     * allComponents keeps the order: found entry, 1, 2, 3, 4. lookupComponents holds the leading
     * non-dependency entries and dependencyComponents the last two, and both share the same
     * objects.
     */
    public ComponentGroup(int i, StatusListener statusListener) {
        if (i == 109 || i == 108) {
            ComponentEntry[] componentEntryArr = new ComponentEntry[1];
            this.allComponents = componentEntryArr;
            componentEntryArr[0] = ComponentEntry.create(100);
            this.lookupComponents = this.allComponents;
            this.dependencyComponents = new ComponentEntry[0];
            return;
        }
        ComponentEntry extra = ComponentFinder.find(statusListener);
        int[] iArr = new int[2];
        iArr[0] = 1;
        iArr[1] = 2;
        int[] iArr2 = new int[2];
        iArr2[0] = 3;
        iArr2[1] = 4;
        // Lookup size is 3 with a found entry and 2 without. The full list adds the two
        // dependencies, giving 5 or 4.
        int i2 = (extra != null ? 1 : 0) + 2;
        int i3 = i2 + 2;
        int i4 = 0;
        int i5 = 0;
        this.allComponents = new ComponentEntry[i3];
        this.lookupComponents = new ComponentEntry[i2];
        this.dependencyComponents = new ComponentEntry[2];
        if (extra != null) {
            this.allComponents[i4] = extra;
            this.lookupComponents[0] = extra;
            i5 = 1;
            i4 = 1;
        }
        for (int i6 = 0; i6 < 2; i6++) {
            this.allComponents[i4] = ComponentEntry.create(iArr[i6]);
            this.lookupComponents[i5] = this.allComponents[i4];
            i5++;
            i4++;
        }
        for (int i7 = 0; i7 < 2; i7++) {
            this.allComponents[i4] = ComponentEntry.create(iArr2[i7]);
            this.dependencyComponents[i7] = this.allComponents[i4];
            i4++;
        }
    }

    public final ComponentEntry findComponent(String str, boolean z) {
        for (ComponentEntry componentEntry : this.lookupComponents) {
            // With z set, unavailable entries are skipped. The first entry in lookup order whose
            // item version equals str wins, and entries without an item never match.
            if (!z || componentEntry.isAvailable()) {
                FileItem fileItem = componentEntry.item;
                if (fileItem != null && str.equals(fileItem.version)) {
                    return componentEntry;
                }
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append('[');
        if (this.selected.primary != null) {
            sb.append(this.selected.primary.info.name);
            if (this.selected.secondary != null) {
                sb.append(", ");
                sb.append(this.selected.secondary.info.name);
            }
        } else {
            ComponentEntry[] componentEntryArr = this.allComponents;
            for (ComponentEntry componentEntry : componentEntryArr) {
                sb.append(componentEntry.info.name);
                sb.append(", ");
            }
            // Drops the trailing ", " after the last name.
            sb.setLength(sb.length() - 2);
        }
        sb.append(']');
        return sb.toString();
    }

    /**
     * For each dependency whose version equals componentEntry's required version, this looks up an
     * entry whose version equals that dependency's own required version. The first hit becomes
     * primary, with the dependency as secondary. For example, an entry requiring "2.0" with a
     * dependency of version "2.0" that requires "1.5" selects the lookup entry versioned "1.5". On
     * false, selected is left unchanged, and componentEntry.item must be non-null.
     */
    public final boolean resolveDependency(ComponentEntry componentEntry, boolean z) {
        for (ComponentEntry componentEntry2 : this.dependencyComponents) {
            if (componentEntry2.item != null && componentEntry.item.requiredVersion.equals(componentEntry2.item.version)) {
                ComponentEntry findComponent = findComponent(componentEntry2.item.requiredVersion, z);
                if (findComponent != null) {
                    this.selected.primary = findComponent;
                    this.selected.secondary = componentEntry2;
                    return true;
                }
            }
        }
        return false;
    }
}

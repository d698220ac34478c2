/*
 * Value key built from parallel int and String arrays, of which only the first size entries count.
 * equals and hashCode both walk exactly those entries. So two keys whose prefixes match are equal
 * and hash alike, even if their arrays are longer or differ beyond size.
 */
package com.uc.proc;

public final class ProcKey {
    private static final boolean assertionsOff = true;
    public final boolean enabled;
    public final int size;
    public final int[] ints;
    public final String[] strings;

    /**
     * The arrays are stored as given without copying, so changing them later changes equality and
     * hash. Both arrays must hold at least size elements, or the loops in equals and hashCode
     * throw.
     */
    public ProcKey(int[] ints, String[] strings, int size) {
        // Reading the field triggers ServiceConfig's static initialization.
        String configName = ServiceConfig.name;
        this.enabled = true;
        if (!assertionsOff && size < 0) {
            throw new AssertionError();
        }
        this.size = size;
        this.ints = ints;
        this.strings = strings;
    }

    @Override
    public final boolean equals(Object object) {
        boolean differs;
        if (this == object) {
            return true;
        }
        if (!(object instanceof ProcKey)) {
            return false;
        }
        ProcKey procKey = (ProcKey) object;
        if (this.size != procKey.size) {
            return false;
        }
        for (int i = 0; i < this.size; i++) {
            if (this.ints[i] != procKey.ints[i]) {
                return false;
            }
            // A null string matches only another null; otherwise String.equals compares contents.
            if (this.strings[i] == null) {
                differs = procKey.strings[i] != null;
            } else {
                differs = !this.strings[i].equals(procKey.strings[i]);
            }
            if (differs) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from size, so keys of different lengths usually hash apart. For example, size 1,
        // ints {3} and strings {null} give 31*1+3 = 34, then 31*34+0 = 1054.
        int result = this.size;
        for (int i = 0; i < this.size; i++) {
            result = 31 * result + this.ints[i];
            result = 31 * result + (this.strings[i] == null ? 0 : this.strings[i].hashCode());
        }
        return result;
    }
}

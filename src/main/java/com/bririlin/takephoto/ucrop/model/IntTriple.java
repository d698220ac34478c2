/*
 * Value of three ints with no setters and field-by-field equality.
 */
package com.bririlin.takephoto.ucrop.model;

public class IntTriple {
    private int first;
    private int second;
    private int third;

    public IntTriple(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact-class check means no subclass instance ever equals a plain IntTriple.
        if (o == null || IntTriple.class != o.getClass()) return false;

        IntTriple intTriple = (IntTriple) o;

        if (first != intTriple.first) return false;
        if (second != intTriple.second) return false;
        return third == intTriple.third;

    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash: (1, 2, 3) gives (1*31 + 2)*31 + 3 = 1026.
        int result = first;
        result = 31 * result + second;
        result = 31 * result + third;
        return result;
    }
}

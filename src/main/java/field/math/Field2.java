package field.math;

/** Interface representing a field. */
public interface Field2<T> {

    /**
     * Returns the additive identity of the field.
     *
     * @return additive identity {@code 0} of the field.
     * @see #getOne()
     */
    T getZero();

    /**
     * Returns the multiplicative identity of the field.
     *
     * @return multiplicative identity {@code 1} of the field.
     * @see #getZero()
     */
    T getOne();

    /**
     * Class object of this field's elements, usable where the generic type T is erased at runtime.
     */
    Class<? extends FieldElement<T>> getRuntimeClass();
}

package field.math;

import org.apache.commons.math3.exception.MathArithmeticException;
import org.apache.commons.math3.exception.NullArgumentException;

/** Interface representing field elements.
 */
public interface FieldElement<T> {

    /** Compute the sum of {@code this} and {@code a}.
     * @param a {@link FieldElement} to be added to this {@link FieldElement}
     * @return {@code this + a}
     */
    T add(final T a) throws NullArgumentException;

    /** Compute the multiplication of this element by a scalar integer.
     *
     * @param n  scalar integer with which instance will be multiplied
     * @return n &times; {@code this}
     */
    T multiply(final int n);

    /** Compute the additive inverse of {@code this} element.
     * @return {@code -this}.
     */
    T negate();

    /** Compute the difference of {@code this} and {@code a}.
     * @param a {@link FieldElement} to be subtracted from this {@link FieldElement}
     * @return {@code this - a}
     */
    T subtract(final T a) throws NullArgumentException;

    /**
     * Compute the product of {@code this} and {@code a}.
     * @param a field element to multiply
     * @return {@code this × a}
     */
    T multiply(final T a) throws NullArgumentException;

    /** Compute the division of this element by an instance of this class.
     *
     * @param a the divisor
     * @return {@code this} / {@code a}
     */
    T divide(final T a) throws NullArgumentException, MathArithmeticException;

    /** Get the {@link Field2} to which the instance belongs.
     * @return {@link Field2} to which the instance belongs
     */
    Field2<T> getField();

}

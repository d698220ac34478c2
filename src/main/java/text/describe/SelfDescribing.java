/*
 * Objects that write their own description into a Describer; AbstractDescriber.describe invokes
 * this.
 */
package text.describe;

public interface SelfDescribing {
    void describeTo(Describer describer);
}

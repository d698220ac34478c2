/*
 * Empty final class; PcdnRequest's constructor takes it as an argument it never reads.
 */
package app.rennodor;

public final class PcdnPlaceholder {

}

/*
 * Extends ParamHolder with an index, a name and a readiness flag.
 */
package app.walle;

public interface IndexedParamHolder extends ParamHolder {
    int getIndex();

    String getName();

    boolean isReady();
}

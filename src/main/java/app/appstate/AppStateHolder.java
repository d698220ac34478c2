/*
 * Base for types that expose a built string via getValue, empty until set.
 */
package app.appstate;

public abstract class AppStateHolder {

    private String value = "";

    public String getValue() {
        return this.value;
    }

    protected void setValue(String value) {
        this.value = value;
    }
}

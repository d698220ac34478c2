/*
 * Holds the two injection stages used by ConnectorNode, T0 and T3, each as inline script code or a
 * resource name; ConnectorNode prefers the code when both are set. Setters return this for
 * chaining.
 */
package app.connector;

public class InjectInfo {
    private String t0JsCode;
    private String t0JsName;
    private String t3JsCode;
    private String t3JsName;

    public InjectInfo setT0JsCode(String t0JsCode) {
        this.t0JsCode = t0JsCode;
        return this;
    }

    public InjectInfo setT0JsName(String t0JsName) {
        this.t0JsName = t0JsName;
        return this;
    }

    public InjectInfo setT3JsCode(String t3JsCode) {
        this.t3JsCode = t3JsCode;
        return this;
    }

    public InjectInfo setT3JsName(String t3JsName) {
        this.t3JsName = t3JsName;
        return this;
    }

    public String getT0JsCode() {
        return t0JsCode;
    }

    public String getT0JsName() {
        return t0JsName;
    }

    public String getT3JsCode() {
        return t3JsCode;
    }

    public String getT3JsName() {
        return t3JsName;
    }

    @Override
    public String toString() {
        // Only the two names are printed, so script bodies never reach the connector log through
        // this string.
        final StringBuilder sb = new StringBuilder("InjectInfo{");
        sb.append("t3JsName='").append(t3JsName).append('\'');
        sb.append(", t0JsName='").append(t0JsName).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

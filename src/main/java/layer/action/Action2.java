/*
 * Base of every dispatched action; describe() yields log text, which is empty unless overridden.
 */
package layer.action;

/**
 * <p>Action基类</p>
 */
public class Action2 {
    public String describe() {
        return "";
    }
}

/*
 * Holds one mutable static ActionListener slot, shared by any code that reads or sets it.
 */
package app.listener4;

public class ListenerHolder {

    public static ActionListener listener;
}

/*
 * Marks a type that provides a no-argument init step.
 */
package web.view;

public interface Initializable {
    void init();
}

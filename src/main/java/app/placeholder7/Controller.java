package app.placeholder7;

/**
 * Something that can be started and stopped.
 */
public interface Controller {

    void start();

    void stop();
}

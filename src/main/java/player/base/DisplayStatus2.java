/*
 * Anything that reports an int value; BaseState holds one as its priority.
 */
package player.base;

public interface DisplayStatus2 {

    int value();
}

/*
 * Registers a class together with two DisplayStatus2 values, its own and a target next stage.
 */
package player.base;

public interface PlayerRegistry {

    void register(Class<?> clazz, DisplayStatus2 displayStatus, DisplayStatus2 targetNextStage);
}

/*
 * Empty interface that only nests two empty marker interfaces, MarkerA and MarkerB.
 */
package adblock;

public interface SettingsGroup {

    interface MarkerA{ }
    interface MarkerB{ }

}

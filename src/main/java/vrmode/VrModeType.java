/*
 * Single-method contract for a numeric VR mode type; the strategies here return 1 for mono and 2
 * for stereo.
 */
package vrmode;

public interface VrModeType {

    int getType();
}

package app.camera.stat2;

/**
 * Constants of the camera tech stats. CameraTechStat reads DEF_ADD_TIME into a local it never
 * uses, so the value changes nothing.
 */
final class RaldeTecConstants {
    static final int DEF_ADD_TIME = 0;

    private RaldeTecConstants() {
    }
}

/*
 * Callback that receives a width, a height and a format value.
 */
package app.license.callback;

public interface RegionCallback {

    void acceptValues(int width, int height, int format);
}

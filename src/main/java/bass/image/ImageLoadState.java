/*
 * Process-wide static, unsynchronized fields: a flag, a count and a listener.
 */
package bass.image;

public class ImageLoadState {

    public interface Listener {

    }


    public static boolean sEnabled;
    public static int sLoadingCount;
    public static Listener sCallback;
}

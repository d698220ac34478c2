/*
 * Lazily created singleton with no other behavior; the volatile field and double-checked lock
 * create it once across threads.
 */
package planet;

public class PlanetAccessor {

    private volatile static PlanetAccessor instance;

    public static PlanetAccessor getInstance() {
        if (instance == null) {
            synchronized (PlanetAccessor.class) {
                if (instance == null) {
                    instance = new PlanetAccessor();
                }
            }
        }
        return instance;
    }

    private PlanetAccessor() {
    }

}

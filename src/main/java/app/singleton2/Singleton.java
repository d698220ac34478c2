package app.singleton2;

public class Singleton {
    /**
     * Not volatile, so the double check relies on the JVM publishing the constructed object
     * safely.
     */
    private static Singleton instance;

    private Singleton() {}

    /**
     * Creates the instance on first use, checking again under the class lock.
     */
    public static Singleton getInstance() {
        if (instance == null) {
            synchronized (Singleton.class) {
                // Second check prevents two threads that both saw null from each creating an
                // instance.
                if (instance == null) {
                    instance = new Singleton();
                }
            }
        }
        return instance;
    }

}

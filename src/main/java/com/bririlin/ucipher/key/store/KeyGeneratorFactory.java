/*
 * Maps a GeneratorType value to a newly built generator and returns it as the empty KeyGenerator2
 * type, so callers must cast the result to reach any methods. getGenerator is only a second name
 * for create.
 */
package com.bririlin.ucipher.key.store;

public class KeyGeneratorFactory {
    /***
     * create by type
     * @param type Enum GeneratorType
     * @return KeyGenerator2
     */
    public static KeyGenerator2 create(GeneratorType type) {
        KeyGenerator2 keyGenerator2 = null;
        // VaultKeyGenerator is the only value with its own branch; KeyStoreAesGenerator and any
        // other value fall to the default, and a null type throws NullPointerException at the
        // switch before reaching default.
        switch (type) {
            case VaultKeyGenerator:
                keyGenerator2 = new VaultKeyGenerator();
                break;
            case KeyStoreAesGenerator:
            default:
                keyGenerator2 = new KeyStoreAesGenerator();
                break;
        }
        return keyGenerator2;
    }

    /** Same as {@link #create(GeneratorType)}. */
    public static KeyGenerator2 getGenerator(GeneratorType type) {
        return create(type);
    }

    /**
     * Each constant names the class that create builds for it.
     */
    public enum GeneratorType {
        KeyStoreAesGenerator,
        VaultKeyGenerator
    }
}

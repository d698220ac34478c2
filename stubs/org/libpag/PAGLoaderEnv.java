// Stand-in for the PAG animation engine (libpag, a vendor engine not taken from a registry here): no native library is
// loaded; every file fails to load, so callers take their "not loaded" paths.
package org.libpag;

public class PAGLoaderEnv {
    public static void loadLibrary() {
    }
}

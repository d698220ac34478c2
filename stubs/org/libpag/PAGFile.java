// Stand-in for the PAG animation engine (libpag, not taken from a registry here): there is no PAG decoder, so Load
// returns null and callers report the file as not loaded.
package org.libpag;

import java.nio.ByteBuffer;

public class PAGFile extends PAGComposition {
    public static PAGFile Load(String path) {
        return null;
    }

    public PAGLayer[] getLayersByName(String name) {
        return new PAGLayer[0];
    }

    public PAGLayer[] getLayersByEditableIndex(int editableIndex, int layerType) {
        return new PAGLayer[0];
    }

    public void replaceImage(int editableIndex, PAGImage image) {
    }

    public ByteBuffer audioBytes() {
        return null;
    }
}

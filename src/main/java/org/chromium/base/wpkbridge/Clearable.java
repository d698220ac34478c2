/*
 * Lets a pooled object reset its contents before it is reused.
 */
package org.chromium.base.wpkbridge;

public interface Clearable {
    void clear();
}

/*
 * Opens a NetworkConnection for a given URL, and creation may fail with an IOException.
 */
package app.download3;

import com.uc.quark.NetworkConnection;

import java.io.IOException;

public interface ConnectionFactory {
    NetworkConnection create(String url) throws IOException;
}

/*
 * Holds the ids read from a layer's bindInfo id array.
 */
package app.applayer;

import java.util.List;

public class BindInfo {

    public List<String> ids;
}

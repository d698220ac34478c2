/*
 * Receiver for push statistics events, given the event's parameter map and its event name.
 */
package pelnelin;

import java.util.HashMap;

public interface PelneLinListener {
    
    void send2(HashMap<String, String> map, String evName);
}

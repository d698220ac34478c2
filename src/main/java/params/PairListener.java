/*
 * Callback interface that receives two strings together through onPair.
 */
package params;

public interface PairListener {
    void onPair(String param1, String param2);
}

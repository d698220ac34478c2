/*
 * Holds a public integer list, and getDate returns zero for any input.
 */
package app.history2;

import java.util.ArrayList;

public class HistoryDates {
    public ArrayList<Integer> mDates = new ArrayList<>();

    public int getDate(int days) {
        return 0;
    }

}

/*
 * Holds a list of recovery data and a stack index, with a toString that prints both for logging.
 */
package crashrecovery;

import com.alrivik.feature.crashrecovery.RecoveryData;

import java.util.ArrayList;

public class RecoveryInfo {

    public ArrayList<RecoveryData> datas;

    public int stackIndex;

    @Override
    public String toString() {
        return "RecoveryInfo{" +
                "mDatas=" + datas +
                ", stackIndex=" + stackIndex +
                '}';
    }
}

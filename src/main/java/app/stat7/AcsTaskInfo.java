/*
 * Base type for reporters that take a sorted map of string parameters and return whether the
 * report succeeded.
 */
package app.stat7;

import java.util.TreeMap;

public abstract class AcsTaskInfo{
    public AcsTaskInfo(){
    }

    public abstract boolean report(TreeMap<String, String> treeMap);
}

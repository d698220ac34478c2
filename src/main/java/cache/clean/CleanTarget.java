/*
 * Holds a matched directory, its computed size and its rule's data type.
 */
package cache.clean;

import java.io.File;

/**
 * @description :  匹配的存储空间
 **/

public class CleanTarget {
    public File file;
    public long size;
    public int dataType;
}

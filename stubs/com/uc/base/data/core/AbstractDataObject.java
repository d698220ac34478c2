// Stand-in for the maker's binary data-object library (not served by any registry): a data object (see Quake).
package com.uc.base.data.core;

public abstract class AbstractDataObject extends DataObject2 {
}

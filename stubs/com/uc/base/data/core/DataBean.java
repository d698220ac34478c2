// Stand-in for the maker's binary data-object library (not served by any registry): a data object written through a Struct (see Quake).
package com.uc.base.data.core;

public abstract class DataBean extends DataObject {
}

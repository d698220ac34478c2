// Stand-in for the maker's binary data-object library (not served by any registry): the base of syncable records: the record's id,
// its sync id and fingerprint, and whether it changed since the last sync.
package com.uc.base.data.core;

public abstract class BaseData extends Quake {
    public abstract Long getId();

    public abstract long getSyncId();

    public abstract String getFp();

    public abstract void setModified(boolean modified);
}

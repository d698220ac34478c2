// Stand-in for the maker's binary data-object library (not served by any registry): a message object (see Quake).
package com.uc.base.data.core.protobuf;

public abstract class ProtoDataObject extends AbsPbStruct {
}

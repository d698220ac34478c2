// Stand-in for the maker's binary data-object library (not served by any registry): the base of message objects (see Quake).
package com.uc.base.data.core.protobuf;

import com.uc.base.data.core.DataObject2;

public abstract class AbsPbStruct extends DataObject2 {
}

// Stand-in for the maker's fastjson library (kept off registries by the project rules): writer switches. The Gson-based writer has no reference detection, so the one switch used is always met.
package com.alibaba.fastjson.serializer;

public enum SerializerFeature {
    DisableCircularReferenceDetect
}

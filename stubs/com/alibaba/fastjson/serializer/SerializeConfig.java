// Stand-in for the maker's fastjson library (kept off registries by the project rules): writer settings (the naming strategy for bean fields).
package com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.PropertyNamingStrategy;

public class SerializeConfig {
    public PropertyNamingStrategy propertyNamingStrategy;

    public SerializeConfig() {
    }
}

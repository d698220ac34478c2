// Stand-in for the maker's fastjson library (kept off registries by the project rules): the unchecked error thrown for bad JSON.
package com.alibaba.fastjson;

public class JSONException extends RuntimeException {
    public JSONException() {
        super();
    }

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }
}

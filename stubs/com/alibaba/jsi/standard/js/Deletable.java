// Stand-in for an embedded JavaScript engine (not served by any registry): a plain stand-in; no script is evaluated, values are plain Java holders.
package com.alibaba.jsi.standard.js;

public interface Deletable {
    default void delete() { }
}

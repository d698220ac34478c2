// Stand-in for the maker's permission-scene type (not served by any registry): a feature that asks for a permission.
package com.ucweb.common.util.permission.scene;

public interface IScene {
    String name();
}

// Stand-in for the maker's security SDK (not taken from any registry): looked up only.
package com.alibaba.wireless.security.open.middletier;

public interface IMiddleTierGenericComponent {
}

// Stand-in for the maker's annotation library (not served by any registry): how a marked member is reached.
package com.uc.annotation;

public enum InvokeType {
    Reflection
}

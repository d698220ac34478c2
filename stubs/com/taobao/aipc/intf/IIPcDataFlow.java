// Stand-in for the maker's cross-process call library (not taken from any registry): marks a type whose content flows
// back to the caller.
package com.taobao.aipc.intf;

public interface IIPcDataFlow {
}

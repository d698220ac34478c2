// Stand-in for the maker's process-interaction library (not taken from any registry): the lifecycle extension whose
// class name the app registers; it has no behaviour of its own.
package com.taobao.process.interaction.lifecycle.ipc;

public class IPCLifeCycleExtension {
}

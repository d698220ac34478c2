/*
 * Declares an empty @Api subclass of SandboxedProcessService, inheriting all behavior.
 */
package com.uc.sandboxExport;

import com.uc.webview.export.multiprocess.Api;
import com.uc.webview.export.multiprocess.SandboxedProcessService;

@Api
public class SandboxedProcessService1 extends SandboxedProcessService {}

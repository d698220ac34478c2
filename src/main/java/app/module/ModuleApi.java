package app.module;

import com.uc.anticheat.lorverex.export.annotation.Api;

/**
 * Sub-interfaces are the keys under which implementations are registered.
 */
@Api
public interface ModuleApi {
    // Marker interface - sub-interfaces define the contract.
}

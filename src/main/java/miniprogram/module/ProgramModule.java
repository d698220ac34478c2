package miniprogram.module;

/**
 * The host's mini program module, asked for through the core's service factory (getModuleC);
 * null when the host supplies none.
 */
public interface ProgramModule {
}

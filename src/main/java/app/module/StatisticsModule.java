package app.module;

/**
 * The host's statistics module for the mini-game core, asked for through the host's service factory
 * (AppCore.getStatisticsModule). The core calls no members on it yet; events go through the
 * storage module (gameservice.Tracker).
 */
public interface StatisticsModule {
}

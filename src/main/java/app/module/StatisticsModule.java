package app.module;

/**
 * The host's statistics module for the mini-game core, asked for through the host's service factory
 * (AppCore.getStatisticsModule). The core only has it rewrite request urls (JsonRequest); events go
 * through the storage module (gameservice.Tracker).
 */
public interface StatisticsModule extends stat.UrlRewriter {
}

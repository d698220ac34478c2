/*
 * Declares no members; it only implements DownloaderEnvironment.SegmentStrategyFactoryHolder.
 */
package download.segment.strategy;

import downloadenv.DownloaderEnvironment;

public class SegmentStrategyFactory implements DownloaderEnvironment.SegmentStrategyFactoryHolder {
}

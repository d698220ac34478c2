package download.segment.strategy;

import download.DownloaderEnvironment;

/**
 * Declares nothing beyond the DownloaderEnvironment holder interface it implements.
 */
public class SegmentStrategyFactory implements DownloaderEnvironment.SegmentStrategyFactoryHolder {
}

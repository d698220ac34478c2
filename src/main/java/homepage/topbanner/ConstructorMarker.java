package homepage.topbanner;

/**
 * 占位类，防止外部直接 new
 */
public final class ConstructorMarker {}

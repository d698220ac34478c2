package homepage.topbanner;

/**
 * What the home page presenter holds the top banner model as; TopBannerModel implements it.
 */
public interface TopBannerSource {
}

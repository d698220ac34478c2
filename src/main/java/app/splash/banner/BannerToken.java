package app.splash.banner;

/**
 * Token to create SplashBannerFactory.
 */
class BannerToken {
}

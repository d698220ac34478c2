package app.evdevik;

/**
 * One lottie animation to show on a navigation widget, matched by the widget's url or biz id and
 * copied into the widget's extend info.
 */
class LottieConfig {
    String lottieId;
    String lottieMid;
    String lottiePath;
    String naviUrl;
    String bizId;
    String iconPath;
    String replaceName;
    /** 1 unless configured otherwise. */
    int style = 1;
    /** 0 = no click limit. */
    int showRule;
    int playTimes;
    long startTime;
    long endTime;
}

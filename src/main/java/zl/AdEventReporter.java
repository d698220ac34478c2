package zl;

/**
 * Reports ad events to the ad server. The upload belongs to the ad SDK's server side, which this
 * build does not include, so a reported event is not sent anywhere.
 */
public final class AdEventReporter {

    private AdEventReporter() {
    }

    public static void report(AdEvent event) {
    }
}

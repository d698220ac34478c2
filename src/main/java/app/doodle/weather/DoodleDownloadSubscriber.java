/*
 * Observes a doodle download stream and only writes log lines: the directory of a present
 * snapshot, the error text on failure, and a completion marker. It keeps no state and ignores the
 * subscription handle.
 */
package app.doodle.weather;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import util.optional.Optional;

import resource.bundle.PersonalizedSnapshot;

import brandtracking.BrandTrackingLogger;

class DoodleDownloadSubscriber implements Observer<Optional<PersonalizedSnapshot>> {

    DoodleDownloadSubscriber(WeatherDoodleManager weatherDoodleManager) {
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Optional<PersonalizedSnapshot> optional) {
        // An empty Optional becomes null here, so an empty emission logs nothing.
        PersonalizedSnapshot weatherDoodleResult = optional.isPresent() ? optional.get() : null;
        if (weatherDoodleResult != null) {
            BrandTrackingLogger.log("downloadWeatherDoodle WeatherDoodleResult dir = " + weatherDoodleResult.getDirectory());
        }
    }

    @Override
    public void onError(Throwable e) {
        BrandTrackingLogger.log("downloadWeatherDoodle error = " + e.toString());
    }

    @Override
    public void onComplete() {
        BrandTrackingLogger.log("downloadWeatherDoodle onComplete");
    }
}

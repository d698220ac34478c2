package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.personalise.model.PersonalizedDoodleData;

import io.reactivex.functions.BiFunction;

import util.optional.Optional;

/**
 * Joins the light and dark resource downloads of personalized.setDoodle: each side is the
 * Optional path its DownloadStateListener3 emitted (empty when that download failed). The paths go
 * into the doodle's res_path / res_dark_path; a failed side leaves its path blank, which
 * applyDoodleIfResourcesReady then reports as a failed set.
 */
final class DoodleResultCombiner implements BiFunction<Object, Object, Object> {
    final PersonalizedDoodleData doodleData;

    DoodleResultCombiner(PersonalizedDoodleData doodleData) {
        this.doodleData = doodleData;
    }

    @Override
    public Object apply(Object light, Object dark) {
        doodleData.res_path = pathOf(light);
        doodleData.res_dark_path = pathOf(dark);
        return doodleData;
    }

    private static String pathOf(Object result) {
        if (result instanceof Optional && ((Optional<?>) result).isPresent()) {
            return String.valueOf(((Optional<?>) result).get());
        }
        return "";
    }
}

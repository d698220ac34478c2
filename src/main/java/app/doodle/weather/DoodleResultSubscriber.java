/*
 * Handles the synthesized weather doodle resource. On each emission it checks the weather layer,
 * then builds ManualDoodleData with start and end times, a jump URL carrying the city, and layout
 * taken from the personalise data. It then loads the custom doodle, first measuring wallpaper
 * luminance when colour detection is on. Both load paths report through
 * WeatherDoodleManager.onDoodleSet. A failed check or a stream error goes to
 * WeatherDoodleManager.sendError, and completion starts downloadWeatherSources for the same
 * personalise data.
 */
package app.doodle.weather;

import doodle.ManualDoodleManager;

import io.reactivex.disposables.Disposable;

import io.reactivex.Observer;

import app.jssdk.ResultCallback;

import cms.PelreTo;

import resource.bundle.ResourceIndex;

import brandtracking.BrandTrackingLogger;

import message.EventDispatcher;
import message.MessageIds;

import com.bririlin.browser.R;
import com.alrivik.business.promotion.doodle.model.manual.DataInfo;
import com.alrivik.business.promotion.doodle.model.manual.ManualDoodleData;
import com.alrivik.feature.personalise.cms.PersonaliseDoodleData;
import com.alrivik.ui.resource.ResourceHelper;
import com.ucweb.common.util.network.URLUtil;

class DoodleResultSubscriber implements Observer<ResourceIndex> {

    final WeatherDoodleManager owner;
    final PersonaliseDoodleData personaliseData;
    final boolean shouldShow;
    final ResultCallback callback;

    DoodleResultSubscriber(WeatherDoodleManager owner, PersonaliseDoodleData personaliseData, boolean shouldShow, ResultCallback callback) {
        this.owner = owner;
        this.personaliseData = personaliseData;
        this.shouldShow = shouldShow;
        this.callback = callback;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

    }

    @Override
    public void onNext(ResourceIndex resourceIndex) {
        BrandTrackingLogger.log("合成成功，onNext");

        // Any null link among resource, layer or weather ends this emission with an error, because
        // the city and weather data below are read from that chain.
        if (resourceIndex == null || resourceIndex.getLayer() == null || resourceIndex.getLayer().getWeather() == null) {
            WeatherDoodleManager.sendError(owner, callback);
            return;
        }

        ManualDoodleData manualData = new ManualDoodleData();

        long now = System.currentTimeMillis();
        manualData.setStart_time(now);
        // valid for 10 days
        manualData.setEnd_time(now + 864000000L);

        String city = resourceIndex.getLayer().getWeather().mCity;
        String jumpUrl = PelreTo.getString("cms_weather_doodle_jump_url_config", "https://search.example/s?q=%E5%A4%A9%E6%B0%94&by=submit");
        // URLUtil.addParam sets q to the city name followed by the localized weather text, on top
        // of the jump URL read from config.
        jumpUrl = URLUtil.addParam(jumpUrl, "q", city + ResourceHelper.getString(R.string.text_weather));
        manualData.setUrl(jumpUrl);

        DataInfo dataInfo = new DataInfo();
        // Fill width is an exact float equality test, so only a ratio of exactly 1.0f sets it;
        // 0.999f gives false.
        dataInfo.setFill_width(personaliseData.ratio == 1.0f);
        dataInfo.setSize_width(personaliseData.width);
        dataInfo.setSize_height(personaliseData.height);
        dataInfo.setInset_bottom(personaliseData.bottom);
        dataInfo.setSeries("personalise");


        manualData.setDataInfo(dataInfo);
        PersonalDoodleManager.setDisabled(shouldShow);
        if (PersonalDoodleManager.shouldDetectWallpaperColor()) {
            int width = personaliseData.width;
            int height = personaliseData.height;
            // The listener keeps this subscriber, so the owner reaches onDoodleSet once the
            // luminance is known.
            LuminanceListener listener = new DoodleLuminanceListener(this, manualData, resourceIndex, personaliseData, callback);
            // Without a custom wallpaper the luminance 0 is applied at once and no screen crop
            // runs.
            if (!ResourceHelper.hasCustomWallpaper()) {
                listener.accept(0f);
            } else {
                // On this path the luminance arrives later through ScreenCropCallback, so the
                // doodle load continues asynchronously.
                EventDispatcher.getInstance().sendMessage(MessageIds.SCREEN_CROP, 0, 0, new ScreenCropCallback(width, height, listener));
            }
        } else {
            // With detection off, no luminance is set and the doodle loads right away.
            ManualDoodleManager.getInstance().loadCustomDoodle(manualData, resourceIndex.getDirectory(), resourceIndex, (resourceIndex1, str) -> WeatherDoodleManager.onDoodleSet(owner, resourceIndex, personaliseData, callback, resourceIndex1, str));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        WeatherDoodleManager.sendError(owner, callback);
        BrandTrackingLogger.log("onError e: " + throwable);
    }

    @Override
    public void onComplete() {
        // Source downloads start only on normal completion; an Observer gets onError or
        // onComplete, never both.
        owner.downloadWeatherSources(personaliseData);
        BrandTrackingLogger.log("onComplete");
    }
}

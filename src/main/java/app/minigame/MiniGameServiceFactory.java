/*
 * Central lookup that hands the game runtime its host services by interface type. Each request
 * compares the class token against a fixed list and constructs a fresh instance, so no service
 * object is shared between two calls. The host-environment and mini-program module interfaces both
 * resolve to the same implementation class, as separate instances. Any unlisted type yields null,
 * which callers must handle.
 */
package app.minigame;

import gamecore.ServiceFactory;

import appinfo.AppVersionProvider;

import gameservice.ConfigReader;
import gameservice.HostEnvironment;
import gameservice.Tracker;
import gameservice.UrlCodec;
import app.program.MiniProgramModule;
import app.module.WebViewFactory;

import com.uc.minigame.export.service.IGameEncryptService;
import com.alrivik.feature.minigame.impl.GameWebCoreService;

import extfactory.ExtensionFactory;

public class MiniGameServiceFactory implements ServiceFactory {
    public <T> T getService(Class<T> type) {
        if (type == IGameEncryptService.class) {
            return (T) new MiniGameEncryptService();
        }
        if (type == ConfigReader.class) {
            return (T) new MiniGamePelreToReader();
        }
        if (type == UrlCodec.class) {
            return (T) new MiniGameUrlCodec();
        }
        if (type == AppVersionProvider.class) {
            return (T) new MiniGameVersionProvider();
        }
        if (type == WebViewFactory.class) {
            return (T) new GameWebCoreService();
        }
        if (type == HostEnvironment.class || type == MiniProgramModule.class) {
            return (T) new MiniGameHostEnvironment();
        }
        if (type == Tracker.class) {
            return (T) new NoopStatsReporter();
        }
        if (type == ExtensionFactory.class) {
            return (T) new MiniGameExtensionFactory();
        }
        return null;
    }
}

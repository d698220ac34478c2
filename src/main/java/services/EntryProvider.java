package services;

import android.content.Context;

import com.uc.miniprogram.game.MiniGamePresenter;

import java.util.List;

import adcontext.AdContext;
import jsapi.JsApiHandler;

/**
 * Extra JS API handlers the host adds to a mini program page; null or empty when it adds none.
 */
public interface EntryProvider extends BaseService {

    List<JsApiHandler> getEntries(Context context, MiniGamePresenter presenter, AdContext adContext);
}

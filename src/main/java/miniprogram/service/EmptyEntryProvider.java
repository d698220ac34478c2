/*
 * Entry provider that contributes no JS API handlers: getEntries returns null rather than an empty
 * list.
 */
package miniprogram.service;

import android.content.Context;

import com.uc.miniprogram.game.MiniGamePresenter;

import adcontext.AdContext;
import jsapi.JsApiHandler;

import services.EntryProvider;

import java.util.List;

public class EmptyEntryProvider implements EntryProvider {

    @Override
    public List<JsApiHandler> getEntries(Context context, MiniGamePresenter presenter, AdContext adContext) {
        return null;
    }

}

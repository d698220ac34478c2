/*
 * Serves the "flutter.ump/textureImage" method channel, holding FlutterTextureImage objects in a
 * LongSparseArray keyed by texture id, all sharing one TextureCache. "create" builds an instance
 * on a new surface texture and inits it. "dispose" and "init" free one or all of them, "repaint"
 * forwards to the matching one, and "clearCache" and "pageDestroy" go to the TextureImageProxy
 * singleton.
 */
package com.uc.texture_image;

import android.util.LongSparseArray;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import app.singleton2.Singleton;
import texture.TextureCache;

public class TextureImagePlugin implements MethodChannel.MethodCallHandler {
  private PluginRegistry.Registrar registrar;
  private final LongSparseArray<FlutterTextureImage> textures;
  private TextureCache imageCache = new TextureCache();

  /**
   * Plugin registration.
   */
  public static void registerWith(PluginRegistry.Registrar registrar) {
    Singleton.getInstance();
    final MethodChannel channel = new MethodChannel(registrar.messenger(), "flutter.ump/textureImage");
    channel.setMethodCallHandler(new TextureImagePlugin(registrar));
  }

  private TextureImagePlugin(PluginRegistry.Registrar registrar) {
    this.registrar = registrar;
    this.textures = new LongSparseArray<>();
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    Singleton.getInstance();
    switch (call.method) {
      case "create": {
        int pageId = 0;
        if (call.argument("pageId") != null) {
          // pageId defaults to 0 when the argument is absent.
          pageId = call.argument("pageId");
        }
        FlutterTextureImage flutterTextureImage =
          new FlutterTextureImage(registrar.activity().getApplicationContext(), registrar.textures().createSurfaceTexture(), registrar, imageCache, pageId);
        flutterTextureImage.init(call, result);
        // The map key comes from the texture entry id set in the constructor.
        textures.put(flutterTextureImage.textureId, flutterTextureImage);
        return;
      }
      case "dispose":
        try {
          // A missing or non-integer textureId throws here, and the catch still replies null.
          int textureId = (int) call.argument("textureId");
          if (textures.get(textureId) != null) {
            // dispose replies itself, so this branch sends no second reply.
            textures.get(textureId).dispose(result);
            textures.remove(textureId);
          } else {
            result.success(null);
          }
        } catch (Exception e) {
          result.success(null);
        }
        return;
      case "init":
        // Each texture is disposed with a null result, so the single reply comes from this branch.
        for (int i = 0; i < textures.size(); i++) {
          textures.valueAt(i).dispose(null);
        }
        textures.clear();
        result.success(null);
        return;
      case "repaint":
        // An unknown textureId gets a null reply, and a missing one throws from unboxing.
        if (textures.get((int) call.argument("textureId")) != null) {
          textures.get((int) call.argument("textureId")).repaint(call, result);
        } else {
          result.success(null);
        }
        return;
      case "clearCache": {
        TextureImageProxy.getInstance().destroy();
        result.success(null);
        return;
      }
      case "pageDestroy":
        if (null != call.argument("pageId")) {
          TextureImageProxy.getInstance().destroyPage((int) call.argument("pageId"));
        }
        result.success(null);
        return;
      default: {
        result.notImplemented();
      }
    }
  }
}

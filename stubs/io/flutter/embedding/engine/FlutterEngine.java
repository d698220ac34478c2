// Stand-in for the Flutter engine (io.flutter, not served by a registry the build uses): holds the Dart executor
// (a BinaryMessenger that delivers nothing until a real engine is attached), the plugin list, renderer and system
// channels, and the image-decoder hooks callers register. No Dart code runs.
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.flutter.embedding.android.FlutterView;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.renderer.FlutterRenderer;
import io.flutter.embedding.engine.systemchannels.PlatformChannel;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private static final Map<String, ExtendImageDecoder> extendImageDecoders = new HashMap<>();

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final FlutterRenderer renderer = new FlutterRenderer();
    private final PlatformChannel platformChannel = new PlatformChannel(dartExecutor);
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final Plugins plugins = new Plugins();
    private FlutterView attachedFlutterView;

    public FlutterEngine(Context context) {
        this.context = context.getApplicationContext();
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public FlutterRenderer getRenderer() {
        return renderer;
    }

    public PlatformChannel getPlatformChannel() {
        return platformChannel;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public FlutterView getAttachedFlutterView() {
        return attachedFlutterView;
    }

    /** Called by FlutterView when it attaches to or detaches from this engine. */
    public void setAttachedFlutterView(FlutterView flutterView) {
        this.attachedFlutterView = flutterView;
    }

    /** Version of the engine framework; no engine is served here. */
    public static String getAionFrameworkVersion() {
        return "";
    }

    /** Registers a decoder for image urls starting with the given scheme bytes. */
    public static void setExtendImageDecoder(byte[] scheme, ExtendImageDecoder decoder) {
        synchronized (extendImageDecoders) {
            extendImageDecoders.put(new String(scheme), decoder);
        }
    }

    private final class Plugins implements PluginRegistry {
        private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();

        @Override
        public void add(FlutterPlugin plugin) {
            if (plugins.containsKey(plugin.getClass())) {
                return;
            }
            plugins.put(plugin.getClass(), plugin);
            plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this, dartExecutor));
        }

        @Override
        public void remove(Class<? extends FlutterPlugin> pluginClass) {
            FlutterPlugin plugin = plugins.remove(pluginClass);
            if (plugin != null) {
                plugin.onDetachedFromEngine(
                        new FlutterPlugin.FlutterPluginBinding(context, FlutterEngine.this, dartExecutor));
            }
        }
    }

    /** Receives the outcome of one image decode. */
    public interface ExtendImageDecoderResponser {
        void onHeaderReady(int imageWidth, int imageHeight, int colorType, int alphaType, int colorSpace);

        void onBitmapReady(Bitmap bitmap, boolean canRecycle, boolean canCache);

        void onException(int errorCode, String message);
    }

    /** A platform-side image decoder the engine may call for registered url schemes. */
    public abstract static class ExtendImageDecoder {
        public abstract void decodeImageAsync(ByteBuffer buffer, String url, int a, int b, int c, int d, int e, int f,
                                              int g, ExtendImageDecoderResponser responser, boolean flag);

        public abstract void decodeImageSync(ByteBuffer buffer, String url, int a, int b, int c, int d, int e, int f,
                                             int g, ExtendImageDecoderResponser responser, boolean flag);

        public boolean supportAsync() {
            return false;
        }

        public boolean preferAsync() {
            return false;
        }

        public long fallbackHeaderDelayMillis() {
            return 0;
        }

        public long fallbackBitmapDelayMillis() {
            return 0;
        }
    }

    /** Reads the remaining bytes of a ByteBuffer as a stream, without copying them. */
    public static class ByteBufferBackedInputStream extends InputStream {
        private final ByteBuffer buffer;

        public ByteBufferBackedInputStream(ByteBuffer buffer) {
            this.buffer = buffer;
        }

        @Override
        public int read() {
            return buffer.hasRemaining() ? buffer.get() & 0xff : -1;
        }

        @Override
        public int read(byte[] bytes, int off, int len) {
            if (!buffer.hasRemaining()) {
                return -1;
            }
            len = Math.min(len, buffer.remaining());
            buffer.get(bytes, off, len);
            return len;
        }

        @Override
        public int available() {
            return buffer.remaining();
        }
    }
}

/*
 * Presenter factory installed by CustomizeConfigManager.attach. For window type 0 only, it wraps
 * the message handler given to each created presenter in a ConfigMessageHandler. That wrapper
 * answers four message ids by asking the manager with this player's config id, writes a boolean
 * into the result under key 26, and passes every other id to the wrapped handler. Other window
 * types get the handler unchanged, and so no customization.
 */
package com.alrivik.feature.video.player.customize;

import android.content.Context;

import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PresenterFactory;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.centermanipulator.PlayerCenterViewPresenter;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.FullScreenManipulatorPrestener;
import util.pool2.MessageData;
import util.pool2.MessageHandler;
import player.base.ManipulatorContext;

import java.lang.ref.WeakReference;

public class CustomizePlayerFactory extends PresenterFactory {

    private CustomizeConfigManager manager;
    private String configId;
    /**
     * Holds the config id rather than the options, so each answer uses whatever the manager has
     * loaded at that moment.
     */
    private static class ConfigMessageHandler implements MessageHandler {

        private CustomizeConfigManager manager;
        private String configId;
        private MessageHandler next;

        ConfigMessageHandler(CustomizeConfigManager manager, String configId, MessageHandler handler) {
            this.manager = manager;
            this.configId = configId;
            this.next = handler;
        }

        @Override
        public boolean handleMessage(int id, MessageData data, MessageData result) {
            // Registration needs all four values; if any is missing, the method returns false
            // without calling the next handler. The context is required but is not passed to
            // registerNode.
            if (id == 100315) {
                // register a UI node, then pass the message on
                Integer viewId = MessageData.get(data, 1, Integer.class, null);
                String element = MessageData.get(data, 69, String.class, null);
                IManipulatorUINode node = MessageData.get(data, 70, IManipulatorUINode.class, null);
                ManipulatorContext context = MessageData.get(data, 16, ManipulatorContext.class, null);
                if (viewId != null && element != null && node != null && context != null) {
                    manager.registerNode(node, viewId, element);
                } else {
                    return false;
                }
            } else if (id == 10316) {
                // is the UI node displayed
                Integer viewId = MessageData.get(data, 1, Integer.class,null);
                IManipulatorUINode node = MessageData.get(data, 70, IManipulatorUINode.class,null);
                ManipulatorContext context = MessageData.get(data, 16, ManipulatorContext.class,null);
                // Missing input returns false and the message is not forwarded, so the wrapped
                // handler never sees it. The answer comes from manager.isNodeVisible, which is
                // true for every node when the id has no config.
                if (context != null && node != null && viewId != null) {
                    boolean show = manager.isNodeVisible(configId, context, node, viewId);
                    result.put(26, show);
                    return true;
                } else {
                    return false;
                }
            } else if (id == 10317) {
                // is the player function enabled
                String functionName = MessageData.get(data, 6, String.class, null);
                ManipulatorContext context = MessageData.get(data, 16,
                        ManipulatorContext.class, null);
                // As above, incomplete input returns false without forwarding.
                if (context != null && functionName != null) {
                    boolean enabled = manager.isFunctionEnabled(configId, context, functionName);
                    result.put(26, enabled);
                    return true;
                } else {
                    return false;
                }
            } else if (id == 10318) {
                // is there a customize config for this player
                boolean customized = manager.hasOptions(configId);
                result.put(26, customized);
                return true;
            }
            // Every id not handled above reaches the wrapped handler, and so does the registration
            // message after it registers; next must be non-null for those.
            return next.handleMessage(id, data, result);
        }
    }


    private WeakReference<ManipulatorContext> context;
    CustomizePlayerFactory(CustomizeConfigManager manager, CustomizeOptions options, ManipulatorContext context, String id) {
        this.manager = manager;
        this.context = new WeakReference<>(context);
        this.configId = id;
    }

    @Override
    public BasePlayerUINode createCenterPresenter(int windowType, Context context, MessageHandler handler, ManipulatorContext manipulatorContext) {
        // Window type 0 is the only one wrapped, and the same check is repeated in all three
        // create methods.
        if (windowType == 0) {
            handler = new ConfigMessageHandler(manager, configId, handler);
        }
        return new PlayerCenterViewPresenter(context, handler, manipulatorContext);
    }

    @Override
    public BasePlayerUINode createFullScreenPresenter(int windowType, Context context, MessageHandler handler, ManipulatorContext manipulatorContext) {
        if (windowType == 0) {
            handler = new ConfigMessageHandler(manager, configId, handler);
        }
        return new FullScreenManipulatorPrestener(context, handler, manipulatorContext);
    }

    @Override
    public BasePlayerUINode createPresenter(int windowType, Context context, MessageHandler handler, ManipulatorContext manipulatorContext, int layerType) {
        if (windowType == 0) {
            handler = new ConfigMessageHandler(manager, configId, handler);
        }
        // The base factory builds the presenter with the handler, wrapped or not.
        return super.createPresenter(windowType, context, handler, manipulatorContext, layerType);
    }
}

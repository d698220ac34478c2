/*
 * Sets up the UBox runtime once and loads the search templates once. initialize always calls
 * initUBox first, then on its first call loads the search UBox templates and starts the AI tool
 * template cache. initUBox installs the image, resource, stats and app-info delegates, initializes
 * the UBox context and the script bridge, and registers custom components, expression functions
 * and the action handlers for the search and integrate modules. Two atomic flags guard these
 * one-time steps, so repeated calls skip work that has already begun.
 */
package com.alrivik.base.ubox;

import android.content.Context;

import com.uc.ubox.delegate.UBoxDelegate;
import com.uc.ubox.samurai.SADocument;
import com.alrivik.base.ubox.action.UBoxActionHandlerManager;
import com.alrivik.base.ubox.action.UBoxConstDef;
import com.alrivik.base.ubox.component.QkLabel;
import com.alrivik.base.ubox.component.QkScroller;
import com.alrivik.base.ubox.component.QkStar;
import com.alrivik.base.ubox.component.imageview.QkImage;
import com.alrivik.base.ubox.component.viewpager.QkViewPager;
import com.alrivik.base.ubox.expression.ArrayExpression;
import com.alrivik.base.ubox.expression.FormatTimeExpression;
import com.alrivik.base.ubox.expression.JsonExpression;
import com.alrivik.base.ubox.expression.QuarkEnvExpression;
import com.alrivik.base.ubox.expression.StringExpression;
import com.alrivik.base.ubox.expression.UrlEncodeExpression;
import com.alrivik.base.ubox.uboxdelegate.UBoxStatsDelegateImpl;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.integration.calveren.ubox.IntegrateUBoxActionHandler;
import com.alrivik.feature.searchpage.associate.ubox.SearchUBoxActionHandler;
import com.alrivik.feature.searchpage.cms.SearchAiToolTemplateCache;
import com.alrivik.feature.searchpage.main.SearchUBoxTemplateManager;

import java.util.concurrent.atomic.AtomicBoolean;

import app.jsi.JsiInitializer;
import ubox.bridge.UBoxScriptEngineDelegateImpl;
import ubox.bridge.UboxAppInfoDelegate;
import ubox.bridge.UboxImageLoaderDelegate;
import ubox.bridge.UboxResDelegate;
import app.miribex.ComponentRegistry;
import app.miribex.ExpressionRegistry;
import app.miribex.UBoxContext;

public class UBoxInitializer {

    /**
     * This flag turns true before the setup work runs, so a second caller returns at once even
     * while the first is still registering.
     */
    public static AtomicBoolean delegateInitialized = new AtomicBoolean();

    /**
     * Kept separate from delegateInitialized, so template loading happens once even if initUBox is
     * also called on its own elsewhere.
     */
    public static AtomicBoolean templateInitialized = new AtomicBoolean();

    public static void initialize(Context context) {
        initUBox(context);
        if (templateInitialized.compareAndSet(false, true)) {
            SearchUBoxTemplateManager.getInstance().loadTemplates();
            SearchAiToolTemplateCache.INSTANCE.startInit();
        }
    }

    public static void initUBox(Context context) {

        // compareAndSet lets only the first caller through; if a later step throws, the flag stays
        // true and setup is not retried.
        if (!delegateInitialized.compareAndSet(false, true)) return;

        // The delegate chain must be complete before UBoxContext.init receives it on the next
        // step.
        UBoxDelegate uBoxDelegate = UBoxDelegate.create(context)
                .setImageLoaderDelegate(new UboxImageLoaderDelegate())
                .setResDelegate(new UboxResDelegate())
                .setStatsDelegate(new UBoxStatsDelegateImpl())
                .setAppInfoDelegate(new UboxAppInfoDelegate());

        UBoxContext.init(context, uBoxDelegate, ReleaseConfig.isDevRelease());
        JsiInitializer.init();

        SADocument.setScriptEngineCreator(UBoxScriptEngineDelegateImpl::new);

        // 注册组件
        ComponentRegistry componentRegistry = ComponentRegistry.getInstance();
        // Each tag name maps to one component class, and a later register under the same name
        // would target the same registry entry.
        componentRegistry.register("qk-star", QkStar.class);
        componentRegistry.register("qk-label", QkLabel.class);
        componentRegistry.register("qk-img", QkImage.class);
        componentRegistry.register("qk-pager", QkViewPager.class);
        componentRegistry.register("qk-scroller", QkScroller.class);

        // 表达式
        ExpressionRegistry expressionRegistry = ExpressionRegistry.getInstance();
        // Some classes are registered under more than one name: formatTime and formatDate both use
        // FormatTimeExpression, concat and join both use StringExpression, and isSGIVersion and
        // isTheme both use QuarkEnvExpression.
        expressionRegistry.register("formatTime", FormatTimeExpression.class);
        expressionRegistry.register("formatDate", FormatTimeExpression.class);
        expressionRegistry.register("urlEncode", UrlEncodeExpression.class);
        expressionRegistry.register("contains", ArrayExpression.class);
        expressionRegistry.register("concat", StringExpression.class);
        expressionRegistry.register("join", StringExpression.class);
        expressionRegistry.register("isSGIVersion", QuarkEnvExpression.class);
        expressionRegistry.register("isTheme", QuarkEnvExpression.class);
        expressionRegistry.register("getValue", JsonExpression.class);

        UBoxActionHandlerManager.getInstance().registerActionHandler(new SearchUBoxActionHandler(), UBoxConstDef.MODULE_SEARCH);
        UBoxActionHandlerManager.getInstance().registerActionHandler(new IntegrateUBoxActionHandler(), UBoxConstDef.MODULE_INTEGRATE);
    }

}

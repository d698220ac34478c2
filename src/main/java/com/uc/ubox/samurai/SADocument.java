package com.uc.ubox.samurai;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.uc.ubox.delegate.IResDelegate;
import com.uc.ubox.delegate.ITemplateDelegate;
import com.uc.ubox.delegate.IUBoxActionListener;
import com.uc.ubox.delegate.IUBoxMonitorListener;
import com.uc.ubox.delegate.IUBoxRenderListener;
import com.uc.ubox.delegate.IUBoxScriptEngineCreator;
import com.uc.ubox.delegate.IUBoxScriptEngineDelegate;
import com.uc.ubox.delegate.UBoxDelegate;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.miribex.ComponentRegistry;
import app.miribex.UBoxContext;

/**
 * A rendered template. It keeps the template (a JSON element tree: "tag", "attrs", "style",
 * "children") and its data, builds one SAView per element through ComponentRegistry under a
 * SAFrameLayout body, hands actions to its listeners and owns one script engine per document.
 */
public class SADocument {
    private static IUBoxScriptEngineCreator sScriptEngineCreator;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public final HashMap<String, SAView> mViewMap = new HashMap<String, SAView>();

    protected Context mContext;
    protected String mTemplate;
    protected String mData;
    protected float mDesireWidth;
    protected float mDesireHeight;
    protected String mAssetsPath;
    protected SAView mBodyView;
    private final ArrayList<ITemplateDelegate> mTemplateDelegates = new ArrayList<ITemplateDelegate>();
    private IUBoxActionListener mActionListener;
    private final ArrayList<IUBoxActionListener> mActionListeners = new ArrayList<IUBoxActionListener>();
    private IUBoxRenderListener mRenderListener;
    private IUBoxMonitorListener mMonitorListener;
    private IUBoxScriptEngineDelegate mScriptEngine;
    private boolean mDestroyed;

    public SADocument(Context context, String template, float desireWidth, float desireHeight) {
        this(context, template, null, desireWidth, desireHeight, null, null, null, null, null, false);
    }

    public SADocument(Context context, String template, String data, float desireWidth, float desireHeight,
                      String assetsPath, ITemplateDelegate templateDelegate, IUBoxActionListener actionListener,
                      IUBoxRenderListener renderListener, IUBoxMonitorListener monitorListener,
                      boolean createScriptEngine) {
        mContext = context;
        mTemplate = template;
        mData = data;
        mDesireWidth = desireWidth;
        mDesireHeight = desireHeight;
        mAssetsPath = assetsPath;
        addTemplateDelegate(templateDelegate);
        mActionListener = actionListener;
        mRenderListener = renderListener;
        mMonitorListener = monitorListener;
        if (SADocumentAssistor.getDensity() <= 0 && context != null) {
            SADocumentAssistor.init(context);
        }
        if (createScriptEngine) {
            getScriptEngine();
        }
        if (data != null) {
            reloadData(data);
        }
    }

    public static void registerBuildInComponent() {
        ComponentRegistry registry = ComponentRegistry.getInstance();
        registry.register("div", SAView.class);
        registry.register("text", SALabel.class);
        registry.register("label", SALabel.class);
        registry.register("img", SAImg.class);
        registry.register("scroller", SAScroller.class);
        registry.register("component", SAComponent.class);
    }

    public static void setScriptEngineCreator(IUBoxScriptEngineCreator creator) {
        sScriptEngineCreator = creator;
    }

    /**
     * Result of a script run for the native side; the engine handle and callback id come from the
     * caller of evaluateJavascript. Nothing native waits on it here, so it is only reported.
     */
    public static void nativeScriptCallback(long scriptEngine, long callback, String result) {
        android.util.Log.d("SADocument", "script result for " + callback + ": " + result);
    }

    public IUBoxScriptEngineDelegate getScriptEngine() {
        if (mScriptEngine == null && sScriptEngineCreator != null && !mDestroyed) {
            mScriptEngine = sScriptEngineCreator.createScriptEngineDelegate(this);
            if (mScriptEngine != null) {
                mScriptEngine.initScriptEngine();
            }
        }
        return mScriptEngine;
    }

    /** Runs a script in this document's engine; the script itself changes the elements it names. */
    public void evaluateScriptLayout(String js) {
        IUBoxScriptEngineDelegate engine = getScriptEngine();
        if (engine != null && js != null) {
            engine.executeJs(js, null);
        }
    }

    /** The element whose "id" attribute is nodeId, or null. */
    public SAView findViewByNodeId(String nodeId) {
        return nodeId != null ? mViewMap.get(nodeId) : null;
    }

    public void addTemplateDelegate(ITemplateDelegate delegate) {
        if (delegate != null && !mTemplateDelegates.contains(delegate)) {
            mTemplateDelegates.add(delegate);
        }
    }

    /** Asks the template delegates, newest first, for the template named id. */
    public String getTemplateById(String id) {
        for (int i = mTemplateDelegates.size() - 1; i >= 0; i--) {
            String t = mTemplateDelegates.get(i).getTemplateById(id);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    public void addActionListener(IUBoxActionListener listener) {
        mActionListener = listener;
    }

    public void addActionListenerInList(IUBoxActionListener listener) {
        if (listener != null && !mActionListeners.contains(listener)) {
            mActionListeners.add(listener);
        }
    }

    public void setRenderListener(IUBoxRenderListener listener) {
        mRenderListener = listener;
    }

    /** Offers an action to the listeners in the list first, then the main listener; true once one takes it. */
    public boolean handleAction(String action, Object userData) {
        for (IUBoxActionListener l : new ArrayList<IUBoxActionListener>(mActionListeners)) {
            if (l.onUBoxAction(action, userData)) {
                return true;
            }
        }
        return mActionListener != null && mActionListener.onUBoxAction(action, userData);
    }

    public String getTemplate() {
        return mTemplate;
    }

    public String getData() {
        return mData;
    }

    public String getAssetsPath() {
        return mAssetsPath;
    }

    public float getDocumentWidth() {
        return mDesireWidth > 0 ? mDesireWidth : SATools.getScreenWidth() / SATools.getDensity();
    }

    public IResDelegate getResDelegate() {
        UBoxDelegate delegate = UBoxContext.getDelegate();
        return delegate != null ? delegate.getResDelegate() : null;
    }

    public SAView getBodyView() {
        return mBodyView;
    }

    public View getView() {
        return mBodyView != null ? mBodyView.getInnerView() : null;
    }

    /** Takes new data and renders the template again; the render listener hears the outcome. */
    public void reloadData(String data) {
        if (mDestroyed) {
            return;
        }
        mData = data;
        try {
            if (mBodyView == null) {
                mBodyView = new SAView(mContext, new SAFrameLayout(mContext), this);
            } else {
                for (SAView child : new ArrayList<SAView>(mBodyView.mSubViews)) {
                    mBodyView.removeView(child);
                    child.destroy();
                }
                mViewMap.clear();
            }
            mBodyView.setSize(mDesireWidth, mDesireHeight);
            if (mTemplate != null && mTemplate.trim().startsWith("{")) {
                JSONObject root = new JSONObject(mTemplate);
                buildChildren(mBodyView, root.optJSONArray("children"));
            }
        } catch (Exception e) {
            if (mRenderListener != null) {
                mRenderListener.onRenderError(String.valueOf(e));
            }
            return;
        }
        if (mRenderListener != null) {
            mRenderListener.onRenderFinish();
        }
    }

    private void buildChildren(SAView parent, JSONArray children) {
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length(); i++) {
            JSONObject node = children.optJSONObject(i);
            if (node == null) {
                continue;
            }
            String tag = node.optString("tag", null);
            if (tag == null || "head".equals(tag) || "script".equals(tag) || "style".equals(tag)) {
                continue;
            }
            if ("body".equals(tag)) {
                applyValues(parent, node);
                buildChildren(parent, node.optJSONArray("children"));
                continue;
            }
            SAView view = ComponentRegistry.getInstance().createView(tag, node.optString("name", null),
                    mContext, null, this);
            if (view == null) {
                view = new SAView(mContext, null, this);
            }
            applyValues(view, node);
            parent.addView(view);
            buildChildren(view, node.optJSONArray("children"));
        }
    }

    private static void applyValues(SAView view, JSONObject node) {
        JSONObject attrs = node.optJSONObject("attrs");
        if (attrs != null) {
            for (Iterator<String> it = attrs.keys(); it.hasNext(); ) {
                String key = it.next();
                view.updateAttr(key, attrs.optString(key));
            }
        }
        JSONObject style = node.optJSONObject("style");
        if (style != null) {
            for (Iterator<String> it = style.keys(); it.hasNext(); ) {
                String key = it.next();
                view.updateCSS(key, style.optString(key));
            }
        }
    }

    public void onAppear() {
        if (mBodyView != null) {
            mBodyView.onAppear();
        }
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mBodyView != null) {
            mBodyView.destroy();
        }
        mViewMap.clear();
        mActionListeners.clear();
        if (mScriptEngine != null) {
            final IUBoxScriptEngineDelegate engine = mScriptEngine;
            mScriptEngine = null;
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine.disposeJsContext();
                }
            });
        }
    }
}

/*
 * Wires a CMSParamProvider into the adblock param flow. When a provider becomes ready, this object
 * becomes the provider's callback, and two sets of keys are pushed through posted tasks: the keys
 * FoxyManager reports, and a fixed list of adblock switches and sample rates. The provider is then
 * registered as the CMS change listener for the union of both sets. register only forwards to
 * onParamProviderReady.
 */
package com.alrivik.webcore;

import androidx.collection.ArraySet;

import com.ucweb.common.util.thread.ThreadManager;

import coreparams.WelleVex2CollapseClickListener;
import adblock.FoxyManager;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CDParamInitializer implements WelleVex2CollapseClickListener.TransformListener {

    /**
     * Holder idiom: INSTANCE is created the first time InstanceHolder is touched, with a null
     * marker argument.
     */
    static class InstanceHolder {
        private static final CDParamInitializer INSTANCE = new CDParamInitializer(null);

        static CDParamInitializer getInstance() {
            return InstanceHolder.INSTANCE;
        }
    }

    CDParamInitializer(WebCoreHelper marker) {
        super();
    }

    public void register(WelleVex2CollapseClickListener paramProvider) {
        onParamProviderReady(paramProvider);
    }

    /**
     * A null provider is ignored. A non-null argument must be a CMSParamProvider, or the cast
     * throws ClassCastException before any task is posted.
     */
    public void onParamProviderReady(WelleVex2CollapseClickListener paramProvider) {
        if (paramProvider != null) {
            CMSParamProvider provider = (CMSParamProvider) paramProvider;
            provider.setCallback(this);
            CopyOnWriteArraySet<String> cdKeys = FoxyManager.getInstance().getParamKeys();
            CoreStatCallback coreStatCallback = new CoreStatCallback();
            ThreadManager.post(0, new WebCoreCDParamImpl$1(provider, cdKeys, coreStatCallback));

            Set<String> set = new ArraySet<>();
            set.add("enable_adblock_important");
            set.add("enable_adblock_seperate");
            set.add("EnablePowerFulADBlock");
            set.add("u3pb_s_adb_top");
            set.add("u3pb_s_adb_rule");
            set.add("u3pb_adb_matched_sample_rate");
            set.add("u3pb_adb_rule_sample_rate");
            set.add("u3pb_adbapp_rule_sample_rate");
            SettingsMapSyncCallback settingsMapSyncCallback = new SettingsMapSyncCallback();
            ThreadManager.post(0, new WebCoreCDParamImpl$1(provider, set, settingsMapSyncCallback));

            // The listener key set is the union of both sets, so a key present in both is
            // subscribed once.
            Set<String> evict = new HashSet<>();
            evict.addAll(cdKeys);
            evict.addAll(set);

            // Registration is posted as its own task, after both push tasks have been posted.
            WelleVex2CollapseClickListener.ParamCallback listener = new NoOpCoreCallback();
            ThreadManager.post(0, () -> {
                CMSParamProvider.registerListeners(provider, listener, evict);
            });
        }
    }

}

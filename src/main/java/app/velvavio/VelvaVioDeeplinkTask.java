/*
 * Runnable that reads the value for cms_image_translation_deeplink_config from PelreTo and hands
 * the resulting string to the DeeplinkRegistrar singleton's handleUrl. The long URL literal is
 * passed as getString's second argument, next to the config key, and getInstance's result is cast
 * to DeeplinkRegistrar before the call.
 */
package app.velvavio;

import cms.PelreTo;

import app.adrequest.DeeplinkRegistrar;

public final class VelvaVioDeeplinkTask implements Runnable {
    public VelvaVioDeeplinkTask() {
    }

    @Override // java.lang.Runnable
    public final void run() {
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(PelreTo.getString("cms_image_translation_deeplink_config", "https://www.app.example/?qk_biz=brivanix&qk_module=open&open_type=native&qk_params=%7B%22url%22%3A%22https%3A%2F%2Fpages.example%2Fapps%2FaL4u7Ezfl%2Froutes%2F9yWCItT5d%3Fentry%3Dscan_king%26subtab%3Dmit-ocr-trans%26trytab%3Dmit-ocr-trans%26uc_param_str%3Ddsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtsvbd%22%2C%22reuse%22%3A1%2C%22replace%22%3A0%2C%22singletask%22%3A1%2C%22windowtag%22%3A%22camera_asset%22%7D"));
    }
}

package publishhost;

import com.uc.sdk.cms.CMSService;

/**
 * Base address of the community API that the publish requests (note edit content, tag suggest,
 * upload finish) go to: the same host the planet feed client starts with, or the publish host the
 * upload's token request reads from the setting "qk_planet_upload_oss_host".
 */
public final class PublishHostConfig {

    private static final String BASE_URL = "https://api.service.example";

    private PublishHostConfig() {
    }

    public static String getBaseUrl() {
        return CMSService.getInstance().getParamConfig("qk_planet_upload_oss_host", BASE_URL);
    }
}

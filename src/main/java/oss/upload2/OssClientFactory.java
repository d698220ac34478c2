/*
 * RxJava mapping step that turns an STS key into an upload client. It builds credentials from the
 * key's access id, secret and token, sets connection and socket timeouts of 300000 ms (five
 * minutes), and reads the endpoint from CMS config, which has a built-in default.
 */
package oss.upload2;

import app.context2.AppContextHolder;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.edit.task.net.direct.mtop.OssStsKey;

import app.oss.OssClient;
import app.oss.OssClientConfig;

import oss.auth.OssCredentials;

import io.reactivex.functions.Function;

public final class OssClientFactory implements Function {
    @Override
    public final Object apply(Object obj) {
        OssStsKey ossStsKey = (OssStsKey) obj;
        OssCredentials ossCredentials = new OssCredentials(ossStsKey.getAccessId(), ossStsKey.getAccessSecret(), ossStsKey.getSecurityToken());
        OssClientConfig ossClientConfig = new OssClientConfig();
        ossClientConfig.setConnectionTimeout(300000);
        ossClientConfig.setSocketTimeout(300000);
        return new OssClient(AppContextHolder.getContext(), CMSService.getInstance().getParamConfig("cms_private_end_point", "https://oss-cn-hangzhou.aliyuncs.com"), ossCredentials, ossClientConfig);
    }
}

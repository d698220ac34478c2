/*
 * A Sharer that hands share requests to a SinaWeiboShareHelper created with LoginShareFactory's
 * activity when the provider is built. When Weibo is missing it shows a not-installed toast
 * instead.
 */
package com.ucweb.share.provide.weibo;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.ucweb.share.inter.Sharer;

import login.share.LoginShareFactory;
import app.share5.ShareParams;

public class WeiboShareProvider implements Sharer {
    private final SinaWeiboShareHelper helper = new SinaWeiboShareHelper(LoginShareFactory.getActivity());
    
    @Override
    public boolean share(ShareParams params) {
        if (helper.isWeiboInstalled()) {
            helper.doShare(params);
            // True means only that the share was queued, since doShare finishes on a worker
            // thread.
            return true;
        } else {
            Toast.makeText(LoginShareFactory.getActivity(), R.string.not_install_app, Toast.LENGTH_SHORT).show();
        }
        return false;
    }
}

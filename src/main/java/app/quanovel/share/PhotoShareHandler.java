package app.quanovel.share;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.study.shareexport.ExportLoadingConfig;
import com.alrivik.feature.study.shareexport.ShareExportBaseConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.Map;

/**
 * Share config whose account comes from account2, set in the constructor, because getAccount is
 * overridden.
 */
public class PhotoShareHandler extends ShareExportBaseConfig<BasicRequest> {
    public static class PhotoShareHandlerBuilder extends ConfigBuilder<PhotoShareHandlerBuilder, BasicRequest, PhotoShareHandler> {
        private String title;

        public PhotoShareHandler build() {
            // The marker argument is always null here; the builder's title becomes the view
            // model's file name.
            return new PhotoShareHandler(account, provider, headers, tracker,
                    title, bizId, sourceTag, null);
        }

        public PhotoShareHandlerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }
    }

    private final ShareExportViewModel viewModel;

    private final AccountDefine.LoginEntry account2;

    /**
     * The leading false goes to the base config; the title string is written into the view model's
     * file name right away.
     */
    PhotoShareHandler(AccountDefine.LoginEntry loginEntry, BasicRequest provider,
                      Map map, ExportLoadingConfig loadingConfig, String str,
                      String biz, String sourceTag, ShareExportMarker waterMarker) {
        super(false, map, loadingConfig, loginEntry,
                biz, provider, sourceTag);
        this.account2 = loginEntry;
        viewModel = new ShareExportViewModel();
        viewModel.getFileName().setValue(str);
    }

    /**
     * Returns the login entry kept locally instead of relying on the base class's copy.
     */
    @Override
    public AccountDefine.LoginEntry getAccount() {
        return account2;
    }

    public ShareExportViewModel getViewModel() {
        return viewModel;
    }
}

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
public class PhotoShareHandler extends ShareExportBaseConfig<ExportDataSource> {
    public static class PhotoShareHandlerBuilder extends ConfigBuilder<PhotoShareHandlerBuilder, ExportDataSource, PhotoShareHandler> {
        private String title;
        private String completeDeeplink;

        public PhotoShareHandler build() {
            // The marker argument is always null here; the builder's title becomes the view
            // model's file name.
            PhotoShareHandler handler = new PhotoShareHandler(account, provider, headers, tracker,
                    title, bizId, sourceTag, null);
            handler.completeDeeplink = completeDeeplink;
            return handler;
        }

        /** The page opened when the export completes. */
        public PhotoShareHandlerBuilder setCompleteDeeplink(String completeDeeplink) {
            this.completeDeeplink = completeDeeplink;
            return this;
        }

        public PhotoShareHandlerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /** The same as setTitle: the file name the share sheet shows. */
        public PhotoShareHandlerBuilder setFileName(String fileName) {
            return setTitle(fileName);
        }

        /** The same as setProvider: the export source the share reads. */
        public PhotoShareHandlerBuilder setDataSource(ExportDataSource dataSource) {
            return setProvider(dataSource);
        }

        /** The same as setProvider. */
        public PhotoShareHandlerBuilder setExportSource(ExportDataSource dataSource) {
            return setProvider(dataSource);
        }

        /** The same as setProvider. */
        public PhotoShareHandlerBuilder setCallback(ExportDataSource dataSource) {
            return setProvider(dataSource);
        }

        /** The same as setProvider. */
        public PhotoShareHandlerBuilder setExportListener(ExportDataSource dataSource) {
            return setProvider(dataSource);
        }

        /** The same as setHeaders: the stat params every export event carries. */
        public PhotoShareHandlerBuilder setStatParams(Map<String, String> statParams) {
            return setHeaders(statParams);
        }

        /** The same as setHeaders. */
        public PhotoShareHandlerBuilder setParams(Map<String, String> statParams) {
            return setHeaders(statParams);
        }

        /** The same as setHeaders. */
        public PhotoShareHandlerBuilder setCustomParams(Map<String, String> statParams) {
            return setHeaders(statParams);
        }

        /** The same as setBizId: the export's business type (GUESS). */
        public PhotoShareHandlerBuilder setBizType(String bizType) {
            return setBizId(bizType);
        }
    }

    private final ShareExportViewModel viewModel;

    private final AccountDefine.LoginEntry account2;

    private String completeDeeplink;

    /** The page opened when the export completes; null opens none. */
    public String getCompleteDeeplink() {
        return completeDeeplink;
    }

    /**
     * The leading false goes to the base config; the title string is written into the view model's
     * file name right away.
     */
    PhotoShareHandler(AccountDefine.LoginEntry loginEntry, ExportDataSource provider,
                      Map headers, ExportLoadingConfig loadingConfig, String title,
                      String biz, String sourceTag, ShareExportMarker waterMarker) {
        super(false, headers, loadingConfig, loginEntry,
                biz, provider, sourceTag);
        this.account2 = loginEntry;
        viewModel = new ShareExportViewModel();
        viewModel.getFileName().setValue(title);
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

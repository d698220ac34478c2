package account.store;

import com.uc.base.account.service.account.AccountContextProvider;

public class ProfileInfoProvider {
    /**
     * Built on the first getInstance call; class initialization makes this happen once.
     */
    private static final class InstanceHolder {
        static final KeyValueStore INSTANCE = new ProfileInfoHolder(AccountContextProvider.getInstance().getContext());
    }

    public static KeyValueStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static KeyValueStore get() {
        return getInstance();
    }
}

package account;

/**
 * The account model the home page's parts share: who is signed in and their membership, observed by
 * the asset list, pop-ups, guides and statistics. The home page's implementation is
 * {@code SKAccountModel}.
 */
public interface AccountModelBase {
}

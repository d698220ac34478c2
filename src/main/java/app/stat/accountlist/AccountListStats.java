/*
 * Fixed StatEvent definitions for the account-list page's back button and its two footer tabs,
 * created once at class load under the same spm prefix as the click reports.
 */
package app.stat.accountlist;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class AccountListStats {

    public static final StatEvent navReturn = StatEvent.create("Page_quarkjx_accountlist","navi_return", SpmUtils.withPrefixAndTwoParts("12331624","navi","return"));

    public static final StatEvent footerFollowed = StatEvent.create("Page_quarkjx_accountlist","footer_followed", SpmUtils.withPrefixAndTwoParts("12331624","footer","followed"));

    public static final StatEvent footerRecommend = StatEvent.create("Page_quarkjx_accountlist","footer_recommend", SpmUtils.withPrefixAndTwoParts("12331624","footer","recommend"));
}

package upgradeconfig;

/**
 * The parameter provider InitUpgradeTask hands to Upgrade.init; the SDK keeps it as its configuration,
 * which UpgradeModel reads back as an {@link UpgradeConfigImpl}.
 */
public class UpgradeParamsProvider extends UpgradeConfigImpl {
}

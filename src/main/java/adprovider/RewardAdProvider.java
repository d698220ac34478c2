package adprovider;

/**
 * An ad provider that can show a rewarded video; the mini-game menu shows one through it when the
 * game's ad manager hands out such a provider.
 */
public interface RewardAdProvider {

    void show();
}

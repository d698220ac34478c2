package crop;

/**
 * A source a crop step can be started from. It declares no members: holders such as the long
 * image preview's PresenterHolder only carry their owner through this role.
 */
public interface CropSource {
}

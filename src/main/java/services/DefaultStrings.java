package services;

/**
 * Texts the container takes from the host, such as the host app's name.
 */
public interface DefaultStrings extends BaseService {

    String getAppName();
}

package dataobject;

/**
 * Makes the data objects a backend hands out; DataFacade.create expects a ProviderHolder here.
 */
public interface ObjectFactory {
}

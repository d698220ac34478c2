package app.adrequest;

public interface AdMarker {
}

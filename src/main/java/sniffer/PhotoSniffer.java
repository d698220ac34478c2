package sniffer;

/**
 * The home window's photo-sniffer tip as the window holds it (PhotoSnifferView is the view that
 * implements it).
 */
public interface PhotoSniffer {
}

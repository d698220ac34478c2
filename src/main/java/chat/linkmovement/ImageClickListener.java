package chat.linkmovement;

/**
 * Told when a picture of a message's image row is tapped: its index in the row and its url.
 */
public interface ImageClickListener {

    void onImageClick(int index, String imageUrl);
}

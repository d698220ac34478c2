package chat.linkmovement

/**
 * A card view of the planet note feed; type is the card's ItemType value, which tells the cards
 * of one feed apart.
 */
interface FeedCardView {
    val type: Int
}

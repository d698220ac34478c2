package asset;

import androidx.room.Entity;

/**
 * The type Placeholder entity.
 */
@Entity
public class PlaceholderEntity {

}

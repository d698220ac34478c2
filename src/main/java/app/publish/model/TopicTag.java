package app.publish.model;

/**
 * Topic tag given by a numeric id and a name, both unset at first.
 */
public class TopicTag {
    public long id;
    public String name;
    /** How many posts carry the tag. */
    public long itemCount;
}

/*
 * Mutable holder for a topic being published: its text, image lists, edit tags and pending
 * uploads, plus the attached planet, resource card and vote. Every field except json starts
 * non-null, so readers can iterate without null checks.
 */
package app.publish.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PublishTopicData {
    public String content = "";
    public ArrayList<ImageInfo2> extraImages = new ArrayList<>();
    public boolean initialized;
    public ArrayList<ImageInfo2> images = new ArrayList<>();
    public ArrayList<ImageInfo2> imageInfos = new ArrayList<>();
    public List<PublishTopicLocalEditTag> editTags;
    public List<PendingUpload> pendingUploads;
    public String title = "";
    public String topicId = "";
    public String noteId = "";
    public PlanetInfo planetInfo = new PlanetInfo();
    public ResourceCard resourceCard = new ResourceCard();
    public JSONObject json = null;
    public VoteInfo voteInfo = new VoteInfo();

    public PublishTopicData() {
        new ArrayList<>();
        pendingUploads = new ArrayList<>();
        editTags = new ArrayList<>();
    }

    /**
     * Only this add is guarded by the object's lock; the other lists are changed without it.
     */
    public synchronized void addTopicItem(ImageInfo2 topicImageItem) {
        this.imageInfos.add(topicImageItem);
    }
}

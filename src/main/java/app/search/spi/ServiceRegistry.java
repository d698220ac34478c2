/*
 * Process-wide holder for one implementation of each of nine service interfaces, so search code
 * can reach host-app features without depending on them directly. The host code fills each slot
 * through its setter, and callers read it back through the matching getter on the single instance
 * from getInstance. Each slot is null until its setter runs, so callers reading before
 * registration get null. A later setter call replaces the earlier implementation; nothing here
 * merges or validates them.
 */
package app.search.spi;

public class ServiceRegistry {

    static ServiceRegistry instance = null;

    /**
     * Creates the instance on first use; the second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static ServiceRegistry getInstance() {
        if (instance == null) {
            synchronized (ServiceRegistry.class) {
                if (instance == null) {
                    instance = new ServiceRegistry();
                }
            }
        }
        return instance;
    }

    private ImageDisplayer imageDisplayer;

    public ImageDisplayer getImageDisplayer() {
        return imageDisplayer;
    }

    private ActivityLauncher activityLauncher;

    public ActivityLauncher getActivityLauncher() {
        return activityLauncher;
    }

    private PermissionHandler permissionHandler;

    public PermissionHandler getPermissionHandler() {
        return permissionHandler;
    }

    private MediaHandler mediaHandler;

    public MediaHandler getMediaHandler() {
        return mediaHandler;
    }

    private ScheduleHandler scheduleHandler;

    public ScheduleHandler getScheduleHandler() {
        return scheduleHandler;
    }

    private TaskExecutor2 taskExecutor;

    public TaskExecutor2 getTaskExecutor() {
        return taskExecutor;
    }

    private ConfigApplier configApplier;

    public ConfigApplier getConfigApplier() {
        return configApplier;
    }

    private VideoProvider videoProvider;

    public VideoProvider getVideoProvider() {
        return videoProvider;
    }

    private ImagePicker imagePicker;

    public ImagePicker getImagePicker() {
        return imagePicker;
    }

    /**
     * Overwrites any earlier picker, and passing null clears the slot; every setter below behaves
     * the same way.
     */
    public void setImagePicker(ImagePicker imagePicker) {
        this.imagePicker = imagePicker;
    }

    public void setImageDisplayer(ImageDisplayer imageDisplayer) {
        this.imageDisplayer = imageDisplayer;
    }

    public void setActivityLauncher(ActivityLauncher activityLauncher) {
        this.activityLauncher = activityLauncher;
    }

    public void setPermissionHandler(PermissionHandler permissionHandler) {
        this.permissionHandler = permissionHandler;
    }

    public void setMediaHandler(MediaHandler mediaHandler) {
        this.mediaHandler = mediaHandler;
    }

    public void setScheduleHandler(ScheduleHandler scheduleHandler) {
        this.scheduleHandler = scheduleHandler;
    }

    public void setTaskExecutor(TaskExecutor2 taskExecutor) {
        this.taskExecutor = taskExecutor;
    }

    public void setConfigApplier(ConfigApplier configApplier) {
        this.configApplier = configApplier;
    }

    public void setVideoProvider(VideoProvider videoProvider) {
        this.videoProvider = videoProvider;
    }


}

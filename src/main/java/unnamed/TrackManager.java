package unnamed;

/**
 * The ad module under the name the new SDK's start calls it by.
 */
public class TrackManager {

    public static AdModuleManager getInstance() {
        return AdModuleManager.getInstance();
    }
}

package unnamed;

/**
 * Base of {@link MediaDescriptionCompat}: the platform media description's helpers by API level.
 */
public class MediaDescriptionBase {

    public static class BuilderBase {
    }
}

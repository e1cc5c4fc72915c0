/*
 * Static helpers cast an untyped object to the platform MediaDescription or its Builder to read or
 * set the media Uri; any other type throws ClassCastException.
 */
package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public class MediaDescriptionCompat extends MediaDescriptionBase{
    public static Uri getMediaUri2(Object port) {
        return ((MediaDescription) port).getMediaUri();
    }
    public static class BuilderCompat extends BuilderBase{
        public static void setMediaUri2(Object b, Uri uri) {
            ((MediaDescription.Builder) b).setMediaUri(uri);
        }
    }
}

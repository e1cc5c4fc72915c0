package unnamed;

import android.net.Uri;

/**
 * An image to load, by its address.
 */
public class ImageRequest {
    public final Uri uri;

    public ImageRequest(Uri uri) {
        this.uri = uri;
    }
}

/*
 * Writes an object, cast to MediaMetadata, into a Parcel with the given flags.
 */
package unnamed;

import android.media.MediaMetadata;
import android.os.Parcel;

public class MetadataParcelWriter {

    /**
     * Throws ClassCastException if meta is not a MediaMetadata.
     */
    public static void writeMetadata(Object meta, Parcel parcel, int flags) {
        ((MediaMetadata) meta).writeToParcel(parcel, flags);
    }

}

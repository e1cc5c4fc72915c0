package unnamed;

import android.graphics.Bitmap;

/**
 * How an image load into a view ended.
 */
public interface ImageLoadCallback {
    void onSuccess(Bitmap bitmap);

    void onError(Exception e);
}

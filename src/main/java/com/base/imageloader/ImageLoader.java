package com.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;

import unnamed.ImageLoadCallback;

/**
 * Loads an image by URL into a view or as a bitmap, handed on to Glide:
 * {@code with(context).load(url).placeholder(id).error(id).into(view)}. The short names a, b are the
 * same calls under the names LoginUtils uses.
 */
public class ImageLoader {
    private final Context context;

    /** Where a loaded image came from. */
    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    /** The order loads run in. */
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader a(Context context) {
        return with(context);
    }

    public Request load(String url) {
        return new Request(url);
    }

    public Request a(String url) {
        return load(url);
    }

    public class Request {
        private final String url;
        private final RequestOptions options = new RequestOptions();

        Request(String url) {
            this.url = url;
        }

        public Request placeholder(int resId) {
            options.placeholder(drawable(resId));
            return this;
        }

        public Request b(int resId) {
            return placeholder(resId);
        }

        public Request error(int resId) {
            options.error(drawable(resId));
            return this;
        }

        /** Resolved here: Glide's own lookup by id goes through the appcompat library, which the SDK doesn't ship. */
        private Drawable drawable(int resId) {
            return context.getResources().getDrawable(resId, context.getTheme());
        }

        public void into(ImageView view) {
            into(view, null);
        }

        public void a(ImageView view) {
            into(view);
        }

        public void into(ImageView view, final ImageLoadCallback callback) {
            Glide.with(context).asBitmap().load(url).apply(options)
                    .listener(new com.bumptech.glide.request.RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            if (callback != null) {
                                callback.onSuccess(resource);
                            }
                            return false;
                        }
                    })
                    .into(view);
        }

        /** The image itself; blocks, so it is called off the main thread. */
        public Bitmap getBitmap() throws IOException {
            try {
                return Glide.with(context).asBitmap().load(url).apply(options).submit().get();
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }
}

package unnamed;

import com.base.imageloader.ImageLoader;

import java.io.IOException;

import okio.Source;

/**
 * One source of images: says which requests it can serve and opens their bytes.
 */
public abstract class UriFetcher {

    public abstract boolean canHandle(ImageRequest request);

    public abstract LoadResult load(ImageRequest request, int priority) throws IOException;

    public static class LoadResult {
        public final Source source;
        public final ImageLoader.LoadedFrom loadedFrom;

        public LoadResult(Source source, ImageLoader.LoadedFrom loadedFrom) {
            this.source = source;
            this.loadedFrom = loadedFrom;
        }
    }
}

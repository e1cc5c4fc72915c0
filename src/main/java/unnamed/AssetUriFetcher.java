/*
 * Serves images from the app's assets. canHandle accepts file URIs whose first path segment is
 * android_asset. load strips the fixed URI prefix with getAssetPath, opens the asset through a
 * lazily fetched AssetManager, and wraps the stream as an Okio source marked as loaded from disk.
 * Each method first asks PatchProxy, and a supported result replaces the method body.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.imageloader.ImageLoader;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.io.IOException;

import okio.Okio;
import okio.Source;

public class AssetUriFetcher extends UriFetcher {
    // length of "file:///android_asset/"
    public static final int ASSET_PREFIX_LENGTH;
    public static ChangeQuickRedirect changeQuickRedirect;
    public final Context context;
    public final Object assetLock = new Object();
    public AssetManager assetManager;

    static {
        ASSET_PREFIX_LENGTH = 22;
    }

    public AssetUriFetcher(final Context context1) {
        this.context = context1;
    }

    @Override
    public boolean canHandle(ImageRequest request) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 1856, new Class[]{ImageRequest.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        Uri uri = request.uri;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public UriFetcher.LoadResult load(ImageRequest request, int priority) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request, new Integer(priority)}, this, changeQuickRedirect, false, 1857, new Class[]{ImageRequest.class, Integer.TYPE}, UriFetcher.LoadResult.class);
        if (result.isSupported) {
            return (UriFetcher.LoadResult) result.result;
        }
        // The AssetManager is fetched once under assetLock and reused by later loads. If the asset
        // is missing, open throws an IOException that reaches the caller.
        if (this.assetManager == null) {
            synchronized (this.assetLock) {
                if (this.assetManager == null) {
                    this.assetManager = this.context.getAssets();
                }
            }
        }
        Source source = Okio.source(this.assetManager.open(getAssetPath(request)));
        return new UriFetcher.LoadResult(source, ImageLoader.LoadedFrom.DISK);
    }

    public static String getAssetPath(ImageRequest request) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, null, changeQuickRedirect, true, 1858, new Class[]{ImageRequest.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return request.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }
}

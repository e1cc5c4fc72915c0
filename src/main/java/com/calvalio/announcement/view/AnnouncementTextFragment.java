/*
 * Shows an announcement's title and HTML body, fetching the body's images in the background. The
 * two-argument constructor stores both strings in the arguments, and onCreate reads them back.
 * onViewCreated renders the HTML through imageGetter. imageGetter serves bitmaps from bitmapCache,
 * and for missing ones it downloads them and renders the whole body again once each arrives.
 */
package com.calvalio.announcement.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.imageloader.ImageLoader;
import com.calvalio.base.utils.ResourceIds;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 公告文字详情
 */
public class AnnouncementTextFragment extends Fragment {
    public AnnouncementTextFragment(String title, String htmlContent) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putString("html_content", htmlContent);
        setArguments(arguments);
    }

    public AnnouncementTextFragment() {
    }

    public String title;
    public String htmlContent;
    public View rootView;
    public TextView titleView;
    public TextView contentView;
    /**
     * Maps an image source to its downloaded bitmap. Entries are held weakly, so one can empty
     * once nothing else refers to its bitmap. The map is locked on itself because worker threads
     * write it while the main thread reads it.
     */
    public HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(ResourceIds.getLayoutId(getContext(), "gsc_fragment_announcement_text"), container, false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which a fragment that the system recreates gets back too.
        title = getArguments().getString("title");
        htmlContent = getArguments().getString("html_content");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        titleView = (TextView) rootView.findViewById(ResourceIds.getViewId(getContext(), "gsc_announcement_text_title"));
        contentView = (TextView) rootView.findViewById(ResourceIds.getViewId(getContext(), "gsc_announcement_text_content"));

        titleView.setText(title);

        try {
            // LinkMovementMethod makes links in the parsed HTML respond to taps. A parse failure
            // is only logged, and this call then sets no content.
            contentView.setText(Html.fromHtml(htmlContent, imageGetter, null));
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(final String source) {
            WeakReference<Bitmap> cached;
            synchronized (bitmapCache) {
                cached = bitmapCache.get(source);
            }
            // A cleared weak reference counts as a miss, the same as having no entry.
            Bitmap cachedBitmap = cached != null ? cached.get() : null;
            if (cachedBitmap != null) {
                Drawable drawable = new BitmapDrawable(getResources(), cachedBitmap);
                // The bounds are set to the bitmap's intrinsic size; without them the drawable has
                // no area to draw into.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
            // 后台下载图片，完成后重新渲染内容
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs off the main thread because getBitmap blocks. Each miss starts its
                        // own thread, so a source seen twice before its download ends is fetched
                        // twice.
                        Bitmap bitmap = ImageLoader.with(getContext()).load(source).getBitmap();
                        synchronized (bitmapCache) {
                            bitmapCache.put(source, new WeakReference<Bitmap>(bitmap));
                        }
                        // The re-render goes back to the main thread, where views may be touched.
                        // Parsing again calls getDrawable for each image, and this one now finds
                        // its bitmap.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                contentView.setText(Html.fromHtml(htmlContent, imageGetter, null));
                            }
                        });
                    } catch (IOException e) {
                        // On an IOException nothing is cached and no re-render happens, so that
                        // image stays absent.
                        e.printStackTrace();
                    }
                }
            }).start();
            // Returning null tells Html that no drawable is ready yet for this source.
            return null;
        }
    };
}

/*
 * Backs the notice pager with one fragment for each notice, chosen by template code. "image" and
 * "web" get their own fragments with the request id, and any other code gets a text fragment with
 * the title and content. Each page that is made also records a show for its notice in the
 * preferences from AnnouncementShowRecord.
 */
package com.calvalio.announcement.view.viewpager;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementShowRecord;
import com.calvalio.announcement.view.AnnouncementImageFragment;
import com.calvalio.announcement.view.AnnouncementTextFragment;
import com.calvalio.announcement.view.AnnouncementWebFragment;

import java.util.List;

/**
 * One page a notice, by its template; a notice counts as shown (for its show rule) when its page is made.
 */
public class AnnouncementPagerAdapter extends FragmentPagerAdapter {
    private final SharedPreferences preferences;
    private final List<AnnouncementResModel.AnnouncementDetailData> notices;
    private final String requestId;

    public AnnouncementPagerAdapter(Context context, FragmentManager fragmentManager,
                                    List<AnnouncementResModel.AnnouncementDetailData> notices, String requestId) {
        super(fragmentManager);
        // The preferences are fetched once and reused for every show record.
        this.preferences = AnnouncementShowRecord.getPreferences(context);
        this.notices = notices;
        this.requestId = requestId;
    }

    @Override
    public Fragment getItem(int position) {
        AnnouncementResModel.AnnouncementDetailData notice = notices.get(position);
        // The show is counted when the fragment is made, not when it is seen. FragmentPagerAdapter
        // calls getItem only for pages it has not yet made, and these include pages next to the
        // visible one.
        AnnouncementShowRecord.recordShow(preferences, notice.notice_id);
        if ("image".equals(notice.template_code)) {
            return new AnnouncementImageFragment(requestId, notice);
        } else if ("web".equals(notice.template_code)) {
            return new AnnouncementWebFragment(requestId, notice);
        }
        // A null or unknown template code falls through to text, and a missing template_src gives
        // empty content instead of null.
        return new AnnouncementTextFragment(notice.title, notice.template_src == null ? "" : notice.template_src.content);
    }

    @Override
    public int getCount() {
        // Positions index straight into the notice list, so the list must not change while the
        // adapter is in use.
        return notices.size();
    }
}

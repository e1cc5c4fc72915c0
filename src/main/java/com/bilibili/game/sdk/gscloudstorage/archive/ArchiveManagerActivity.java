/*
 * Hosts one ArchiveManagerFragment in an activity that the back key cannot close. onCreate
 * initializes the router, lets it inject the three local fields, inflates the layout looked up by
 * name, then puts a fragment built from those fields into the view named "container".
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import android.app.Activity;
import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.utils.ResourceIds;

import unnamed.ArchiveManagerFragment;

public class ArchiveManagerActivity extends Activity {

    public String localFilePath;
    public String localArchiveDesc;
    public long localArchiveTime;

    @Override
    public void onBackPressed() {
        // do nothing, 禁止用户手动关闭页面
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.init(getApplication());
        // The three local* fields are only read after inject; nothing else in this
        // class assigns them.
        Router.getInstance().inject(this);
        this.setContentView(ResourceIds.getLayoutId(this, "cs_layout_archive_manager_activity"));
        ArchiveManagerFragment fragment = ArchiveManagerFragment.newInstance(localFilePath, localArchiveDesc, localArchiveTime);
        // replace removes whatever fragment already sits in the container, including one restored
        // after recreation, before adding this one under the tag.
        getFragmentManager().beginTransaction().replace(ResourceIds.getViewId(this, "container"), fragment, "ArchiveManagerFragment").commit();
    }

}

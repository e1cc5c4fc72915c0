package com.bilibili.game.sdk.gscloudstorage.archive;

import android.app.Activity;
import android.os.Bundle;

import com.base.router.launcher.Router;

import unnamed.ArchiveManagerFragment;
import unnamed.ResourceUtil2;

public class ArchiveManagerActivity extends Activity {

    public String gameId;
    public String accessToken;
    public long archiveTime;

    /**
     * Not calling super is what keeps the back key from finishing this activity.
     */
    @Override
    public void onBackPressed() {
        // do nothing, 禁止用户手动关闭页面
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.init(getApplication());
        // gameId, accessToken and archiveTime are only read after inject; nothing else in this
        // class assigns them.
        Router.getInstance().inject(this);
        this.setContentView(ResourceUtil2.layout(this, "cs_layout_archive_manager_activity"));
        ArchiveManagerFragment fragment = ArchiveManagerFragment.newInstance(gameId, accessToken, archiveTime);
        getFragmentManager().beginTransaction().replace(ResourceUtil2.id(this, "container"), fragment, "ArchiveManagerFragment").commit();
    }

}

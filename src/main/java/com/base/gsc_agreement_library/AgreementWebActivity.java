package com.base.gsc_agreement_library;

import android.os.Bundle;

import com.base.gsc_agreement_library.base.BaseWebViewActivity;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceIds;

/**
 * The agreement page (route /gsc_agreement_library/AgreementWebActivity, extra "url"): the page
 * answers through finishWithJson, and a link it opens goes to the browser.
 */
public class AgreementWebActivity extends BaseWebViewActivity {

    @Override
    public int getLayoutId() {
        return ResourceIds.getLayoutId(this, "gsc_activity_agreement_web");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onUrlReceived(String url) {
        CommonTools.openBrowser(this, url);
    }
}

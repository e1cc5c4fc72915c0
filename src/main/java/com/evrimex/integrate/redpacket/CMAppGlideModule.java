/*
 * Registers the app's Glide module through the annotation, keeping default settings except that
 * modules declared in the manifest are not read.
 */
package com.evrimex.integrate.redpacket;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class CMAppGlideModule extends AppGlideModule {

    //不从Manifest中解析Glide模块
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}

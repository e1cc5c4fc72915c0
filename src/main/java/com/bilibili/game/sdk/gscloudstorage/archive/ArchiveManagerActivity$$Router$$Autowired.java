/*
 * Router.inject finds this class by the target's class name plus $$Router$$Autowired and calls
 * inject once the screen exists.
 */
package com.bilibili.game.sdk.gscloudstorage.archive;

import com.base.router.facade.template.ISyringe;

/**
 * Fills the archive manager screen's fields from the extras CloudStorageManager.openArchiveManager
 * sends.
 */
public class ArchiveManagerActivity$$Router$$Autowired implements ISyringe {

  @Override
  public void inject(Object target) {
    ArchiveManagerActivity substitute = (ArchiveManagerActivity) target;
    substitute.localFilePath = substitute.getIntent().getStringExtra("localFilePath");
    substitute.localArchiveDesc = substitute.getIntent().getStringExtra("localArchiveDesc");
    // The field's current value is the default, so it stays as it was when the extra is missing.
    substitute.localArchiveTime = substitute.getIntent().getLongExtra("localArchiveTime", substitute.localArchiveTime);
  }
}

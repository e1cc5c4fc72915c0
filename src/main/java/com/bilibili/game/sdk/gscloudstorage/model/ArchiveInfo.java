package com.bilibili.game.sdk.gscloudstorage.model;

/**
 * An archive kept in the cloud, as the storage list gives it.
 */
public class ArchiveInfo {
    private String id;
    private String archiveDesc;
    private long archiveTime;
    private long archiveSize;

    public String getId() {
        return id;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public long getArchiveTime() {
        return archiveTime;
    }

    public long getArchiveSize() {
        return archiveSize;
    }
}

package com.bravetra.entity;

import com.bravetra.adapter.PhotoAdapter;

import java.io.File;

/**
 * One row of an album list: a title row (createDate holds the date) or a content row (a local or
 * remote photo or video). Equality is identity: the lists remove items by reference.
 */
public class AlbumBean {

    private int viewType = PhotoAdapter.VIEW_TYPE_CONTENT;
    private File file;
    private String name;
    private String sizeStr;
    private String createDate;
    private String videoDuration;
    private File thumbnail;
    private String ftpName;
    private boolean download;

    public AlbumBean() {
    }

    public AlbumBean(File file) {
        this.file = file;
        this.name = file.getName();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSizeStr() {
        return sizeStr;
    }

    public void setSizeStr(String sizeStr) {
        this.sizeStr = sizeStr;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(String videoDuration) {
        this.videoDuration = videoDuration;
    }

    public File getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(File thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getFtpName() {
        return ftpName;
    }

    public void setFtpName(String ftpName) {
        this.ftpName = ftpName;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }
}

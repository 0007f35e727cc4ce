/*
 * Two photo capture modes, per their comments: raw 4K frame or decoded-frame sync.
 */
package com.valdelix.baselibrary.model;

public enum PhotographHandle {
    /**
     * 默认拍照，4K视频原始帧拍照
     */
    DEFAULT,
    /**
     * 同步拍照，4K解码帧同步拍照
     */
    SYNC_4K;
}

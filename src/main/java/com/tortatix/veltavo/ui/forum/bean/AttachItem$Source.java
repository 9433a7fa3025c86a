/*
 * Lists where an attachment came from: a default source, the camera or the picture album.
 */
package com.tortatix.veltavo.ui.forum.bean;

/**
 * 默认普通源，相机或者图库文件源
 */
public enum AttachItem$Source {
    DEFAULT,
    /**
     * 相机
     */
    CAMERA,
    /**图库*/
    ALBUM
}

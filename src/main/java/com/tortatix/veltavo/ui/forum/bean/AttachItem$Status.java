/*
 * Upload states of an attachment, each with an index from 0 to 3 that follows its declaration
 * order.
 */
package com.tortatix.veltavo.ui.forum.bean;

/**
 * 上传中...,上传成功,上传失败,未开始上传
 */
public enum AttachItem$Status {
    UPLOADING(0),
    UPLOAD_SUC(1),
    UPLOAD_FAIL(2),
    UN_UPLOADED(3);

    public int index;

    AttachItem$Status(int index){
        this.index = index;
    }
}

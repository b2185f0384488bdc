// Stand-in for the Tencent xiaoshipin demo's com.tencent.qcloud.xiaoshipin.PushDataBean (demo code, not a published library).
package com.tencent.qcloud.xiaoshipin;

/** One uploaded file: its id and URL on the file store. */
public class PushDataBean {

    private final String fileId;
    private final String fileUrl;

    public PushDataBean(String fileId, String fileUrl) {
        this.fileId = fileId;
        this.fileUrl = fileUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}

/*
 * Kind of call, none or peer-to-peer or conference, audio or video; str2Type maps names, returning
 * none for any unknown name.
 */
package com.message.sdk.voip;

/**
 * @文件名: MediaType
 * @包路径 com.message.sdk.voip
 * @描述: 呼叫类型：none（无），P2P（普通通话），会议
 */
public enum MediaType {
    none,
    p2pVideo,
    p2pAudio,
    confAudio,
    confVideo,
    p2pstnAudio;

    public static MediaType str2Type(String mediaType) {
        try {
            return valueOf(mediaType);
        } catch (Exception e) {
            return none;
        }
    }

}

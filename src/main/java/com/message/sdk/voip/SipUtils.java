/*
 * Reads and writes SIP settings through the NgnEngine configuration service. isSameHost compares
 * the stored proxy host and port with an assigned server, and commitNatt stores a new pair.
 * commitUserInfo builds the SIP identity from two user names and an app code. start launches the
 * engine if needed and then reapplies fixed defaults: TCP transport, no ICE, STUN or TURN, and a
 * set codec mask. Each write path returns the result of configService.commit().
 */
package com.message.sdk.voip;

import android.text.TextUtils;

import com.message.sdk.auth.Connection;
import com.message.sdk.utils.LogUtil;

import org.fenvavia.ngn.NgnEngine;
import org.fenvavia.ngn.services.INgnConfigurationService;
import org.fenvavia.ngn.utils.NgnConfigurationEntry;
import org.fenvavia.tinyWRAP.MediaSessionMgr;
import org.fenvavia.tinyWRAP.SipStack;
import org.fenvavia.tinyWRAP.tdav_codec_id_t;
import org.fenvavia.tinyWRAP.tmedia_mode_t;
import org.fenvavia.tinyWRAP.tmedia_pref_video_size_t;
import org.fenvavia.tinyWRAP.tmedia_profile_t;
import org.fenvavia.tinyWRAP.tmedia_srtp_mode_t;
import org.fenvavia.tinyWRAP.tmedia_srtp_type_t;

public class SipUtils {
    private static final String TAG = SipUtils.class.getSimpleName();

    private static void print(String msg) {
        LogUtil.print(TAG, msg);
    }

    /**
     * 判断分配的sip Server是否与sip配置中的相同
     */
    public static boolean isSameHost(String sipServer, int sipPort) {
        INgnConfigurationService configService = NgnEngine.getInstance().getConfigurationService();
        String nowServer = configService.getString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, "");
        print("原sip host:" + nowServer + ", 分配的sip host:" + sipServer);
        // An empty stored host never matches, so the first assigned server always counts as
        // different. sipServer must be non-null, because equals is called on it.
        if (!TextUtils.isEmpty(nowServer) && sipServer.equals(nowServer)) {
            int nowPort = configService.getInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, 0);
            print("原sip port:" + nowPort + ", 分配的sip port:" + sipPort);
            // A missing port reads as 0, which never matches, even if sipPort is 0.
            if (nowPort != 0 && nowPort == sipPort) {
                print("都相同");
                return true;
            } else {
                print("sip端口不同");
                return false;
            }
        } else {
            print("sip地址不同");
            return false;
        }
    }

    /**
     * 保存分配的sip Server到sip配置
     */
    public static boolean commitNatt(String sipServer, int sipPort) {
        print("设置sip host:" + sipServer + "  sipPort:" + sipPort);
        INgnConfigurationService configService = NgnEngine.getInstance().getConfigurationService();
        // Host and port are committed together, and the return value is whether the commit
        // succeeded.
        configService.putString(NgnConfigurationEntry.NETWORK_PCSCF_HOST, sipServer);
        configService.putInt(NgnConfigurationEntry.NETWORK_PCSCF_PORT, sipPort);
        return configService.commit();
    }

    private static final String REALM = ".sdk.example";

    /**
     * 自定义sip用户信息
     */
    public static boolean commitUserInfo(String userFrom, String userTo, String appCode) {
        // For example, userFrom "a", userTo "b" and appCode "x" give the display name and IMPI
        // "a_b", and the IMPU "sip:a_b@x" followed by REALM.
        String useridentity = userFrom + "_" + userTo;
        print("tag----username:" + useridentity);
        INgnConfigurationService configService = NgnEngine.getInstance().getConfigurationService();
        configService.putString(NgnConfigurationEntry.IDENTITY_DISPLAY_NAME, useridentity);
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPU, "sip:" + useridentity + "@" + appCode + REALM);
        configService.putString(NgnConfigurationEntry.IDENTITY_IMPI, useridentity);

        boolean result = configService.commit();
        print("保存用户信息"+(result?"成功":"失败"));
        return result;
    }

    protected static boolean start() {
        // The engine is started only if it is not already running. The defaults are still written
        // on every call.
        boolean result = NgnEngine.getInstance().isStarted();
        if (!result) {
            result = NgnEngine.getInstance().start();
        }
        // The &= operator always evaluates the right side, so defaults are committed even if the
        // engine failed to start, and the result is true only if both steps succeed.
        result &= commitDefaultSipConfig();
        return result;
    }

    /**
     * 更新默认的配置信息， 主要是初始化
     */
    private static boolean commitDefaultSipConfig() {
        INgnConfigurationService configService = NgnEngine.getInstance().getConfigurationService();
        String appCode = Connection.getInstance().getAppCode();
        // The realm uses the same appCode-plus-REALM suffix as the IMPU that commitUserInfo
        // builds.
        configService.putString(NgnConfigurationEntry.NETWORK_REALM, appCode + REALM);
        configService.putBoolean(NgnConfigurationEntry.GENERAL_AUTOSTART, true);
        configService.putString(NgnConfigurationEntry.MEDIA_PROFILE, tmedia_profile_t.tmedia_profile_default.toString());
        configService.putBoolean(NgnConfigurationEntry.NETWORK_USE_EARLY_IMS, false);
        configService.putBoolean(NgnConfigurationEntry.NETWORK_USE_WIFI, true);
        configService.putBoolean(NgnConfigurationEntry.NETWORK_USE_3G, true);
        configService.putString(NgnConfigurationEntry.NETWORK_IP_VERSION, "ipv4");

        // 视频尺寸
        configService.putString(NgnConfigurationEntry.QOS_PREF_VIDEO_SIZE, tmedia_pref_video_size_t.tmedia_pref_video_size_cif.toString());

        // With P-CSCF discovery off, the proxy comes from the stored host and port, such as those
        // commitNatt writes.
        configService.putString(NgnConfigurationEntry.NETWORK_TRANSPORT, "TCP");
        configService.putString(NgnConfigurationEntry.NETWORK_PCSCF_DISCOVERY, "None");
        // ICE, STUN and TURN are turned off here in the stored settings and again in the
        // MediaSessionMgr defaults below.
        configService.putBoolean(NgnConfigurationEntry.NATT_USE_ICE, false);
        configService.putBoolean(NgnConfigurationEntry.NATT_USE_STUN_FOR_ICE, false);
        configService.putBoolean(NgnConfigurationEntry.NATT_USE_TURN_FOR_ICE, false);
        // Bitwise OR of the iSAC, iLBC and H.264 baseline codec ids. The same mask is stored in
        // MEDIA_CODECS and passed to SipStack.setCodecs_2.
        int CODECS_FEATURES = (tdav_codec_id_t.tdav_codec_id_isac.swigValue()
                | tdav_codec_id_t.tdav_codec_id_ilbc.swigValue()
                | tdav_codec_id_t.tdav_codec_id_h264_bp.swigValue());
        configService.putString(NgnConfigurationEntry.SECURITY_TLS_PRIVKEY_FILE_PATH, "");
        configService.putString(NgnConfigurationEntry.SECURITY_TLS_CA_FILE_PATH, "");
        configService.putString(NgnConfigurationEntry.SECURITY_TLS_PUBKEY_FILE_PATH, "");
        configService.putString(NgnConfigurationEntry.SECURITY_SRTP_MODE, NgnConfigurationEntry.DEFAULT_SECURITY_SRTP_MODE);
        configService.putString(NgnConfigurationEntry.SECURITY_SRTP_TYPE, NgnConfigurationEntry.DEFAULT_SECURITY_SRTP_TYPE);
        configService.putInt(NgnConfigurationEntry.MEDIA_CODECS, CODECS_FEATURES);
        SipStack.setCodecs_2(CODECS_FEATURES);
        configService.putInt(NgnConfigurationEntry.NETWORK_REGISTRATION_TIMEOUT, 1700);
        configService.putBoolean(NgnConfigurationEntry.NATT_USE_STUN_FOR_SIP, false);
        configService.putString(NgnConfigurationEntry.IDENTITY_PASSWORD, "YOUR_SIP_PASSWORD");
        // The defaults take effect only through this single commit, and the result is logged and
        // returned.
        boolean result = configService.commit();
        print("保存sip配置信息"+(result?"成功":"失败"));
        // The MediaSessionMgr defaults are applied only when the commit succeeds. They are set
        // through static calls rather than stored in the configuration service.
        if (result) {
            MediaSessionMgr.defaultsSetStunEnabled(false);
            // Sets video to 12 fps and the jitter buffer margin to 80 with a max late rate of 4.
            // AVPF and SRTP are off, with SDES as the SRTP key type.
            MediaSessionMgr.defaultsSetVideoFps(12);
            MediaSessionMgr.defaultsSetJbMargin(80);
            MediaSessionMgr.defaultsSetJbMaxLateRate(4);
            MediaSessionMgr.defaultsSetVideoZeroArtifactsEnabled(true);
            MediaSessionMgr.defaultsSetIceEnabled(false);
            MediaSessionMgr.defaultsSetStunEnabled(false);
            MediaSessionMgr.defaultsSetIceStunEnabled(false);
            MediaSessionMgr.defaultsSetIceTurnEnabled(false);
            MediaSessionMgr.defaultsSetAvpfMode(tmedia_mode_t.tmedia_mode_none);
            MediaSessionMgr.defaultsSetSRtpMode(tmedia_srtp_mode_t.tmedia_srtp_mode_none);
            MediaSessionMgr.defaultsSetSRtpType(tmedia_srtp_type_t.tmedia_srtp_type_sdes);
        }
        return result;
    }
}

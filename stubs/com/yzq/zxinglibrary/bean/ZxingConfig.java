// Stand-in for yzq zxinglibrary com.yzq.zxinglibrary.bean.ZxingConfig (not served by a registry).
package com.yzq.zxinglibrary.bean;

import java.io.Serializable;

/** The scanner screen's options, passed in the Intent extra "zxingConfig". */
public class ZxingConfig implements Serializable {

    private boolean isPlayBeep = true;
    private boolean isShake = true;
    private boolean isShowbottomLayout = true;
    private boolean isShowFlashLight = true;
    private boolean isShowAlbum = true;

    public void setPlayBeep(boolean playBeep) {
        isPlayBeep = playBeep;
    }

    public void setShake(boolean shake) {
        isShake = shake;
    }

    public void setShowbottomLayout(boolean showbottomLayout) {
        isShowbottomLayout = showbottomLayout;
    }

    public void setShowFlashLight(boolean showFlashLight) {
        isShowFlashLight = showFlashLight;
    }

    public void setShowAlbum(boolean showAlbum) {
        isShowAlbum = showAlbum;
    }

    public boolean isShowAlbum() {
        return isShowAlbum;
    }
}

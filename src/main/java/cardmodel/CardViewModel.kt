/*
 * Fetches the card's QR content once, when the ViewModel is created, on the IO dispatcher, and
 * turns it into a bitmap with QRCodeUtil.createQRCodeBitmap. Only a response with code 200 and
 * non-empty data sets the bitmap. Any other response, or an exception, leaves it null.
 */
package cardmodel

import android.graphics.Bitmap
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvanix.tower.tools.QRCodeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import network.ApiClient
import network.createQRCode
import logger.AppLogger

/**
 * 我的名片：向后台要名片的二维码内容（与 Java 名片页同一接口 /user/createQRCode），画成二维码图
 */
class CardViewModel : ViewModel() {

    private val bitmap = MutableStateFlow<Bitmap?>(null)

    init {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val response = ApiClient.apiService.createQRCode()
                val code = response.data
                if (response.code == 200 && !code.isNullOrEmpty()) {
                    bitmap.value = QRCodeUtil.createQRCodeBitmap(code, 600)
                }
            } catch (e: Exception) {
                AppLogger.exception(e)
            }
        }
    }

    /** 二维码图，取到之前为 null */
    fun qrBitmap(): StateFlow<Bitmap?> = bitmap
}

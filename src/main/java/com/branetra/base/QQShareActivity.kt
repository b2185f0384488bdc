/*
 * Base activity that receives QQ share results: activity results carrying the share request codes
 * go to Tencent with this activity as the IUiListener, whose callbacks log and show a completed,
 * failed or canceled message.
 */
package com.branetra.base

import android.content.Intent
import androidx.viewbinding.ViewBinding
import utils.DimenUtils
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import logger.AppLogger

abstract class QQShareActivity<Binding : ViewBinding> : BaseActivity<Binding>(), IUiListener {

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		AppLogger.log("requestCode :$requestCode   resultCode:$resultCode  data: ${data?.extras.toString()}")
		// Request codes used by the QQ share SDK
		if (requestCode == 10103 || requestCode == 11103) {
			Tencent.onActivityResultData(requestCode, resultCode, data, this)
		}
		// Runs for every request code, so subclasses still get their own results.
		super.onActivityResult(requestCode, resultCode, data)
	}

	override fun onComplete(o: Any?) {
		AppLogger.log("onComplete$o")
		DimenUtils.showMessage("完成分享")
	}

	override fun onError(e: UiError?) {
		AppLogger.log(e?.errorDetail ?: "", e)
		DimenUtils.showMessage("分享失败")
	}

	override fun onCancel() {
		DimenUtils.showMessage("取消分享")
	}

	override fun onWarning(i: Int) {
		AppLogger.info( "onWarn")
	}

}

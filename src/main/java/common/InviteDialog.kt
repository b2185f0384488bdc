/*
 * Builds the invite message around an invite code and shares it either through QQ or as text to a
 * WeChat friend. shareInvite picks the channel, and ShareButtons finds the hosting Activity from
 * the composition's Context and calls shareInvite with toQQ true or false. InviteDialog shows the
 * code, the message and those buttons in a dialog that calls onDismiss both on a dismiss request
 * and from the close text.
 */
package common

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import utils.Toasts
import com.branetra.wxapi.WXEntryActivity
import com.dalvanix.tower.base.MyApplication
import com.tencent.connect.share.QQShare
import com.tencent.tauth.IUiListener
import theme.AppColor
import theme.AppFontSize
import theme.AppShapes
import widget.AppButton
import widget.appClickable

/** 邀请的文案 */
fun inviteText(inviteCode: String) = "一起来答题赢奖品！填写我的邀请码 $inviteCode 可多答一次"

/**
 * 分享邀请：QQ 走 QQ 分享（结果回到 activity 的 IUiListener），微信发文字给好友
 */
fun shareInvite(activity: Activity, inviteCode: String, toQQ: Boolean) {
    if (toQQ) {
        // The QQ share uses the default type with a fixed title and the invite text as its
        // summary.
        val params = Bundle().apply {
            putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
            putString(QQShare.SHARE_TO_QQ_TITLE, "有奖答题")
            putString(QQShare.SHARE_TO_QQ_SUMMARY, inviteText(inviteCode))
        }
        // The result listener is the activity only when it implements IUiListener; otherwise null
        // is passed.
        MyApplication.getInstance().tencent.shareToQQ(activity, params, activity as? IUiListener)
    } else if (MyApplication.sApi?.isWXAppInstalled != true) {
        Toasts.show("请先安装微信")
    } else {
        WXEntryActivity.shareTextFriend(inviteText(inviteCode))
    }
}

/** 分享到 QQ、微信的两个按钮 */
@Composable
fun ShareButtons(inviteCode: String) {
    // If no Activity is found in the context chain, findActivity returns null and this cast
    // throws.
    val activity = LocalContext.current.findActivity() as Activity
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        AppButton(text = "分享到QQ", width = 100.dp, height = 32.dp) { shareInvite(activity, inviteCode, true) }
        AppButton(text = "分享到微信", width = 100.dp, height = 32.dp) { shareInvite(activity, inviteCode, false) }
    }
}

/** 邀请弹窗：我的邀请码和分享按钮 */
@Composable
fun InviteDialog(inviteCode: String, onDismiss: () -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier.background(Color.White, AppShapes.medium).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text("邀请好友")
            Text("我的邀请码：$inviteCode", color = AppColor.primary)
            Text(inviteText(inviteCode), fontSize = AppFontSize.small)
            ShareButtons(inviteCode)
            Text("关闭", modifier = Modifier.padding(top = 4.dp).appClickable(onClick = onDismiss), color = AppColor.completed)
        }
    }
}

/**
 * Walks down ContextWrapper base contexts until an Activity appears; tailrec turns the recursion
 * into a loop, and any other Context ends the walk with null.
 */
private tailrec fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}

/** 积分卡片的标题 */
@Composable
fun IntegralHeader() {
    Text("当前积分", modifier = Modifier.padding(horizontal = 10.dp))
}

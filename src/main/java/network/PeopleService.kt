package network

import com.branetra.base.BaseBean
import com.branetra.sign.SignBean

/*
 * 名片、签到等接口（同一个 ApiClient、同一个后台）。阻塞调用，调用方放在 IO 线程里。
 */

/** 我的名片二维码的内容（与 Java 名片页同一接口） */
fun ApiClient.Service.createQRCode(): BaseBean<String?> =
    ApiClient.execute("/user/createQRCode", "GET", emptyMap(), String::class.java)

/** 签到信息：每天的积分、规则、我的积分、今天是否已签、连续签到天数 */
fun ApiClient.Service.signInfo(): BaseBean<SignBean?> =
    ApiClient.execute("/sign", "GET", emptyMap(), SignBean::class.java)

/** 今天签到，应答为签到后的签到信息 */
fun ApiClient.Service.signIn(): BaseBean<SignBean?> =
    ApiClient.execute("/sign", "POST", emptyMap(), SignBean::class.java)

package network

import com.branetra.base.BaseBean
import com.branetra.wallet.records.AccountBean
import com.squareup.moshi.Types

/*
 * 塔币钱包（余额、充值与 Java 端 MyWalletActivity、BuyTaXiBiActivity 同一组接口）
 */

/** 塔币余额 */
fun ApiClient.Service.coin(): BaseBean<Int?> = ApiClient.execute("/coin", "GET", emptyMap(), Integer::class.java)

/** 支付宝充值：返回交给支付宝的订单串 */
fun ApiClient.Service.rechargeByAlipay(payAmount: Int): BaseBean<String?> =
    ApiClient.execute("/coin/rechargeByAlipay", "POST", kotlin.collections.mapOf("payAmount" to payAmount), String::class.java)

/** 提现 */
fun ApiClient.Service.withdraw(amount: Int): BaseBean<Any?> =
    ApiClient.execute("/coin/withdraw", "POST", kotlin.collections.mapOf("amount" to amount), Any::class.java)

/** 收支记录：{records: [...]} */
fun ApiClient.Service.coinRecords(): BaseBean<Map<String, List<AccountBean>>?> =
    ApiClient.execute("/coin/records", "GET", emptyMap(),
        Types.newParameterizedType(Map::class.java, String::class.java,
            Types.newParameterizedType(List::class.java, AccountBean::class.java)))

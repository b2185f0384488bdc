/*
 * Hosts the wallet flow in one activity. An animated navigation host maps four route strings to
 * the home, recharge, withdraw and recharge-records screens. Every screen gets the same nav
 * controller and view model, so the screens move between routes and share wallet state.
 */
package com.branetra.wallet

import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import navigation.animComposable
import rechargerecords.RechargeRecordsScreen
import recharge.RechargeScreen
import wallethome.WalletHome
import wallethome.WalletViewModel
import withdraw.WithdrawScreen

class WalletActivity : BaseComposeActivity() {

    /**
     * Scoped to the activity, so all four screens read and write this same instance.
     */
    val viewModel by viewModels<WalletViewModel>()

    @Composable
    override fun ComposeScreen() {
        val navController = rememberAnimatedNavController()
        AnimatedNavHost(navController = navController, startDestination = WALLET) {
            animComposable(WALLET) { WalletHome(navController, viewModel) }
            animComposable(RECHARGE) { RechargeScreen(navController, viewModel) }
            animComposable(WITHDRAW) { WithdrawScreen(navController, viewModel) }
            animComposable(RECHARGE_RECORDS) { RechargeRecordsScreen(navController, viewModel) }
        }
    }

    companion object {
        const val WALLET = "nav_wallet"
        const val RECHARGE = "nav_recharge"
        const val WITHDRAW = "nav_withdraw"
        const val RECHARGE_RECORDS = "nav_recharge_records"
    }
}

/*
 * Hosts a Compose navigation graph of four profile-editing screens that share one ModifyViewModel,
 * and opens date and area pickers for them. A picked date is formatted as text and passed to
 * updateBirthday. The area picker is built once, after the view model supplies its three option
 * lists, and is reused after that.
 */
package com.branetra.user.modify

import android.text.format.DateFormat
import androidx.activity.viewModels
import androidx.compose.runtime.Composable
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.branetra.base.BaseComposeActivity
import datepicker.DatePickerBuilder
import navigation.animComposable
import reservation.AreaPicker as OptionsPicker
import profile.InterestForm
import profile.ModifyViewModel
import profile.NicknameForm
import profile.SignatureForm
import profile.UserInfoForm
import java.util.Date

class ModifyUserInfoActivity : BaseComposeActivity() {
    private val viewModel by viewModels<ModifyViewModel>()
    /**
     * Stays null until the first loadAreas callback builds it. Later calls show this same
     * instance, so they keep the doOnSelect passed on the first build.
     */
    private var picker: OptionsPicker? = null

    companion object

    @Composable
    override fun ComposeScreen() {
        val controller = rememberAnimatedNavController()
        // The form screens are handed the controller so they can move between these routes.
        AnimatedNavHost(controller, "nav_modify_user_info") {
            animComposable("nav_modify_user_info") {
                UserInfoForm(controller, viewModel)
            }
            animComposable("nav_modify_nickname") {
                NicknameForm(controller, viewModel)
            }
            animComposable("nav_modify_signature") {
                SignatureForm(controller, viewModel)
            }
            animComposable("nav_modify_interest") {
                InterestForm(controller, viewModel)
            }
        }
    }

    fun showDatePicker() {
        DatePickerBuilder(this) { date ->
            onDatePicked(date)
        }.build().show()
    }

    private fun onDatePicked(date: Date) {
        // For example, a date of 5 March 1990 becomes "1990-03-05".
        val datetime = DateFormat.format("yyyy-MM-dd", date).toString()
        viewModel.updateBirthday(datetime)
    }

    fun showAreaPicker(doOnSelect: (AreaBean) -> Unit) {
        if (null == picker) {
            // Area data is loaded on first use; the picker is then cached for later calls
            viewModel.loadAreas { options1Items, options2Items, options3Items ->
                picker = OptionsPicker.create(
                    this, options1Items, options2Items, options3Items, doOnSelect
                )
                picker?.show()
            }
        } else {
            picker?.show()
        }
    }
}

/*
 * Hosts either the private or the public fragment in one container, switching whenever the view
 * model's private-mode flow emits a non-null value. Each switch also sets the navigation bar color
 * and the status bar style to match the mode.
 */
package com.branetra.custom

import android.graphics.Color
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.branetra.R
import com.branetra.base.QQShareActivity
import com.umeng.analytics.MobclickAgent
import customized.CustomizedViewModel
import customized.PrivateFragment
import customized.PublicFragment
import databinding.ActivityTestEffectVideoBinding
import kotlinx.coroutines.flow.filterNotNull
import utils.initInflater

class CustomizedActivity : QQShareActivity<ActivityTestEffectVideoBinding>() {
    private val viewModel by viewModels<CustomizedViewModel>()

    override fun inflateBinding(): ActivityTestEffectVideoBinding {
        return ActivityTestEffectVideoBinding.inflate(initInflater())
    }

    private fun applyMode(isPrivate: Boolean) {
        val fragment: Fragment = if (isPrivate) {
            window.navigationBarColor = Color.BLACK
            disableLightStatusBar()
            PrivateFragment()
        } else {
            window.navigationBarColor = Color.WHITE
            enableLightStatusBar()
            PublicFragment()
        }
        // A new fragment instance replaces the old one on every emission, even when the mode has
        // not changed.
        supportFragmentManager.beginTransaction()
            .replace(R.id.test_fragment_container, fragment)
            .commit()
    }

    override fun initObject() {
        MobclickAgent.onEvent(this, "home_private")
        // Nulls are dropped, so the container stays empty until the flow yields true or false.
        lifecycleScope.launchWhenCreated {
            viewModel.privateModeFlow().filterNotNull().collect {
                applyMode(it)
            }
        }
    }
}

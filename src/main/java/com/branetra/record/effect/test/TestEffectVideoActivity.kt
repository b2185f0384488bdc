/*
 * Shows one of four fragments in the test container, chosen by the "fragment_type" extra, and on
 * back clears AssetCache, pauses playback and finishes.
 */
package com.branetra.record.effect.test

import editstate.AssetCache
import utils.InflaterUtils
import com.branetra.R
import com.branetra.base.BaseActivity
import staticfilter.StaticFilterFragment
import motion.MotionFragment
import bgmsetting.BgmSettingFragment
import timeeffect.TimeFragment
import preview.PlaybackController
import databinding.ActivityTestEffectVideoBinding

class TestEffectVideoActivity : BaseActivity<ActivityTestEffectVideoBinding>() {
    private var fragmentType: String = ""

    override fun inflateBinding(): ActivityTestEffectVideoBinding {
        val inflater = InflaterUtils.initInflater(this)
        return ActivityTestEffectVideoBinding.inflate(inflater)
    }

    override fun initViews() {
        // The transaction begins before the type is known. It is committed only when the extra
        // matches one of the four constants. A missing or unknown value leaves it uncommitted and
        // the container empty.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentType = intent.getStringExtra("fragment_type") ?: ""
        when (fragmentType) {
            FRAGMENT_MOTION -> fragmentTransaction.replace(R.id.test_fragment_container, MotionFragment()).commit()
            FRAGMENT_TIME -> fragmentTransaction.replace(R.id.test_fragment_container, TimeFragment()).commit()
            FRAGMENT_BGM -> fragmentTransaction.replace(R.id.test_fragment_container, BgmSettingFragment()).commit()
            FRAGMENT_STATIC_FILTER -> fragmentTransaction.replace(R.id.test_fragment_container, StaticFilterFragment())
                .commit()
        }
    }

    /**
     * Does not call finish's default back handling. It clears the shared asset cache and pauses
     * the player first, so neither keeps serving the closed screen.
     */
    override fun onBackPressed() {
        AssetCache.getInstance().clear()
        PlaybackController.pausePlay()
        finish()
    }

    /**
     * These values are matched exactly against the "fragment_type" extra that launches the
     * activity.
     */
    companion object {
        const val FRAGMENT_MOTION: String = "motion_fragment"

        const val FRAGMENT_TIME: String = "time_fragment"

        const val FRAGMENT_BGM: String = "bgm_setting_fragment"

        const val FRAGMENT_STATIC_FILTER: String = "static_filter_fragment"
    }
}

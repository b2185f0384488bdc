/*
 * Hosts an effect-editing screen: it reads a "fragment_type" extra, shows the paster or bubble
 * fragment for it, opens an edit session and starts video playback inside the layout. initViews
 * fixes the order: the panel and timeline get the type first, then the editor is initialised, the
 * edit session begins, the timeline is set up, and playback starts. The Done button commits the
 * edit. The toolbar and system back paths clear AssetCache and finish without committing. Playback
 * pauses in onPause, resumes in onResume only when the keyguard is unlocked, and is stopped and
 * released in onDestroy.
 */
package com.branetra.record.effect

import android.app.KeyguardManager
import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import editstate.AssetCache
import utils.InflaterUtils
import com.branetra.R
import com.branetra.base.BaseActivity
import com.branetra.record.ugckit.component.timeline.TimelineController
import com.branetra.record.ugckit.module.effect.TimeLineView
import preview.PlaybackController
import databinding.ActivityEffectVideoBinding
import videoedit.EffectEditor
import videoedit.EffectManager
import bubble.BubbleFragment
import paster.PasterFragment

class EffectVideoActivity : BaseActivity<ActivityEffectVideoBinding>(), TimelineController.TimelineListener {

    private var fragmentType: String = ""
    private var currentFragment: Fragment? = null

    override fun inflateBinding(): ActivityEffectVideoBinding {
        val inflater = InflaterUtils.initInflater(this)
        return ActivityEffectVideoBinding.inflate(inflater)
    }

    /**
     * A missing extra becomes the empty string. That value matches neither constant, so no
     * fragment is added, but the panel and timeline still receive it.
     */
    private fun loadFragmentType() {
        fragmentType = intent.getStringExtra("fragment_type") ?: ""

        binding!!.effectPanel.setFragmentType(fragmentType)
        binding!!.timelineView.setFragmentType(fragmentType)

        showFragmentForType()
    }

    private fun showFragmentForType() {
        currentFragment = when (fragmentType) {
            FRAGMENT_PASTER -> PasterFragment()
            FRAGMENT_BUBBLE -> BubbleFragment()
            else -> null
        }
        // The type string doubles as the fragment tag, so the shown fragment can be found again by
        // that tag.
        currentFragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(R.id.effect_fragment_container, it, fragmentType)
                .commit()
        }
    }

    override fun initViews() {
        loadFragmentType()

        EffectEditor.initEditor()
        // beginEdit opens the session that onDoneClick later commits; the back paths never commit
        // it.
        EffectManager.getInstance().beginEdit()
        binding!!.timelineView.initTimeline()

        val videoPlayLayout = binding!!.videoPlayLayout
        EffectEditor.setPlayLayout(videoPlayLayout)
        PlaybackController.startPlay()
    }

    override fun onViewsReady() {
        super.onViewsReady()
        binding!!.toolbar.setNavigationOnClickListener { v: View -> onToolbarBackClick(v) }

        binding!!.btnDone.setOnClickListener { v: View -> onDoneClick(v) }
    }

    private fun onToolbarBackClick(view: View) {
        AssetCache.getInstance().clear()
        EffectEditor.releaseEditor()
        PlaybackController.pausePlay()
        finish()
    }

    private fun onDoneClick(view: View) {
        // The timeline's recycler view loses its scroll listeners before the commit, so scrolling
        // during teardown fires none of them.
        binding!!.timelineView.videoProgressView.recyclerView.clearOnScrollListeners()
        EffectManager.getInstance().commitEdit()
        PlaybackController.pausePlay()
        finish()
    }

    /**
     * Unlike the toolbar path, this path does not call EffectEditor.releaseEditor.
     */
    override fun onBackPressed() {
        AssetCache.getInstance().clear()
        PlaybackController.pausePlay()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        PlaybackController.stopPlay()
        PlaybackController.releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        PlaybackController.pausePlay()
    }

    override fun onResume() {
        super.onResume()
        val manager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // onResume can run while the lock screen is still showing, so playback resumes only once
        // the keyguard is unlocked.
        if (!manager.isKeyguardLocked) {
            PlaybackController.resumePlay()
        }
    }

    /**
     * Scrolling and explicit seeks both map to the same seekTo call on the player.
     */
    override fun onTimelineScrolled(timeMs: Long) {
        PlaybackController.seekTo(timeMs)
    }

    override fun onTimelineSeeked(timeMs: Long) {
        PlaybackController.seekTo(timeMs)
    }

    override fun onFirstLaunch() {
        val toolbar = binding!!.toolbar
        InflaterUtils.initToolbar(toolbar)
    }

    val timelineView: TimeLineView
        get() = binding!!.timelineView

    companion object {
        const val FRAGMENT_PASTER: String = "paster_fragment"
        const val FRAGMENT_BUBBLE: String = "bubble_fragment"
    }
}

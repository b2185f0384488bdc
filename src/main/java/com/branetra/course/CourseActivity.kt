/*
 * Hosts a two-page course screen: a ViewPager2 holding a home fragment and a channel list
 * fragment, with a MagicIndicator tab strip kept in step with it. initViews builds the fragment
 * list and the pager adapter before initIndicator binds the tabs, because the indicator works from
 * the pager. dispatchTouchEvent sees every touch before child views do. It turns off horizontal
 * paging for a gesture that moves more vertically than horizontally, and turns paging back on when
 * the finger lifts.
 */
package com.branetra.course

import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import utils.bind
import utils.initInflater
import utils.setupToolbar
import com.branetra.base.BaseActivity
import com.umeng.analytics.MobclickAgent
import coursetitle.TitleAdapter
import base.CoursePagerAdapter
import coursehome.CourseHomeFragment
import coursehome.ChannelListFragment
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import databinding.ActivityCourseBinding
import kotlin.math.abs

class CourseActivity : BaseActivity<ActivityCourseBinding>() {
    private val fragments = ArrayList<Fragment>()
    private val tabTitles = arrayOf("首页", "频道")

    override fun initViews() {
        MobclickAgent.onEvent(this, "home_class")
        mBinding.toolbar.setNavigationOnClickListener(this::onNavigationClick)
        // Clearing first keeps the list at exactly two pages even if initViews runs again on the
        // same instance.
        fragments.clear()
        fragments.add(CourseHomeFragment())
        fragments.add(ChannelListFragment())

        mBinding.viewpager2.adapter = CoursePagerAdapter(this, fragments)
        // Keeping as many offscreen pages as there are fragments (two) keeps both pages alive
        // while the user swipes between them.
        mBinding.viewpager2.offscreenPageLimit = fragments.size
        initIndicator()
    }

    override fun inflateBinding() = ActivityCourseBinding.inflate(initInflater())

    override fun onFirstLaunch() = setupToolbar(mBinding.toolbar)

    private fun onNavigationClick(view: View) = finish()

    private fun initIndicator() {
        mBinding.courseTab.setBackgroundColor(Color.WHITE)
        CommonNavigator(this).apply {
            // Tapping a title passes its index to the pager, so the title order must match the
            // order of the fragments list.
            adapter = TitleAdapter(tabTitles) { mBinding.viewpager2.currentItem = it }
            mBinding.courseTab.navigator = this
        }
        mBinding.viewpager2.bind(mBinding.courseTab)
    }

    private var touchStartX = 0
    private var touchStartY = 0

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = ev.x.toInt()
                touchStartY = ev.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                val x = ev.x.toInt()
                val y = ev.y.toInt()
                // 竖向滑动时禁止 ViewPager2 横向翻页
                if (abs(x - touchStartX) < abs(y - touchStartY)) {
                    // Example: a move of 10 px sideways and 40 px down turns paging off, and
                    // paging stays off for the rest of that gesture.
                    mBinding.viewpager2.isUserInputEnabled = false
                }
            }
            MotionEvent.ACTION_UP -> {
                touchStartX = 0
                touchStartY = 0
                // Paging is turned back on only here, and the stored start point is reset for the
                // next gesture.
                mBinding.viewpager2.isUserInputEnabled = true
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}

/*
 * Shows a user's profile page: a header with avatar, name, ID, intro, interests, fan and like
 * counts and a follow button, above a four-tab pager. It reads from four view models scoped to the
 * activity. In initObject, each nonzero id from infoViewModel.userId starts loads on the profile
 * and follow view models, and collectors on their flows write the results into the header. Toolbar
 * menu items and the follow button need a signed-in user and loaded profile data before they act.
 * All view updates go through binding?. and do nothing while binding is null.
 */
package com.branetra.user

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.branetra.R
import com.branetra.chat.call.im.ui.SmsActivity
import com.branetra.login.InterestBean
import com.branetra.login.LoginActivity
import com.branetra.main.debris.UserInfoBean
import com.branetra.map.User
import com.branetra.media.show.ShowMediaAndInfoActivity
import account.FollowViewModel
import utils.DimenUtils
import utils.InflaterUtils
import utils.OffsetChangedListener
import utils.OffsetChangedListener.AppBarState
import utils.UserSession
import base.BaseBindingFragment
import base.TabPagerAdapter
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.filterNotNull
import userprofile.RelationViewModel
import userprofile.TabType
import userprofile.UserDialogFragment
import userprofile.UserProfileViewModel
import databinding.FragmentUserInfoBinding
import mediafeed.UserInfoViewModel

class UserInfoFragment : BaseBindingFragment<FragmentUserInfoBinding>() {

    /**
     * activityViewModels returns the instances held by the host activity, so other fragments of
     * that activity see the same state.
     */
    private val infoViewModel by activityViewModels<UserInfoViewModel>()
    private val followViewModel by activityViewModels<FollowViewModel>()
    private val userProfileViewModel by activityViewModels<UserProfileViewModel>()
    private val userRelationViewModel by activityViewModels<RelationViewModel>()

    /**
     * 选项标题
     */
    private val tabTitles by lazy { listOf(R.string.title_press, R.string.title_resources, R.string.title_wish, R.string.title_gift) }

    /**
     * 选项图
     */
    private val tabIcons by lazy { listOf(R.drawable.ic_tab_press, R.drawable.ic_tab_resources, R.drawable.ic_tab_wish, R.drawable.ic_tab_gift) }

    /**
     * 分类
     */
    private val tabs by lazy {
        // Position i maps to TabType.fromIndex(i); this order must match tabTitles and tabIcons,
        // which configureStyle indexes by the same pager position.
        listOf(
            TabType.fromIndex(0),
            TabType.fromIndex(1),
            TabType.fromIndex(2),
            TabType.fromIndex(3)
        )
    }

    /**
     * 配置 Tab 样式
     */
    private fun TabLayout.Tab.configureStyle(position: Int) {
        // Builds the view only when the tab has none, so a repeated call keeps the existing one.
        // Position must be 0 to 3, or the list lookups throw.
        if (this.customView == null) {
            this.customView = TextView(context).apply {
                setText(tabTitles[position])
                gravity = Gravity.CENTER
                textSize = 12f
                setTextColor(DimenUtils.getColor(R.color.text_D))
                // Places the icon to the left of the title at its own size.
                setCompoundDrawablesWithIntrinsicBounds(tabIcons[position], 0, 0, 0)
            }
        }
    }

    /**
     * 导航
     */
    private fun onNavigationClick(view: View) {
        // Inside ShowMediaAndInfoActivity, navigation switches to that activity's first page
        // instead of closing it. In any other host the activity is finished, and with no activity
        // nothing happens.
        when (activity) {
            is ShowMediaAndInfoActivity -> {
                (activity as ShowMediaAndInfoActivity).selectFirstPage()
            }

            else -> {
                activity?.finish()
            }
        }
    }

    /**
     * 菜单
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        // Both items return early when nobody is signed in or the profile is not loaded yet. Every
        // path ends by returning false.
        when (item.itemId) {
            R.id.user_message -> {
                if (UserSession.currentUser() == null) {
                    DimenUtils.showToast("请先登录")
                    return false
                }
                val userInfo = userProfileViewModel.userInfo.value ?: return false
                val currentUser = UserSession.currentUser()
                if (currentUser == null) {
                    LoginActivity.startLogin(requireContext())
                } else if (currentUser.id != userInfo.id) {
                    SmsActivity.start(requireContext(), User(userInfo.headUrl, userInfo.id, userInfo.nickname ?: ""))
                } else {
                    DimenUtils.showToast("该内容属于您自己")
                }
            }

            R.id.user_more -> {
                if (UserSession.currentUser() == null) {
                    DimenUtils.showToast("请先登录")
                    return false
                }
                val userInfo = userProfileViewModel.userInfo.value ?: return false
                // The dialog is shown through childFragmentManager, so it is tied to this
                // fragment.
                UserDialogFragment(userInfo, userRelationViewModel).show(childFragmentManager, "user_dialog")
            }
        }
        return false
    }

    /**
     * 关注/取消关注
     */
    private fun onAvatarClick(view: View) {
        // A missing profile or id becomes 0, which counts as "no user", so the click does nothing.
        val userId = userProfileViewModel.userInfo.value?.id ?: 0L
        if (userId == 0L) return
        // A signed-out user is sent to login instead of toggling the follow.
        if (null == UserSession.currentUser()) {
            LoginActivity.startLogin(requireContext())
            return
        }
        userProfileViewModel.toggleFollow(userId)
    }


    override fun initListener() {
        // Idle and expanded use the header color resource; collapsed turns both bars white so they
        // match once the header has scrolled away.
        binding?.appBar?.addOnOffsetChangedListener(object : OffsetChangedListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarState) {
                when (state) {
                    OffsetChangedListener.AppBarState.IDLE,
                    OffsetChangedListener.AppBarState.EXPANDED -> {
                        binding?.headerLayout?.setBackgroundResource(R.color.bg_user_header)
                        binding?.toolbar?.setBackgroundResource(R.color.bg_user_header)
                    }

                    OffsetChangedListener.AppBarState.COLLAPSED -> {
                        binding?.headerLayout?.setBackgroundColor(Color.WHITE)
                        binding?.toolbar?.setBackgroundColor(Color.WHITE)
                    }

                    else -> {}
                }
            }
        })

        binding?.toolbar?.setNavigationOnClickListener(::onNavigationClick)
        binding?.toolbar?.setOnMenuItemClickListener(::onMenuItemClick)
        binding?.followButton?.setOnClickListener(::onAvatarClick)
    }

    /**
     * 更新关注图标
     */
    private fun updateFollowIcon(followed: Boolean) {
        // Picks the focused icon when followed is true and the plain focus icon otherwise.
        binding?.followButton?.setImageResource(if (followed) R.drawable.ic_focused else R.drawable.ic_focus)
    }

    /**
     * 更新粉丝数量
     */
    private fun updateFansCount(count: Int) {
        binding?.fansText?.text = "$count"
    }

    /**
     * 更新点赞数量
     */
    private fun updateLikeCount(count: Int) {
        binding?.likeText?.text = "$count"
    }

    /**
     * 更新用户详情
     */
    private fun updateUserInfoProfile(userInfo: UserInfoBean) {
        // Glide crops the avatar to a circle. A null introduce leaves whatever intro text was
        // already shown.
        binding?.let { target ->
            Glide.with(requireContext()).load(userInfo.headUrl).circleCrop().into(target.avatarImage)
            target.nameText.text = userInfo.nickname
            // Only a sex value equal to the literal gets ic_woman; any other value, null included,
            // gets ic_man, drawn at the end of the name.
            target.nameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, when (userInfo.sex) {
                "女" -> {
                    R.drawable.ic_woman
                }

                else -> {
                    R.drawable.ic_man
                }
            }, 0)
            target.idText.text = "塔兮ID:${userInfo.username}"
            userInfo.introduce?.let {
                target.introText.text = it
            }
        }
    }

    /**
     * 更新标签
     */
    private fun updateInterests(interests: List<InterestBean>) {
        // With no interests the whole row is hidden. Otherwise it shows the first three, and empty
        // slots get the placeholder: two interests fill slots 1 and 2 and put the placeholder in
        // slot 3. Any interest past the third is ignored.
        if (interests.isEmpty()) {
            binding?.interestsLayout?.let { InflaterUtils.hide(it) }
        } else {
            binding?.interestsLayout?.let { InflaterUtils.show(it) }
            binding?.interest1Text?.text = interests.getOrNull(0)?.name ?: "暂无"
            binding?.interest2Text?.text = interests.getOrNull(1)?.name ?: "暂无"
            binding?.interest3Text?.text = interests.getOrNull(2)?.name ?: "暂无"
        }
    }

    /**
     * 根据 id 变化获取个人信息
     */
    private fun onUserIdChanged(currentUserId: Long) {
        if (currentUserId == 0L) return
        // On the user's own profile, message, more and follow are hidden, so the click handlers
        // above only run on other users' pages.
        if (currentUserId == UserSession.currentUser()?.id) {
            binding?.toolbar?.menu?.findItem(R.id.user_message)?.isVisible = false
            binding?.toolbar?.menu?.findItem(R.id.user_more)?.isVisible = false
            binding?.followButton?.let { InflaterUtils.hide(it) }
        }
        // Starts both loads; their results come back through the flows collected in initObject.
        userProfileViewModel.loadProfile(currentUserId)
        followViewModel.loadFollow(currentUserId)
    }

    override fun initObject() {
        // Each flow gets its own coroutine, so one collector never waits on another. All of them
        // are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            userProfileViewModel.followState.collect { updateFollowIcon(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            userProfileViewModel.fansCount.collect { updateFansCount(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            userProfileViewModel.likeCount.collect { updateLikeCount(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Null values are dropped, so the header keeps its last profile until a new one
            // arrives.
            userProfileViewModel.userInfo.filterNotNull().collect { updateUserInfoProfile(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            followViewModel.interests.collect { updateInterests(it) }
        }

        binding?.let { target ->
            target.viewPager.adapter = TabPagerAdapter(this@UserInfoFragment, tabs)
            TabLayoutMediator(target.tabLayout, target.viewPager, true) { tab, position ->
                tab.configureStyle(position)
            }.attach()
        }
        // Collected in the view's scope, so each view has one collector and it stops with that
        // view.
        viewLifecycleOwner.lifecycleScope.launch {
            // This collector starts after the pager is set up, so loads triggered by an id find
            // the tabs already in place.
            infoViewModel.userId
                .filterNot { it == 0L }
                .collectLatest { onUserIdChanged(it) }
        }
    }

    override fun onDestroyBinding() {
        binding?.toolbar?.let { InflaterUtils.adjustToolbar(it) }
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentUserInfoBinding {
        // Passes false for attach-to-parent, because the fragment adds the returned view to the
        // container itself.
        return FragmentUserInfoBinding.inflate(inflater, container, false)
    }
}

/*
 * Shows a user's information: start puts the user id into the launching intent, and initViews
 * reads it back and asks the view model to load that user.
 */
package com.branetra.user

import android.content.Context
import android.content.Intent
import androidx.activity.viewModels
import utils.InflaterUtils
import com.branetra.base.BaseActivity
import binding.UserInfoBinding
import mediafeed.UserInfoViewModel

class UserInfoActivity : BaseActivity<UserInfoBinding>() {
    companion object Starter {
        fun start(context: Context?, userId: Long) {
            // Returns without launching when context is null.
            val starter = Intent(context ?: return, UserInfoActivity::class.java)
            starter.putExtra("user_id", userId)
            context?.startActivity(starter)
        }
    }

    private val viewModel: UserInfoViewModel by viewModels()

    override fun inflateBinding(): UserInfoBinding {
        return UserInfoBinding.inflate(InflaterUtils.initInflater(this))
    }

    override fun initViews() {
        intent.getLongExtra("user_id", 0L).let {
            // A missing extra reads as 0, so no load is requested.
            if (0L == it) return

            viewModel.loadUserInfo(it)
        }
    }
}

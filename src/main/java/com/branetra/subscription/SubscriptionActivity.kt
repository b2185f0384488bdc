/*
 * Loads a list of channels from the network and shows it in a vertical list under a toolbar whose
 * navigation button closes the screen. initViews creates the adapter and attaches it to the
 * recycler view before starting the load, so the adapter exists when a result arrives. The request
 * runs on the IO dispatcher inside a main-thread scope, and the result comes back to the main
 * thread to fill the adapter or show a toast. The scope is cancelled in onDestroy, which stops any
 * load still running.
 */
package com.branetra.subscription

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.branetra.base.BaseActivity
import databinding.ActivitySubscriptionBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.ApiClient
import subscriptionlist.SubscriptionAdapter
import utils.adjustStatusBarPadding
import utils.initInflater
import utils.logException
import utils.showToast

/**
 * @Description : SubscriptionActivity
 */
class SubscriptionActivity : BaseActivity<ActivitySubscriptionBinding>() {

    private var adapter: SubscriptionAdapter? = null

    private val scope = MainScope()

    override fun inflateBinding(): ActivitySubscriptionBinding {
        return ActivitySubscriptionBinding.inflate(initInflater())
    }

    override fun onFirstLaunch() {
        adjustStatusBarPadding(binding.toolbar)
    }

    override fun initViews() {
        adapter = SubscriptionAdapter()
        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@SubscriptionActivity)
            // Inside apply, a bare adapter name would mean the RecyclerView's own property, so the
            // activity qualifier is needed to read the field.
            adapter = this@SubscriptionActivity.adapter
        }
        loadChannels()
    }

    private fun loadChannels() {
        scope.launch {
            try {
                val response = withContext(Dispatchers.IO) {
                    withContext(Dispatchers.IO) {
                        ApiClient.service.channels(type = 1)
                    }
                }
                if (response.code == 200) {
                    // Only code 200 counts as success; a null data list is replaced by an empty
                    // one.
                    adapter?.setItems(response.data ?: listOf())
                } else {
                    showToast(response.msg)
                }
            } catch (e: Exception) {
                logException(e)
            }
        }
    }

    override fun onViewsReady() {
        binding.toolbar.setNavigationOnClickListener { onBackClicked(it) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

}

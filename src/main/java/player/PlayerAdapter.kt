/*
 * A player pager adapter that, after the parent binds each page, relabels the collection button as
 * a private-message button, shows it and hides the advert.
 */
package player

import android.view.View
import com.branetra.map.ContentBean
import mediaplayer.PlayerViewModel
import mediafeed.PlayerPagerAdapter

/**
 * 我需播放页的分页：同随意秀的播放页，只是合集处的按钮（动作 6）是给作者发私信，也没有广告
 */
class PlayerAdapter(viewModel: PlayerViewModel) : PlayerPagerAdapter(viewModel) {

    /**
     * Passes straight to the parent's refreshContent.
     */
    fun updateItem(content: ContentBean, position: Int) = refreshContent(content, position)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.collection.text = "私信"
        holder.collection.visibility = View.VISIBLE
        holder.advert.visibility = View.GONE
    }
}

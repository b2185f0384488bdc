/*
 * Binds one content item per page for the vertical pager, with one shared ExoPlayer supplied from
 * outside through updateContent. The adapter remembers which position owns that player and
 * attaches it only to that position's PlayerView when binding. Other pages show a video surface
 * without a player, or their first image. Button taps are forwarded as byte codes with the
 * holder's current position, except like, which is handled here through PlayerViewModel.
 */
package mediafeed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import utils.UserSession
import coil.load
import com.branetra.R
import com.branetra.map.ContentBean
import com.branetra.media.ImagePreviewActivity
import com.dalvanix.tower.activity.CodeLoginActivity
import mediaplayer.PlayerViewModel

/**
 * 播放页的分页：每页一条内容，视频页挂上当前的播放器，图片页显示第一张图，点开这条内容的图片预览。
 * 右侧的按钮交给动作监听：1 评论，5 更多，6 合集，7 广告；点赞在这里经 PlayerViewModel 完成。
 */
open class PlayerPagerAdapter(private val viewModel: PlayerViewModel) : RecyclerView.Adapter<PlayerPagerAdapter.Holder>() {

    private val contents = ArrayList<ContentBean>()
    /**
     * Receives the position, item and action code; taps made before a listener is set are dropped.
     */
    private var listener: ((Int, ContentBean, Byte) -> Unit)? = null
    /**
     * -1 means no page holds the player yet.
     */
    private var playingPosition = -1
    private var player: ExoPlayer? = null

    fun setContents(list: List<ContentBean>) {
        // Copies before clearing, so passing this adapter's own list, or one that aliases it, does
        // not leave it empty.
        val copy = ArrayList(list)
        contents.clear()
        contents.addAll(copy)
        notifyDataSetChanged()
    }

    fun submitList(list: List<ContentBean>) = setContents(list)

    /** 把播放器交给 position 页：视频内容装入它的地址并播放，其余页不再持有播放器 */
    fun updateContent(content: ContentBean, position: Int, player: ExoPlayer?) {
        // Both the old and the new position are rebound: the old page's PlayerView drops the
        // player and the new one attaches it. Moving from 3 to 4 refreshes both; an old value of
        // -1, or the same position, refreshes only the new one.
        val old = playingPosition
        playingPosition = position
        this.player = player
        player?.apply {
            // Loads the first media's URL, or an empty URI when there is none, and starts playback
            // as soon as it is prepared.
            setMediaItem(MediaItem.fromUri(content.contentMedias?.firstOrNull()?.mediaUrl.orEmpty()))
            playWhenReady = true
            prepare()
        }
        if (old in contents.indices && old != position) notifyItemChanged(old)
        if (position in contents.indices) notifyItemChanged(position)
    }

    fun bindPlayer(content: ContentBean, position: Int, player: ExoPlayer?) = updateContent(content, position, player)

    fun refreshContent(content: ContentBean, position: Int) {
        // Ignores out-of-range positions, which covers the -1 returned for an item no longer in
        // the list.
        if (position !in contents.indices) return
        contents[position] = content
        notifyItemChanged(position)
    }

    fun refreshItem(content: ContentBean, position: Int) = refreshContent(content, position)

    fun setOnActionListener(listener: (Int, ContentBean, Byte) -> Unit) {
        this.listener = listener
    }

    fun setOnItemActionListener(listener: (Int, ContentBean, Byte) -> Unit) = setOnActionListener(listener)

    override fun getItemCount() = contents.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_player_page, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val content = contents[position]
        val video = content.fileType == 0
        holder.playerView.visibility = if (video) View.VISIBLE else View.GONE
        // A recycled holder may still hold the player from another page, so it is cleared whenever
        // this page is not the playing one.
        holder.playerView.player = if (video && position == playingPosition) player else null
        holder.image.visibility = if (video) View.GONE else View.VISIBLE
        // Image items show the first media URL, falling back to coverUrl.
        if (!video) holder.image.load(content.contentMedias?.firstOrNull()?.mediaUrl ?: content.coverUrl)
        holder.image.setOnClickListener { ImagePreviewActivity.start(it, ArrayList(content.contentMedias.orEmpty()), 0) }
        holder.nickname.text = content.user?.nickname?.let { "@$it" }.orEmpty()
        holder.details.text = content.details.orEmpty()
        holder.like.text = "${if (content.isLike == 1) "已赞" else "赞"} ${content.likeNum ?: 0}"
        holder.comment.text = "评论 ${content.commentNum ?: 0}"
        // A collection with a title reads "合集 · title", and one with an empty or null title reads
        // just "合集". Without a collection the label is empty and hidden.
        holder.collection.text = content.muster?.title?.takeIf { it.isNotEmpty() }?.let { "合集 · $it" } ?: if (content.muster != null) "合集" else ""
        holder.collection.visibility = if (content.muster != null) View.VISIBLE else View.GONE
        holder.like.setOnClickListener {
            if (UserSession.getUserInfo() == null) CodeLoginActivity.start(it.context)
            else viewModel.like(content) { refreshContent(content, contents.indexOfFirst { c -> c === content }) }
        }
        holder.comment.setOnClickListener { action(holder, content, 1) }
        holder.menu.setOnClickListener { action(holder, content, 5) }
        holder.collection.setOnClickListener { action(holder, content, 6) }
        holder.advert.setOnClickListener { action(holder, content, 7) }
    }

    private fun action(holder: Holder, content: ContentBean, type: Byte) {
        // bindingAdapterPosition is read at click time, so it reflects items inserted before the
        // holder. It can be RecyclerView.NO_POSITION while the holder is unbound.
        listener?.invoke(holder.bindingAdapterPosition, content, type)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val playerView: PlayerView = view.findViewById(R.id.playerView)
        val image: ImageView = view.findViewById(R.id.imageContent)
        val like: TextView = view.findViewById(R.id.tvLike)
        val comment: TextView = view.findViewById(R.id.tvComment)
        val menu: TextView = view.findViewById(R.id.tvMenu)
        val advert: TextView = view.findViewById(R.id.tvAdvert)
        val collection: TextView = view.findViewById(R.id.tvCollection)
        val nickname: TextView = view.findViewById(R.id.tvNickname)
        val details: TextView = view.findViewById(R.id.tvDetails)
    }
}

package chatinfo

/**
 * What the chat bubbles (com.branetra.chat.call.im.ui.item) show of a message. id names the message's
 * files in chatcache.ChatFileCache; url is the file's id on the messaging file server; userId is the sender.
 */
class ChatTextInfo(val id: String, val text: String?, val userId: Long? = null)

class ChatImageInfo(val id: String, val url: String?, val userId: Long? = null)

/** type 1: a received video still to download; state 1: sent */
class ChatVideoInfo(val id: String, val url: String?, val type: Int = 0, val userId: Long? = null, val state: Int = 0)

class ChatLocationInfo(val longitude: Double, val latitude: Double, val address: String?)

package mediadownload

import com.message.sdk.netfile.DownloadManager

/**
 * Fetches a chat file from the messaging file server to path, through the SDK's DownloadManager
 * (keyed by the message id; a second request for the same id while one runs is dropped).
 */
object MediaDownloader {
    fun download(id: String, url: String?, path: String) {
        DownloadManager.getInstance().addToDownload(id, url, path)
    }
}

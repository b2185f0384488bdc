package chatcache

import utils.appContext
import com.message.library.utils.FilePaths
import java.io.File

/**
 * Where a chat message's files live, by message id: the same places as the messaging SDK's
 * FilePaths (image .jpg, video .mp4), so the chat screen finds what the bubbles and the chat video
 * recorder use; a video's cover sits beside it as .jpg.
 */
object ChatFileCache {
    fun imagePath(id: String): String = FilePaths.getImageFilePath(appContext(), id)

    fun getImagePath(id: String): String = imagePath(id)

    fun videoPath(id: String): String = FilePaths.getVideoFilePath(appContext(), id)

    fun getVideoPath(id: String): String = videoPath(id)

    fun getVideoCoverPath(id: String): String =
        FilePaths.getVideoSaveParentFilePath(appContext()) + File.separator + id + ".jpg"

    fun videoFile(id: String): String = videoPath(id)

    fun coverFile(id: String): String = getVideoCoverPath(id)
}

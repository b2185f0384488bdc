package ugcresult

import android.os.Parcel
import android.os.Parcelable

/**
 * What a cut or an edit gave: code 0 and the video and cover it wrote, or an error code and message.
 */
class UgcKitResult(val code: Int, val message: String?, private val videoPath: String?, private val coverPath: String?) : Parcelable {

    fun videoPath(): String? = videoPath

    fun coverPath(): String? = coverPath

    fun errorCode(): Int = code

    fun errorMsg(): String? = message

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(code)
        out.writeString(message)
        out.writeString(videoPath)
        out.writeString(coverPath)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<UgcKitResult> {
        override fun createFromParcel(p: Parcel) = UgcKitResult(p.readInt(), p.readString(), p.readString(), p.readString())

        override fun newArray(size: Int): Array<UgcKitResult?> = arrayOfNulls(size)
    }
}

/** A cut's result is handed to the editor as it is */
typealias CutResult = UgcKitResult

interface CutListener {
    fun onCutFinished(code: Int, descMsg: String)

    fun onCutProgress(progress: Float)
}

interface VideoEditListener {
    fun onGenerateProgress(progress: Float)

    fun onVideoEdited(errorCode: Int, descMsg: String)

    fun onEditIdle()
}

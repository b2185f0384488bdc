package recordengine

import android.os.Parcel
import android.os.Parcelable

/**
 * A local audio track (SelectMusicActivity): name (title), artist, url (the file), uri (its content
 * uri) and duration in ms.
 */
class MusicBean() : Parcelable {
    var name: String = ""
    var artist: String = ""
    var url: String = ""
    var uri: String = ""
    var duration: Int = 0

    /** the title shown for the track */
    val title: String get() = name

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(artist)
        out.writeString(url)
        out.writeString(uri)
        out.writeInt(duration)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MusicBean> {
        override fun createFromParcel(parcel: Parcel) = MusicBean().apply {
            name = parcel.readString().orEmpty()
            artist = parcel.readString().orEmpty()
            url = parcel.readString().orEmpty()
            uri = parcel.readString().orEmpty()
            duration = parcel.readInt()
        }

        override fun newArray(size: Int): Array<MusicBean?> = arrayOfNulls(size)
    }
}

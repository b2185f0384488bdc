package com.branetra.record

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.waitFor
import com.dalvanix.tower.TestServers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import qf.MusicBean
import java.io.File

/** SelectMusicActivity lists the device's audio of seven seconds or more and hands back a copy of the one picked. */
@RunWith(RobolectricTestRunner::class)
class SelectMusicTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    /** The device's audio library: two tracks, one too short to list */
    class Audio : ContentProvider() {
        val files = HashMap<String, File>()

        override fun onCreate() = true

        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION)).apply {
                addRow(arrayOf(7, "歌手甲", "海风", "/storage/music/haifeng.mp3", 185_000))
                addRow(arrayOf(8, "歌手乙", "铃声", "/storage/music/ling.mp3", 3_000))
            }

        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(files.getValue(uri.lastPathSegment!!), ParcelFileDescriptor.MODE_READ_ONLY)

        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    @Before
    fun fresh() {
        TestServers.freshProcess()
        com.branetra.quiz.freshUiDispatcher()
    }

    @Test
    fun theTrackPickedIsCopiedAndHandedBack() {
        val audio = Robolectric.setupContentProvider(Audio::class.java, MediaStore.AUTHORITY)
        audio.files["7"] = File(RuntimeEnvironment.getApplication().cacheDir, "haifeng.mp3").apply { writeText("ID3 海风") }
        val screen = Robolectric.buildActivity(SelectMusicActivity::class.java).setup().get()
        waitFor { "海风" in texts(screen) }
        assertFalse("铃声" in texts(screen))
        tap(screen, "选择")
        waitFor { screen.isFinishing }
        val music = shadowOf(screen).resultIntent.getParcelableExtra<MusicBean>("music_bean")!!
        assertEquals("海风", music.title)
        assertEquals("ID3 海风", File(music.url).readText())
    }
}

/*
 * Lists the device's audio files from the media store and hands the one the user picks back to the
 * calling screen as an activity result. onStart runs loadMusicList, which queries and filters
 * audio on the IO dispatcher and then replaces musicList; MusicListScreen redraws from that state.
 * Pressing an item's button runs selectMusic, which copies the audio into the app's external
 * cache, points the bean's url at the copy, sets the result and finishes. Both jobs run in one
 * main-thread scope that onDestroy cancels, so a copy still running then sets no result.
 */
package com.branetra.record

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import utils.getAppContext
import utils.handleException
import com.branetra.R
import com.branetra.base.BaseComposeActivity
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import apptheme.textSizes
import buttons.BorderTextButton
import buttons.TitleBar
import recordengine.MusicBean

/**
 * 用于选择音乐的页面
 */
class SelectMusicActivity  : BaseComposeActivity() {

    /**
     * Main-thread coroutine scope owned by this activity; every launch here resumes on the main
     * thread, so state writes after withContext need no thread switch.
     */
    private val scope = MainScope()
    /**
     * Compose state holding the filtered list; it is replaced as a whole, never mutated, and each
     * assignment recomposes the LazyColumn.
     */
    private var musicList :List<MusicBean> by mutableStateOf(emptyList())

    /**
     * One row per track: icon, then title, artist and duration as the raw integer from the query,
     * then a button that starts the copy and return.
     */
    @Composable
    private fun MusicItem(music: MusicBean) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(75.dp)
                .background(color = Color(0xFF2A2A2A)),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            Image(
                painter = painterResource(id = R.drawable.icon_music_header),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 20.dp)
                    .size(55.dp)
            )
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
                    .padding(10.dp),
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.Start
            ) {
                Text(text = music.name, color = Color.White, fontSize = textSizes().title)
                Text(
                    text = music.artist,
                    color = Color.White,
                    fontSize = textSizes().body,
                )
                Text(
                    text = music.duration.toString(),
                    color = Color.White,
                    fontSize = textSizes().body,
                )
            }
            BorderTextButton(
                text = "选择",
                textColor = Color.White,
                borderColor = Color(0xFF414141),
                borderWidth = 2.dp,
                contentPadding = PaddingValues(horizontal = 12.dp),
            ) {
                selectMusic(music)
            }
        }
    }

    /**
     * The title bar's back action finishes without calling setResult, so the caller gets no result
     * in that case.
     */
    @Composable
    private fun MusicListScreen() {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            TitleBar(
                text = "选择歌曲",
                textColor = Color.White,
                backgroundColor = Color(0xFF2A2A2A),
                lineColor = Color.White,
                back = {
                    finish()
                },
            )
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Color.Black
                    ),
            ) {
                // Reads the state once into a local so the items block works on one snapshot of
                // the list.
                val list = musicList
                items(list) { music ->
                    Spacer(modifier = Modifier.padding(top = 10.dp))
                    MusicItem(music)
                }
            }
        }
    }

    @Composable
    override fun ComposeScreen() {
        // Sets the base class's visibleState to false on every composition, before the list is
        // drawn.
        visibleState.value=false
        MusicListScreen()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the list is queried again each time the activity returns to the
        // foreground.
        loadMusicList()
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    private fun loadMusicList(){
        scope.launch {
           val  list=withContext(Dispatchers.IO){
                val list: MutableList<MusicBean> = ArrayList()
                val resolver: ContentResolver = applicationContext.contentResolver
                // Null projection returns all columns; rows are ordered by the media store's title
                // sort key.
                val cursor= resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY)
               cursor?.run {
                   while (moveToNext()) {
                       // DURATION is in milliseconds, so the check below drops clips shorter than
                       // seven seconds: 6500 is skipped, 7000 is kept.
                       val duration = getInt(getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION))
                       if(duration<7000){//跳过七秒以下的音频
                           continue
                       }
                       val id = getInt(getColumnIndexOrThrow(MediaStore.Audio.Media._ID))
                       val artist = getString(getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST))
                       val title = getString(getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE))
                       val data = getString(getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))

                       val url = Uri.withAppendedPath(Uri.parse("content://media/external/file"), "$id")
                       val bean = MusicBean()
                       bean.artist = artist
                       bean.name = title
                       // url first holds the file path from the DATA column; selectMusic uses only
                       // its last segment as the copy's name, then overwrites it with the copy's
                       // path.
                       bean.url = data
                       bean.uri =  url.toString()
                       bean.duration = duration
                       list.add(bean)
                   }
               }
               cursor?.close()
               list
            }
            // Runs back on the main thread after the IO block, so the state write triggers
            // recomposition safely.
            musicList=list
        }
    }

    /**
     * Works on the bean passed from the row, so the url change below also alters the object held
     * in musicList.
     */
    private fun selectMusic(music: MusicBean){
        scope.launch {
            try {
                val realPath=withContext(Dispatchers.IO){
                    val sourceUri: Uri = Uri.parse(music.uri)
                    // Opened read-only; the outer finally closes it after both streams are closed,
                    // whether or not the copy succeeds.
                    val pdf: ParcelFileDescriptor? = contentResolver.openFileDescriptor(sourceUri, "r")
                    try {
                        val fd: FileDescriptor? = pdf?.fileDescriptor
                        // With url /storage/emulated/0/Music/song.mp3 the last slash is kept by
                        // the substring below, so the copy becomes
                        // <cache>/taxi/recordVideo/song.mp3 and an earlier copy with the same name
                        // is overwritten.
                        val index = music.url.lastIndexOf("/")
                        val end =music.url.length
                        val dir = getAppContext().externalCacheDir?.path + "/taxi/recordVideo"
                        val file=File(dir)
                        // Creates the cache folder tree on first use so that FileOutputStream can
                        // create the file inside it.
                        if(!file.exists()){
                            file.mkdirs()
                        }
                        val newFile =dir+music.url.substring(index, end)
                        val `in` = BufferedInputStream(FileInputStream(fd))
                        try {
                            val out = BufferedOutputStream(FileOutputStream(newFile))
                            try {
                                val buffer = ByteArray(1024)
                                var len = `in`.read(buffer)
                                // read returns -1 at end of stream, which ends the loop; each pass
                                // writes only the len bytes actually read.
                                while (len > 0) {
                                    out.write(buffer, 0, len)
                                    len = `in`.read(buffer)
                                }
                                out.flush()
                            } finally {
                                out.close()
                            }
                        } finally {
                            `in`.close()
                        }
                        newFile
                    } finally {
                        pdf?.close()
                    }
                }
                // Returns the copy's path to the caller in place of the original media path.
                music.url=realPath
                val intent = Intent()
                intent.putExtra("music_bean", music)
                setResult(RESULT_OK, intent)
                finish()
            } catch (e: Exception) {
                handleException(e)
            }
        }
    }
}

/*
 * Shows one report form, either for a piece of content or for a user, and sends it through a
 * shared ReportViewModel. The starters in the companion object put the report type, target id and,
 * for content, its cover and text into the intent. onStart copies these into the view model, and
 * ComposeScreen uses the type to pick a screen. Both screens read the view model's flows for the
 * reason, details and pictures. Their widgets write user input back through its setters, and the
 * confirm button calls submit with the type, closing the activity in the callback.
 */
package com.branetra.media.operation

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.viewModels
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.luck.picture.lib.entity.LocalMedia
import com.branetra.R
import com.branetra.base.BaseComposeActivity
import com.branetra.map.ContentBean
import com.branetra.web.WebViewActivity

import java.io.File

import launcher.getLauncher

import theme.AppColors
import theme.appShapes

import util.FileUtils

import viewmodel.ReportViewModel

import widget.InputField
import widget.TitleBar
import widget.clickableSingle
import widget.primary

class ReportActivity : BaseComposeActivity() {

    /**
     * Scoped to this activity, so the state it holds lasts through recomposition and configuration
     * changes and is shared by every composable below.
     */
    private val viewModel: ReportViewModel by viewModels()

    @Composable
    override fun ComposeScreen() {
        // report_type: 0 reports a content, 4 reports a user
        when (intent.getIntExtra("report_type", 0)) {
            // An intent with no report_type extra falls back to 0 and lands here. Any type other
            // than 0 or 4 shows an empty screen.
            0 -> ContentReportScreen()
            4 -> UserReportScreen()
            else -> {}
        }
    }

    @Composable
    fun ContentReportScreen() {
        // Cover and content are set only for type 0 in onStart, so only this screen collects them.
        val coverUrl by viewModel.cover.collectAsState()
        val content by viewModel.content.collectAsState()
        val reasonSelected by viewModel.reason.collectAsState()
        val reasonImages by viewModel.medias.collectAsState()
        val details by viewModel.details.collectAsState()
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TitleBar(title = "举报内容", backgroundColor = Color.Transparent) { finish() }
            },
            backgroundColor = AppColors.color_log_info,
            content = { paddingValue ->
                Column(
                    modifier = Modifier
                        .padding(paddingValue)
                        .verticalScroll(rememberScrollState())
                        .fillMaxSize(),
                ) {
                    // Each Spacer gets its height from top padding alone, so 10dp here is a
                    // vertical gap.
                    Spacer(Modifier.padding(top = 10f.dp))
                    ReportReason(coverUrl, content, reasonSelected)
                    Text(
                        text = "描述",
                        modifier = Modifier.padding(horizontal = 12f.dp, vertical = 10f.dp),
                    )
                    ReasonDetails(details, reasonImages)
                    primary(
                        title = "确认",
                        height = 50f.dp,
                        radius = 12f.dp,
                        horizontalPadding = 20f.dp,
                    ) {
                        // Submits with type 0 to match this screen. The activity finishes only if
                        // the view model invokes the callback, so the form stays open otherwise.
                        viewModel.submit(0) {
                            finish()
                        }
                    }
                }
            },
        )
    }

    @Composable
    private fun ReportReason(
        coverUrl: String?,
        content: String,
        reasonSelected: String,
    ) {
        // background is applied before the inner padding, so the white rounded card covers the
        // padding and the content sits 10dp inside it.
        Column(
            modifier = Modifier
                .padding(horizontal = 12f.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .background(Color.White, appShapes.medium)
                .padding(10f.dp)
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(57f.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The cover fills the 57dp row height at a fixed 44dp width. Crop scales it to
                // cover that box and trims the overflow.
                AsyncImage(
                    model = coverUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxHeight()
                        .width(44f.dp)
                        .clip(RoundedCornerShape(3f.dp)),
                    contentScale = ContentScale.Crop,
                )
                Text(
                    text = content,
                    modifier = Modifier.padding(horizontal = 10f.dp),
                    overflow = TextOverflow.Ellipsis
                )
            }
            Spacer(Modifier.padding(top = 10f.dp))
            // Selection is matched by label text. A reason value equal to none of these strings
            // leaves every row unchecked.
            listOf(
                "该内容存在赌博行为",
                "该内容存在欺诈行为",
                "该内容存在传播谣言行为",
                "该内容存在涉黄涉暴行为",
                "侵权行为",
                "其他"
            ).forEach { reason ->
                ReasonCheckBox(reason, reason == reasonSelected)
                // Puts a hairline divider after every entry except the last. It starts 32dp in, so
                // it lines up past the check mark.
                if (reason != "其他") {
                    Spacer(
                        Modifier
                            .padding(start = 32f.dp)
                            .fillMaxWidth()
                            .height(0.5f.dp)
                            .background(AppColors.color_primary_variant)
                    )
                }
            }
        }
    }

    @Composable
    fun ReasonCheckBox(reason: String, selected: Boolean) {

        // Tapping anywhere on the 38dp row selects this label. Only one reason is held, so picking
        // another one replaces the previous choice.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(38f.dp)
                .clickableSingle { viewModel.selectReason(reason) },
            verticalAlignment = Alignment.CenterVertically,
        ) {
            when (selected) {
                // The ring's radius is half of its 12dp canvas, so a 1dp stroke makes a circle the
                // same size as the checked icon.
                false -> Canvas(
                    modifier = Modifier.size(12f.dp),
                    onDraw = {
                        drawCircle(
                            color = AppColors.color_checkbox_border,
                            radius = 12f.dp.toPx() / 2,
                            style = Stroke(width = 1f.dp.toPx())
                        )
                    }
                )

                true -> Image(
                    painter = painterResource(R.drawable.ic_v2_check_filled),
                    contentDescription = null,
                    modifier = Modifier.size(12f.dp),
                    contentScale = ContentScale.FillBounds,
                )
            }

            Spacer(Modifier.padding(start = 20f.dp))

            Text(text = reason)
            // Matched by substring, so only the infringement entry in both lists gets the extra
            // link.
            if (reason.contains("侵权"))
                // This text has its own click handler, which opens the web page with the guidance
                // on infringement.
                Text(
                    text = "（侵权指引）",
                    color = AppColors.color_primary,
                    modifier = Modifier
                        .clickableSingle {
                            WebViewActivity.start(
                                this@ReportActivity,
                                "侵权协议",
                                "https://app.example/tort.html"
                            )
                        }
                )
        }
    }

    @Composable
    fun ReasonDetails(
        reason: String,
        medias: List<LocalMedia>,
    ) {
        // Here the clip comes before the background, so the white fill and its 10dp padding are
        // cut to the large shape.
        Column(
            modifier = Modifier
                .padding(horizontal = 12f.dp)
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(appShapes.large)
                .background(Color.White)
                .padding(10f.dp)
        ) {
            // The field is controlled: it shows the view model's details, and each edit goes
            // through setDetails before it shows up.
            InputField(
                color = Color.Transparent,
                inputHint = "具体原因",
                input = reason,
                contentPadding = PaddingValues(0f.dp),
                onValueChange = {
                    viewModel.setDetails(it)
                }
            )

            Spacer(Modifier.padding(top = 5f.dp))

            ReasonImages(medias)
        }
    }

    @Composable
    fun ReasonImages(medias: List<LocalMedia>) {
        val context = LocalContext.current
        // The cast needs the composition's context to be an Activity. Inside this activity it is
        // this activity.
        val activity = context as Activity

        // Whatever list the picker returns replaces the stored medias as a whole, so the result
        // must hold the full selection and not only new items.
        val takePicture = getLauncher { result ->
            viewModel.setMedias(result)
        }

        Row(
            modifier = Modifier.fillMaxWidth().height(50f.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            LazyRow(
                modifier = Modifier.fillMaxHeight().weight(1f)
            ) {
                // Each picked file is shown by its path. Tapping a thumbnail opens the picker
                // again, seeded with the current list, so users can change the selection rather
                // than view the image.
                items(medias) { media ->
                    ReasonImage(File(media.availablePath), ContentScale.Crop, 0f.dp) {
                        // The limit of 3 matches the add-tile check and the counter below.
                        // toMutableList hands the picker a new list, so the state list is not
                        // changed before the result comes back.
                        FileUtils.takePictureSelector(
                            takePicture,
                            activity,
                            3,
                            medias.toMutableList(),
                        )
                    }
                }
                // The add tile shows only while fewer than three are picked. For example, with 2
                // picked there are two thumbnails plus the add tile, and with 3 the add tile is
                // gone.
                if (medias.size < 3) {
                    item {
                        ReasonImage(
                            onClick = {
                                FileUtils.takePictureSelector(
                                    takePicture,
                                    activity,
                                    3,
                                    medias.toMutableList(),
                                )
                            }
                        )
                    }
                }
            }

            // Shows the count beside the strip, for example 2/3.
            Text(text = "${medias.size}/3")
        }
    }

    /**
     * With its defaults, this draws the add tile: a placeholder drawable with 10dp inner padding
     * inside a 50dp tile. Thumbnails pass Crop and zero padding so the photo fills the tile.
     */
    @Composable
    fun ReasonImage(
        data: Any? = R.drawable.ic_default_load_failed,
        contentScale: ContentScale = ContentScale.FillWidth,
        padding: Dp = 10f.dp,
        onClick: () -> Unit,
    ) {
        // End padding is applied before size, so it adds a 10dp gap outside each 50dp tile. The
        // later padding insets the image inside the coloured, clipped tile.
        AsyncImage(
            model = data,
            contentDescription = null,
            modifier = Modifier
                .padding(end = 10f.dp)
                .size(50f.dp)
                .clip(appShapes.medium)
                .background(AppColors.color_primary_variant)
                .padding(padding)
                .clickableSingle(onClick = onClick),
            contentScale = contentScale,
        )
    }


    /**
     * Has the same reasons, details and picture flow as the content screen, but no cover or
     * content header, because onStart sets no target preview for users.
     */
    @Composable
    fun UserReportScreen() {
        val details by viewModel.details.collectAsState()
        val reasonImages by viewModel.medias.collectAsState()
        val reasonSelected by viewModel.reason.collectAsState()

        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TitleBar(title = "举报用户", backgroundColor = Color.Transparent) { finish() }
            },
            backgroundColor = AppColors.color_log_info,
            content = { paddingValue ->
                Column(
                    modifier = Modifier.padding(paddingValue)
                        .verticalScroll(rememberScrollState())
                        .fillMaxWidth()
                        .wrapContentHeight()
                ) {
                    Column(
                        modifier = Modifier
                            .padding(horizontal = 12f.dp)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(Color.White, appShapes.medium)
                            .padding(10f.dp)
                    ) {
                        // Same structure as the content list, with the first four labels worded
                        // for a user. Because these strings differ from the content ones, a stored
                        // content reason would not show as checked here.
                        listOf(
                            "该用户存在赌博行为",
                            "该用户存在欺诈行为",
                            "该用户存在传播谣言行为",
                            "该用户存在涉黄涉暴行为",
                            "侵权行为",
                            "其他"
                        ).forEach { reason ->
                            ReasonCheckBox(reason, reason == reasonSelected)
                            if (reason != "其他") {
                                Spacer(
                                    Modifier
                                        .padding(start = 32f.dp)
                                        .fillMaxWidth()
                                        .height(0.5f.dp)
                                        .background(AppColors.color_primary_variant)
                                )
                            }
                        }
                    }
                    Text(
                        text = "描述",
                        modifier = Modifier.padding(horizontal = 12f.dp, vertical = 10f.dp),
                    )
                    ReasonDetails(details, reasonImages)
                    primary(
                        title = "确认",
                        height = 50f.dp,
                        radius = 12f.dp,
                        horizontalPadding = 20f.dp,
                    ) {
                        // Type 4 here matches the type that startForUser puts in the intent.
                        viewModel.submit(4) {
                            finish()
                        }
                    }
                }
            }
        )
    }

    /**
     * Runs every time the activity becomes visible, including when it returns from the picture
     * picker. It sets the target fields again from the same intent, and it doesn't touch reason,
     * details or medias.
     */
    override fun onStart() {
        super.onStart()
        val reportType = intent.getIntExtra("report_type", 0)
        // A missing aim_id becomes 0.
        viewModel.setAimId(intent.getLongExtra("aim_id", 0L))
        viewModel.setReportType(reportType)

        // Only content reports carry a preview. A missing aim_content becomes an empty string,
        // while the cover stays nullable for the image loader.
        if (reportType == 0) {
            viewModel.setCover(intent.getStringExtra("aim_cover"))
            viewModel.setContent(intent.getStringExtra("aim_content") ?: "")
        }
    }

    companion object {

        fun startFromContent(context: Context?, contentBean: ContentBean) {
            // A null context ends the call early, so no activity is started.
            val intent = Intent(context ?: return, ReportActivity::class.java)
            intent.putExtra("report_type", 0)
            intent.putExtra("aim_id", contentBean.id)
            // The content's details string becomes the preview text shown beside the cover.
            intent.putExtra("aim_content", contentBean.details)
            intent.putExtra("aim_cover", contentBean.coverUrl)
            context?.startActivity(intent)
        }

        /**
         * Puts only the type and the user id in the intent. onStart reads no cover or content for
         * type 4.
         */
        fun startForUser(context: Context?, userId: Long) {
            val intent = Intent(context ?: return, ReportActivity::class.java)
            intent.putExtra("report_type", 4)
            intent.putExtra("aim_id", userId)
            context?.startActivity(intent)
        }

    }
}

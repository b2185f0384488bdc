/*
 * Shows a user's resume built from a template that the view model loads. The activity reads a
 * template id from its launch intent in onResume and passes it to the view model. The Compose
 * screen observes the view model's template state, so the UI redraws when a loaded value arrives.
 * Until a template is present, an empty-state message is shown. Once one is present, the profile
 * and experience texts appear in two white cards, followed by the template's images.
 */
package com.branetra.media.ican

import android.content.Context
import android.content.Intent

import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.branetra.base.BaseComposeActivity

import theme.AppColors
import theme.appFontSizes
import theme.appShapes

import viewmodel.ResumeViewModel

import widget.EmptyContent
import widget.TopAppBar

/**
 * @ClassName ResumeActivity
 * @Description 个人简历
 */
class ResumeActivity : BaseComposeActivity() {
    /**
     * viewModels() ties this instance to the activity and keeps it across configuration changes.
     */
    private val viewModel: ResumeViewModel by viewModels()

    @Composable
    override fun ComposeScreen() {
        ResumeScreen()
    }

    @Composable
    fun ResumeScreen() {
        // collectAsState turns the view model's template stream into Compose state, so each new
        // value recomposes this screen. The value is null while nothing is loaded.
        val item = viewModel.template.collectAsState()
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = {
                TopAppBar(
                    title = "履历",
                    backgroundColor = Color.Transparent,
                    onBack = {
                        finish()
                    }
                )
            },
            backgroundColor = AppColors.backgroundColor
        ) { paddingValue ->
            if (item.value == null) {
                // Shown whenever the template is null, including the time before a load completes.
                EmptyContent("用户该内容的履历为空")
            } else {
                // Reads the state again into a non-null local, so the fields below need no null
                // checks.
                item.value?.let { item ->
                    Column(Modifier
                        .padding(paddingValue)
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())) {
                        // Padding before background gives a 12dp outer margin, and padding after
                        // it gives 10dp of inner spacing. The minimum height keeps the card
                        // visible when the text is empty.
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 12.dp)
                                .fillMaxWidth()
                                .defaultMinSize(minHeight = 50.dp)
                                .background(Color.White, appShapes().card)
                                .padding(10.dp),
                        ) {
                            Text(
                                text = "自我描述",
                                color = Color.Black,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                modifier = Modifier.padding(top = 10.dp),
                                text = item.profile,
                                color = AppColors.commonTextColor,
                                fontSize = appFontSizes().body
                            )
                        }
                        // Same card style, with an added 10dp vertical margin that separates it
                        // from the profile card and the images below.
                        Column(
                            modifier = Modifier
                                .padding(horizontal = 12.dp, vertical = 10.dp)
                                .fillMaxWidth()
                                .defaultMinSize(minHeight = 50.dp)
                                .background(Color.White, appShapes().card)
                                .padding(10.dp),
                        ) {
                            Text(
                                text = "服务经历",
                                color = Color.Black,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                modifier = Modifier.padding(top = 10.dp),
                                text = item.experience,
                                color = AppColors.commonTextColor,
                                fontSize = appFontSizes().body
                            )
                        }
                        // A null media list draws no images. Each entry becomes a full-width
                        // image, 178dp tall, cropped to fill, with 10dp below it.
                        item.templateMedias?.forEach {
                            AsyncImage(
                                model = it.mediaUrl,
                                contentDescription = null,
                                modifier = Modifier
                                    .padding(bottom = 10.dp)
                                    .fillMaxWidth()
                                    .height(178.dp),
                                contentScale = ContentScale.Crop
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        intent.apply {
            // 0 is the default when no id was stored, so 0 means no template and nothing is
            // loaded.
            val templateId = getLongExtra("templateId", 0)
            if (templateId != 0L) {
                // Runs on every resume, so returning to this screen requests the template again.
                viewModel.loadTemplate(templateId)
            }
        }

    }

    companion object {
        // 启动活动
        fun start(
            context: Context,
            templateId: Long?,
        ) {
            // The id may be null. onResume only loads a template when the stored value reads back
            // as non-zero.
            val intent = Intent(context, ResumeActivity::class.java)
            // 将模板ID传递给目标活动
            intent.putExtra("templateId", templateId)
            context.startActivity(intent)
        }
    }

}

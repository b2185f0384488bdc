/*
 * Shows a search screen whose body below the search bar is chosen by the view model's mode: mode 2
 * lists past keywords, mode 3 lists paged results, and any other mode leaves the body empty.
 * Submitting a query sets mode 2, stores the keyword and starts a search. A query change or a tap
 * on a history row sets mode 3 and refreshes the paged list. The paged items are kept in a field
 * so those callbacks can reach them. Each result is drawn by its file type, and tapping a card
 * loads its content by id and opens it.
 */
package com.branetra.main.debris.search

import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.items
import coil.compose.AsyncImage
import com.branetra.R
import com.branetra.base.BaseComposeActivity
import com.branetra.main.debris.DebrisBean
import navigation.ContentNavigator
import theme.AppShapes
import theme.AppTextSizes
import theme.TagPalette
import viewmodel.SearchViewModel
import widget.LabelTag
import widget.SearchBar
import widget.clickableItem

class SearchDebrisActivity : BaseComposeActivity() {
    private val vm: SearchViewModel by viewModels()
    /**
     * Assigned during composition of SearchDebrisScreen, so it is null until the first
     * composition; the search bar and history callbacks use safe calls and do nothing before then.
     */
    private var debrisPages: LazyPagingItems<DebrisBean>? = null

    @Composable
    override fun ComposeScreen() {
        SearchDebrisScreen()
    }

    @Composable
    fun SearchDebrisScreen() {
        // Read as state, so a setMode call from any callback recomposes the body into the matching
        // branch below.
        val mode by vm.mode.collectAsState()
        val history by vm.history.collectAsState()
        // Reassigned on every recomposition from the view model's flow; the field always holds the
        // items from the latest composition.
        debrisPages = vm.debrisFlow.collectAsLazyPagingItems()
        Column(modifier = Modifier.fillMaxSize()) {
            // On submit the order is mode, then keyword, then search, so the keyword is stored
            // before search runs.
            SearchBar(
                onSearch = {
                    vm.setMode(2)
                    vm.setKeyword(it)
                    vm.search()
                },
                onQueryChange = {
                    vm.setMode(3)
                    debrisPages?.refresh()
                },
                onBack = { finish() }
            )
            Box(modifier = Modifier.fillMaxSize()) {
                when (mode) {
                    2 -> {
                        LazyColumn(modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()) {
                            // Builds one row per history entry by index; each keyword row is
                            // followed by a 1dp divider inset 12dp on both sides.
                            items(history.size) { index ->
                                val text = history[index]
                                Text(
                                    text = text,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 24.dp, vertical = 10.dp)
                                        .clickableItem {
                                            // Switches to the results branch and stores the tapped
                                            // keyword before refreshing, so the refresh comes
                                            // after the keyword has changed.
                                            vm.setMode(3)
                                            vm.setKeyword(text)
                                            debrisPages?.refresh()
                                        }
                                )
                                Spacer(
                                    modifier = Modifier
                                        .padding(horizontal = 12.dp)
                                        .fillMaxWidth()
                                        .height(1.dp)
                                        .background(TagPalette.dividerColor())
                                )
                            }
                        }
                    }

                    3 -> {
                        // The results list appears only once paging items exist; if the field is
                        // still null, mode 3 shows an empty box.
                        debrisPages?.let {
                            LazyColumn(modifier = Modifier.fillMaxSize()) {
                                // Rows are keyed by bean id so they keep their identity across
                                // refreshes; null entries, such as placeholders, draw nothing.
                                items(it, key = { bean -> bean.id }) { item ->
                                    item?.let { bean -> SearchContent(bean) }
                                }
                            }
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    @Composable
    fun SearchContent(debrisBean: DebrisBean) {
        // The layout is picked by fileType rather than by the type field, which only chooses the
        // label further down.
        when (debrisBean.fileType) {
            // File type 2 takes up no space in the list.
            2 -> {}

            // File type 3 is a text card with no tap handler; its 31dp start padding leaves room
            // for the 18dp icon placed over the card's left edge.
            3 -> {
                Box(modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .fillMaxWidth()
                    .wrapContentHeight()) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .clip(AppShapes.card)
                            .background(Color.Magenta),
                    ) {
                        // Lets the user select and copy the card's text; a null contentText shows
                        // as empty.
                        SelectionContainer {
                            Text(text = debrisBean.contentText ?: "", modifier = Modifier
                                .padding(start = 31.dp, top = 10.dp, end = 10.dp, bottom = 10.dp)
                                .fillMaxWidth()
                                .wrapContentHeight(), fontSize = AppTextSizes.body)
                        }
                    }
                    // Drawn after the Row inside the same Box, so it sits on top of the card at
                    // the top-start corner, 10dp down.
                    Image(painter = painterResource(R.drawable.icon_voice), contentDescription = null, modifier = Modifier
                        .padding(top = 10.dp)
                        .size(18.dp), contentScale = ContentScale.FillBounds)
                }
            }

            else -> {
                // Read here during composition because the click lambda runs outside composition
                // and cannot read LocalContext itself.
                val context = LocalContext.current
                // Tapping loads content by aimId, and the result is opened through
                // ContentNavigator in the load callback with the context captured above.
                Box(modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 6.dp)
                    .fillMaxWidth()
                    .height(100.dp)
                    .clickableItem { vm.loadContent(debrisBean.aimId) { bean -> ContentNavigator.open(context, bean) } }) {
                    // The 5dp padding is applied after the clip and background, so it insets the
                    // cover and text inside the coloured card.
                    Row(modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp)
                        .clip(AppShapes.card)
                        .background(Color.Magenta)
                        .padding(5.dp)) {
                        // The cover starts 26dp in, leaving its top-left area for the label tag
                        // drawn over it; Crop fills the 90dp-wide column.
                        AsyncImage(model = debrisBean.coverUrl, contentDescription = null, modifier = Modifier
                            .padding(start = 26.dp)
                            .width(90.dp)
                            .fillMaxHeight(), contentScale = ContentScale.Crop)
                        // Text is cut to at most three lines with an ellipsis, so the card keeps
                        // its fixed 100dp height.
                        Text(text = debrisBean.contentText ?: "", modifier = Modifier
                            .padding(10.dp)
                            .fillMaxWidth()
                            .wrapContentHeight(), fontSize = AppTextSizes.body, overflow = TextOverflow.Ellipsis, maxLines = 3)
                    }
                    // Maps type 0 to 3 to a label and its palette colour; any other type gets an
                    // empty label with the default colour.
                    val (label, color) = when (debrisBean.type) {
                        0 -> "随意秀" to TagPalette.defaultColor()
                        1 -> "小课" to TagPalette.lessonColor()
                        2 -> "我能" to TagPalette.canColor()
                        3 -> "我要" to TagPalette.mustColor()
                        else -> "" to TagPalette.defaultColor()
                    }
                    // Placed last in the Box, so the tag overlays the card's top-left corner,
                    // pushed 10dp down by its padding.
                    LabelTag(
                        text = label,
                        fontSize = 7.sp,
                        height = 26.dp,
                        radius = 12.dp,
                        color = color,
                        borderWidth = 1.dp,
                        padding = PaddingValues(top = 10.dp)
                    )
                }
            }
        }
    }
}

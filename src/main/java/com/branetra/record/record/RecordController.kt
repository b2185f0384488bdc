/*
 * Builds a camera-recording overlay entirely in code and turns its taps into calls on a
 * RecordActionListener. The overlay has a toolbar with a music picker, a column of setting items
 * at the top end, a speed tab strip and a bottom panel with the record button, album, delete and
 * next controls and a mode menu. The init block creates every view in order and fills the lateinit
 * fields as it goes. After that, clicks and RecordButton callbacks change the shared state
 * (currentRatio, expanded, flashOn, recordTime and the order of ratios) and switch control
 * visibility between the idle, recording and has-segments layouts. Events are dropped until
 * setOnActionListener has been called.
 */
package com.branetra.record.record

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.Toolbar

import utils.DimenUtils
import utils.ScreenUtils
import utils.hide
import utils.invisible
import utils.show

import com.branetra.R
import com.branetra.record.BaseRecordController

import java.text.DecimalFormat
import java.util.Collections

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

import recordengine.ConfirmDialog
import recordengine.RecordType
import recordengine.SpeedTabAdapter

import indicator.MagicIndicatorHelper

import logger.AppLogger

/**
 * The controller is the mode menu's listener and is also registered on the RecordButton for state
 * and refresh callbacks, so the onRecord… and onProgress overrides below are driven by the button.
 */
class RecordController : BaseRecordController, RecordModeView.OnRecordModeListener {

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet) : super(context, attr)

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle)

    /**
     * Property initializers run in textual order before the init block, so currentRatio and
     * flashOn are set when the build methods read them. ratios must be non-empty, or last()
     * throws NoSuchElementException while the view is constructed. The last entry is the selected
     * one, as the menu shows it: 9:16, the ratio the recorder starts with.
     */
    private var currentRatio: BaseRecordController.RatioOption = ratios.last()
    /**
     * Decides which flash icon and label lightButton shows; onLightClicked flips it before telling
     * the listener.
     */
    private var flashOn: Boolean = false
    /**
     * Written only by setRecordTime; onNextClicked refuses to continue while it is below 1000.
     */
    private var recordTime: Long = 0
    /**
     * Null until setOnActionListener runs; every call goes through ?., so events before that are
     * silently skipped.
     */
    private var listener: RecordActionListener? = null;
    /**
     * True while the ratio menu lists every option, false while it shows only the current ratio;
     * only setExpandRatio writes it.
     */
    private var expanded: Boolean = false;

    // 控制部件
    private lateinit var settingLayout: LinearLayout
    /**
     * Assigned by createRatioLayout while createSettingLayout is running; setExpandRatio replaces
     * all of its children on each toggle.
     */
    private lateinit var ratioLayout: LinearLayout
    /**
     * Bottom panel; only setControlsVisible hides or shows it as a whole.
     */
    private lateinit var recordLayout: LinearLayout

    // 录制与播放
    private lateinit var recordButton: RecordButton
    /**
     * Shows the chosen music title or the placeholder text; setControlsVisibility may hide it.
     */
    private lateinit var musicText: TextView
    /**
     * Created hidden; it appears only after setFlashVisible(true).
     */
    private lateinit var lightButton: TextView

    /**
     * Set to invisible rather than gone, so the button row below keeps its place when the timer
     * appears.
     */
    private lateinit var recordTimeText: TextView
    private lateinit var albumImageView: ImageView
    /**
     * Shown only when recordButton.videoSize > 0 in the visibility paths below.
     */
    private lateinit var deleteImageView: ImageView
    /**
     * onProgress shows it once progress passes 1000.
     */
    private lateinit var nextText: TextView;

    /**
     * Held so the mode menu can be hidden once segments exist and shown again by onReset.
     */
    private lateinit var modeParent: FrameLayout;
    private lateinit var speedIndicator: MagicIndicator;

    /**
     * Later children of this FrameLayout draw on top of earlier ones. Each create method assigns
     * the lateinit fields it builds, so nothing may touch those fields before this block finishes.
     */
    init {
        addView(createToolbar())
        addView(createSettingLayout())
        addView(createSpeedIndicator())
        addView(createRecordLayout())
    }

    /**
     * 创建顶部操作栏
     */
    private fun createToolbar(): Toolbar {
        // Height is the action bar height and the top margin is the status bar height, so the bar
        // starts below the status bar area.
        val toolbar = Toolbar(context);
        toolbar.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            ScreenUtils.getActionBarHeight()
        ).apply {
            setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0)
        }
        toolbar.setNavigationIcon(R.drawable.icon_back)
        // Requires the view's context to be an Activity; with any other context the cast throws.
        toolbar.setNavigationOnClickListener {
            (context as Activity).finish();
        }
        // Single line, ellipsized at the end and capped at 10 ems, so long music titles are cut
        // off rather than widening the toolbar.
        musicText = TextView(context).apply {
            layoutParams = Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT,
                DimenUtils.dp(28)
            ).apply {
                gravity = Gravity.CENTER;
            }
            setBackgroundResource(R.drawable.shape_music)
            text = "选择音乐"
            setTextColor(Color.WHITE)
            ellipsize = TextUtils.TruncateAt.END
            maxLines = 1
            setSingleLine();
            maxEms = 10;
            setCompoundDrawablesWithIntrinsicBounds(R.drawable.music_title, 0, 0, 0)
            compoundDrawablePadding = DimenUtils.dp(5);
            setPadding(
                DimenUtils.dp(12),
                DimenUtils.dp(5),
                DimenUtils.dp(12),
                DimenUtils.dp(5)
            );
            gravity = Gravity.CENTER;
            setOnClickListener {
                this@RecordController.onMusicClicked(it)
            }
        }
        toolbar.addView(musicText)
        return toolbar
    }

    /**
     * 设置控制部件
     */
    private fun createSettingLayout(): LinearLayout {
        // Vertical column at the top end, 20 dp below the status bar. Children in order: convert,
        // ratio menu, beauty, filter, voice changer, flash.
        settingLayout = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.END;
                setMargins(
                    0,
                    ScreenUtils.getStatusBarHeight() + DimenUtils.dp(20),
                    DimenUtils.dp(20),
                    0
                )
            }
            orientation = LinearLayout.VERTICAL;
            addView(
                createSettingItem(
                    R.drawable.record_convert,
                    "转换",
                    onClickListener = this@RecordController::onConvertClicked
                )
            )
            addView(
                createRatioLayout()
            );
            addView(
                createSettingItem(
                    R.drawable.record_photograph,
                    "美颜",
                    onClickListener = this@RecordController::onBeautyClicked
                )
            )
            addView(
                createSettingItem(
                    R.drawable.record_filter,
                    "滤镜",
                    onClickListener = this@RecordController::onFilterClicked
                )
            )
            addView(
                createSettingItem(
                    R.drawable.record_voice_change,
                    "变声器",
                    onClickListener = this@RecordController::onVoiceChangerClicked
                )
            )
            // flashOn is still false at construction, so this starts with the off icon and "打开";
            // setFlashState rewrites both later.
            lightButton = createSettingItem(
                if (flashOn) R.drawable.record_light_on else R.drawable.record_light_off,
                if (flashOn) "关闭" else "打开",
                onClickListener = this@RecordController::onLightClicked
            )
            hide(lightButton)
            addView(lightButton)
        }
        return settingLayout;
    }

    /**
     * 创建片段模式
     */
    private fun createModeLayout(): FrameLayout {
        //模式选择父类
        val modeParent = FrameLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.BLACK)
            // An alpha of 125 out of 255 makes the black strip about 49% opaque.
            background.alpha = 125;

            //创建模式菜单
            addView(RecordModeView(context).apply {
                // 270×30 dp menu centred horizontally; its mode changes come back through
                // onModeChanged, which sets recordButton.recordType.
                layoutParams = FrameLayout.LayoutParams(
                    DimenUtils.dp(270),
                    DimenUtils.dp(30)
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL;
                }
                setOnRecordModeListener(this@RecordController)
            })

            //创建模式指示器
            addView(View(context).apply {
                setBackgroundColor(Color.WHITE);
                // Fixed 6×3 dp white bar at the bottom centre of the strip, under the centre of
                // the mode menu.
                layoutParams = FrameLayout.LayoutParams(
                    DimenUtils.dp(6),
                    DimenUtils.dp(3)
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                    setMargins(
                        DimenUtils.dp(5),
                        DimenUtils.dp(5),
                        DimenUtils.dp(5),
                        DimenUtils.dp(5)
                    )
                }
                setBackgroundColor(Color.WHITE)
            });
        }
        return modeParent;
    }

    /**
     * 创建录制布局
     */
    private fun createRecordLayout(): LinearLayout {
        // 162 dp tall at the bottom. The 30 dp timer and the 92 dp button row leave 40 dp for the
        // mode strip added last.
        recordLayout = LinearLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DimenUtils.dp(162)
            ).apply {
                gravity = Gravity.BOTTOM
            }
            orientation = LinearLayout.VERTICAL;
            // "0.1秒" is only initial text; onProgress overwrites it on every refresh.
            recordTimeText = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    DimenUtils.dp(30)
                ).apply {
                    gravity = Gravity.CENTER
                }
                text = "0.1秒"
                setTextColor(Color.WHITE)
                setTypeface(Typeface.DEFAULT_BOLD);
                gravity = Gravity.CENTER
                invisible(this);
            }
            addView(recordTimeText)
            // A RelativeLayout row lets the album, delete and next views be placed relative to the
            // record button's id.
            RelativeLayout(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DimenUtils.dp(92)
                )
                recordButton = RecordButton(context).apply {
                    // An explicit id is needed because the START_OF/END_OF rules below refer to
                    // it; it is set before those rules are built.
                    id = 10001;
                    //使用相对布局实现居中显示
                    layoutParams = RelativeLayout.LayoutParams(
                        DimenUtils.dp(92),
                        DimenUtils.dp(92)
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }
                    // Starts in video mode; onRecordButtonClicked branches on this value and
                    // onModeChanged replaces it.
                    recordType = RecordType.SHOOT_VIDEO
                    setOnRecordSateListener(this@RecordController)
                    setOnRecordRefreshListener(this@RecordController)
                    setOnClickListener {
                        this@RecordController.onRecordButtonClicked(it);
                    }
                }
                addView(recordButton)
                // Placed to the start of the record button with a 50 dp gap, vertically centred.
                albumImageView = ImageView(context).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        DimenUtils.dp(40),
                        DimenUtils.dp(40)
                    ).apply {
                        // 使用相对布局实现居中显示
                        addRule(
                            RelativeLayout.START_OF,
                            recordButton.id
                        )
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        setMargins(0, 0, DimenUtils.dp(50), 0)
                    }
                    setImageResource(R.drawable.record_photo)
                    setOnClickListener {
                        this@RecordController.onAlbumClicked(it)
                    }
                }
                addView(albumImageView)

                // End of the button with a 5 dp gap; at 32 dp wide it covers 5–37 dp past the
                // button edge.
                deleteImageView = ImageView(context).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        DimenUtils.dp(32),
                        DimenUtils.dp(32)
                    ).apply {
                        // 使用相对布局实现居中显示
                        addRule(
                            RelativeLayout.END_OF,
                            recordButton.id
                        )
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        setMargins(DimenUtils.dp(5), 0, 0, 0)
                    }
                    setImageResource(R.mipmap.icon_delete)
                    setOnClickListener {
                        this@RecordController.onDeleteClicked(it)
                    }
                }
                addView(deleteImageView)
                hide(deleteImageView);

                // Same anchor as the delete icon, but a 50 dp margin puts it at 50–107 dp, so it
                // never overlaps the delete icon at 5–37 dp.
                nextText = TextView(context).apply {
                    layoutParams = RelativeLayout.LayoutParams(
                        DimenUtils.dp(57),
                        DimenUtils.dp(28)
                    ).apply {
                        // 使用相对布局实现居中显示
                        addRule(
                            RelativeLayout.END_OF,
                            recordButton.id
                        )
                        addRule(RelativeLayout.CENTER_VERTICAL)
                        setMargins(DimenUtils.dp(50), 0, 0, 0)
                    }
                    text = "下一步"
                    gravity = Gravity.CENTER
                    textSize = 10.0f;
                    setTextColor(Color.WHITE)
                    hide(this)
                    setBackgroundResource(R.drawable.shape_round);
                    setOnClickListener {
                        this@RecordController.onNextClicked(it);
                    }
                }
                addView(nextText)
            }.also {
                addView(it);
            }
            // Fills the field from the method's return value, because createModeLayout builds into
            // a local val of the same name.
            modeParent = createModeLayout();
            addView(modeParent)
        }
        return recordLayout;
    }

    /**
     * 创建速度指示器
     */
    private fun createSpeedIndicator(): MagicIndicator {
        // 300×30 dp, bottom-centred with a 180 dp bottom margin, which puts it 18 dp above the 162
        // dp record panel.
        speedIndicator = MagicIndicator(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                DimenUtils.dp(300),
                DimenUtils.dp(30)
            ).apply {
                setMargins(0, 0, 0, DimenUtils.dp(180))
                gravity = Gravity.BOTTOM or Gravity.CENTER
            }
            setBackgroundResource(R.drawable.speed_background)
            // The same helper goes to SpeedListener, so tapping a tab moves the indicator's
            // selection as well as notifying the listener.
            val speedHelper = MagicIndicatorHelper(this)
            CommonNavigator(context).apply {
                // Adjust mode makes the tabs share the 300 dp width instead of scrolling.
                isAdjustMode = true;
                adapter = SpeedTabAdapter(SpeedListener(speedHelper, this@RecordController))
            }.also {
                navigator = it;
            }
            // The selection is set directly on the helper, not through SpeedListener, so no
            // onSpeedChanged is sent for the starting tab.
            speedHelper.setCurrentIndex(2);
        }
        return speedIndicator;
    }

    /**
     * 创建比例菜单
     */
    private fun createRatioLayout(): LinearLayout {
        // Starts collapsed with one item for currentRatio that uses its okRatio drawable; a tap
        // goes to onRatioToggleClicked.
        ratioLayout = LinearLayout(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            orientation = LinearLayout.HORIZONTAL;
            addView(
                createSettingItem(
                    currentRatio.okRatio,
                    currentRatio.text,
                    onClickListener = this@RecordController::onRatioToggleClicked
                )
            )
        }
        return ratioLayout;
    }

    /**
     * 创建设置菜单项
     */
    private fun createSettingItem(
        @DrawableRes drawable: Int,
        text: String,
        color: Int = Color.WHITE,
        onClickListener: (view: View) -> Unit
    ): TextView {
        val settingItem = TextView(context);
        settingItem.layoutParams = LinearLayout.LayoutParams(
            DimenUtils.dp(50),
            LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.END or Gravity.CENTER_VERTICAL
            setMargins(
                0, DimenUtils.dp(10),
                0, DimenUtils.dp(10)
            );
        }
        settingItem.gravity = Gravity.CENTER_HORIZONTAL;
        settingItem.text = text;
        settingItem.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0, drawable, 0, 0
        );
        settingItem.compoundDrawablePadding = DimenUtils.dp(5);
        settingItem.setTextColor(color);
        settingItem.textSize = 12.0f;
        settingItem.setOnClickListener(onClickListener)
        return settingItem;
    }

    /**
     * 打开或者闭合比率按钮
     */
    private fun setExpandRatio(e: Boolean) {
        expanded = e
        if (expanded) {
            ratioLayout.setBackgroundResource(R.drawable.shape_ratio)
            // An alpha of 204 out of 255 makes the expanded background 80% opaque.
            ratioLayout.background.alpha = 204
            // Old items are removed first; otherwise each toggle would append another copy of the
            // menu.
            ratioLayout.removeAllViews()
            for ((index, ratio) in ratios.withIndex()) {
                if (index == ratios.lastIndex) {
                    ratioLayout.addView(
                        createSettingItem(
                            ratio.okRatio,
                            ratio.text,
                            onClickListener = this@RecordController::onCurrentRatioClicked
                        )
                    )
                } else {
                    ratioLayout.addView(
                        createSettingItem(
                            ratio.ratio,
                            ratio.text,
                            DimenUtils.getColor(R.color.ratio_normal)
                        ) {
                            onRatioItemClicked(index, ratio, it)
                        }
                    )
                }
            }
        } else {
            ratioLayout.setBackgroundColor(Color.TRANSPARENT)
            ratioLayout.removeAllViews()
            ratioLayout.addView(
                createSettingItem(
                    currentRatio.okRatio,
                    currentRatio.text,
                    onClickListener = this@RecordController::onRatioCollapseClicked
                )
            )
        }
    }

    /**
     * This and the following overrides forward RecordButton callbacks to the listener, with the
     * view updates noted.
     */
    override fun onRecordStarted() {
        listener?.onRecordStarted()
    }

    override fun onRecordResumed() {
        listener?.onRecordResumed()
    }

    /**
     * Restores the idle layout: no next or delete buttons, timer hidden but keeping its space,
     * album and mode menu back.
     */
    override fun onReset() {
        listener?.onReset()
        hide(nextText);
        hide(deleteImageView);
        invisible(recordTimeText);
        show(albumImageView);
        show(modeParent);
    }

    override fun onRecordPaused() {
        listener?.onRecordPaused();
    }

    override fun onSegmentDeleted() {
        listener?.onSegmentDeleted();
    }

    /**
     * Treats i as milliseconds and shows one decimal: 1500 gives "1.5秒", 12340 gives "12.3秒". The
     * next button appears only strictly above 1000, so 1000 keeps it gone and 1001 shows it.
     */
    override fun onProgress(i: Long) {
        recordTimeText.text = DecimalFormat("0.0").format(i / 1000F) + "秒"
        if (i > 1000) {
            nextText.visibility = View.VISIBLE
        } else {
            nextText.visibility = View.GONE;
        }
    }

    /**
     * 设置录制布局和速度指示器的显示或隐藏
     */
    fun setControlsVisible(b: Boolean) {
        // The beauty, filter and voice-changer handlers call this with false; only a later call
        // with true shows recordLayout again.
        if (b) {
            show(recordLayout);
            show(speedIndicator);
        } else {
            hide(recordLayout);
            hide(speedIndicator);
        }
    }

    /**
     * 设置闪光灯是否可用
     */
    fun setFlashVisible(b: Boolean) {
        if (b) {
            show(lightButton);
        } else {
            hide(lightButton);
        }
    }

    /**
     * 设置当前是否可视化
     */
    fun setControlsVisibility(visibility: Int) {
        // Settings and speed strip always follow the argument. When VISIBLE and
        // recordButton.videoSize > 0, music, album and mode menu stay hidden and delete is shown.
        // Otherwise those three take the argument and delete is hidden. GONE during recording
        // therefore hides everything, including delete.
        settingLayout.visibility = visibility;
        speedIndicator.visibility = visibility;
        if (visibility == View.VISIBLE && recordButton.videoSize > 0) {
            hide(modeParent)
            hide(musicText);
            show(deleteImageView);
            hide(albumImageView);
        } else {
            modeParent.visibility = visibility
            musicText.visibility = visibility
            albumImageView.visibility = visibility;
            hide(deleteImageView);
        }
    }

    /**
     * 设置当前音乐
     */
    fun setCurrentMusic(music: String?) {
        // Null restores the placeholder; any other string, empty included, is shown as is.
        music?.let {
            musicText.text = music;
        } ?: let {
            musicText.text = "选择音乐";
        }
    }

    /**
     * 设置闪光灯状态
     */
    fun setFlashState(open: Boolean) {
        // Updates only flashOn and the button's label and icon; the listener is told only from
        // onLightClicked.
        flashOn = open;
        lightButton.text = if (flashOn) "关闭" else "打开";
        lightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
            0,
            if (flashOn) R.drawable.record_light_on else R.drawable.record_light_off,
            0, 0
        );
    }

    /**
     * 设置录制时间
     */
    fun setRecordTime(i: Long) {
        // Stored for onNextClicked's minimum-length check and not shown anywhere.
        recordTime = i;
    }

    fun setOnActionListener(onActionListener: RecordActionListener) {
        listener = onActionListener
    }

    fun isRecording(): Boolean {
        // This and the next two methods pass straight through to recordButton without updating
        // this view's controls.
        return recordButton.isRecording
    }

    fun pauseRecord() {
        recordButton.togglePause()
    }

    fun setMaxRecordTime(enabled: Boolean) {
        recordButton.setMaxRecordTime(enabled)
    }

    /**
     * 转换按钮点击事件
     */
    private fun onConvertClicked(view: View) {
        //转换
        listener?.onConvert();
    }

    /**
     * 比例选择
     */
    private fun onCurrentRatioClicked(view: View) {
        // Attached only to the current item of the expanded menu, where expanded is true, so the
        // toggle collapses it.
        setExpandRatio(!expanded);
    }

    /**
     * 设置闪光按钮的点击事件
     */
    private fun onLightClicked(view: View) {
        // Flips the state first, then redraws through setFlashState, then reports the new value.
        flashOn = !flashOn;
        setFlashState(flashOn);
        listener?.onFlashToggled(flashOn);
    }

    /**
     * 美颜按钮点击事件
     */
    private fun onBeautyClicked(view: View) {
        // Clears the bottom panel and speed strip before the listener opens its panel; the filter
        // and voice-changer handlers do the same.
        setControlsVisible(false);
        listener?.onBeauty();
    }

    /**
     * 滤镜的点击事件
     */
    private fun onFilterClicked(view: View) {
        setControlsVisible(false)
        listener?.onFilter();
    }

    /**
     * 声音修改器按钮的点击事件。
     */
    private fun onVoiceChangerClicked(view: View) {
        setControlsVisible(false);
        listener?.onVoiceChanger();
    }

    /**
     * 设置相册的点击事件
     */
    private fun onAlbumClicked(view: View) {
        listener?.onAlbumSelect();
    }

    /**
     * 比例选项点击事件
     */
    private fun onRatioItemClicked(index: Int, ratio: BaseRecordController.RatioOption, view: View) {
        // Moves the chosen ratio into the last slot, which marks the current ratio, and moves the
        // old current ratio to index. ratios must therefore be mutable, and later menus show this
        // new order.
        Collections.swap(ratios, index, ratios.lastIndex);
        this.currentRatio = ratio;
        // Called from the expanded menu, so this collapses it and shows the newly chosen ratio.
        setExpandRatio(!expanded)
        // Reports the option's type field, not its position in ratios.
        listener?.onRatioChanged(currentRatio.type)
    }

    private fun onMusicClicked(view: View) {
        listener?.onMusicSelect();
    }

    /**
     * This and onRatioToggleClicked behave the same: each toggles the menu from the collapsed item
     * that the build path attached it to.
     */
    private fun onRatioCollapseClicked(view: View) {
        setExpandRatio(!expanded);
    }

    private fun onRatioToggleClicked(view: View) {
        setExpandRatio(!expanded);
    }

    /**
     * In video mode a tap pauses when recording (and brings controls back) or starts recording
     * (and hides them and shows the timer). Afterwards delete is shown only when
     * recordButton.state is 2 and videoSize > 0, which overrides what setControlsVisibility just
     * did. In photo mode it plays the click animation and asks for a photo. Other modes do
     * nothing.
     */
    private fun onRecordButtonClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        when (recordButton.recordType) {
            RecordType.SHOOT_VIDEO -> {
                if (recordButton.isRecording) {
                    recordButton.togglePause();
                    setControlsVisibility(View.VISIBLE);
                } else {
                    recordButton.startRecording();
                    setControlsVisibility(View.GONE);
                    show(recordTimeText);
                }
                if (recordButton.state == 2) {
                    if (recordButton.videoSize > 0) {
                        show(deleteImageView);
                    } else {
                        hide(deleteImageView);
                    }
                } else {
                    hide(deleteImageView);
                }
            }

            RecordType.PHOTOGRAPH -> {
                recordButton.playClickAnimation();
                listener?.onPhotograph();
            }

            else -> {}
        }
    }

    private fun onDeleteClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Deletes only after the dialog is confirmed. A result of 0 from deleteLastSegment toggles
        // pause and restores controls; any other result keeps album and mode menu hidden.
        ConfirmDialog(context) {
            if (recordButton.deleteLastSegment() == 0) {
                recordButton.togglePause();
                setControlsVisibility(View.VISIBLE);
            } else {
                hide(albumImageView);
                hide(modeParent);
            }
        }.show();
    }

    private fun onNextClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // Checks recordTime, not the progress shown on screen. 999 shows the toast and changes
        // nothing. 1000 or more restores the controls and resets the button.
        AppLogger.tag("RECORD_TIME").log(recordTime.toString());
        if (recordTime < 1000) {
            DimenUtils.showToast("录制时间总长必须大于1秒");
        } else {
            setControlsVisibility(View.VISIBLE);
            recordButton.reset();
        }
    }

    /**
     * Called by RecordModeView; the next record-button tap uses the new type.
     */
    override fun onModeChanged(recordType: RecordType) {
        recordButton.recordType = recordType;
    }

    /**
     * Extends the button's state listener so one object receives both forwarded recording events
     * and the click actions below.
     */
    interface RecordActionListener : RecordButton.OnRecordStateListener {
        /**
         * 转换
         */
        fun onConvert();

        /**
         * 照片抓拍
         */
        fun onPhotograph();

        /**
         * 调整比例
         */
        fun onRatioChanged(ratio: Int);

        /**
         * 选择音乐
         */
        fun onMusicSelect();

        /**
         * 设置速度指示器
         */
        fun onSpeedChanged(index: Int);

        /**
         * 设置美颜
         */
        fun onBeauty();

        /**
         * 设置滤镜
         */
        fun onFilter();

        /**
         * 设置变声器
         */
        fun onVoiceChanger();

        /**
         * 设置相册
         */
        fun onAlbumSelect();

        /**
         * 闪光灯开关
         */
        fun onFlashToggled(open: Boolean);
    }

    /**
     * A function object handed to SpeedTabAdapter. Being a nested class rather than an inner one,
     * it holds the controller explicitly and reads its private listener.
     */
    private class SpeedListener constructor(
        private val helper: MagicIndicatorHelper,
        private val controller: RecordController
    ) : (Int) -> Unit {
        /**
         * Each tab tap moves the helper's selection first, then reports the index; nothing is
         * reported while the controller's listener is still null.
         */
        override fun invoke(index: Int) {
            onSpeedSelected(index);
        }

        private fun onSpeedSelected(index: Int) {
            helper.setCurrentIndex(index);
            controller.listener?.onSpeedChanged(index);
        }
    }
}

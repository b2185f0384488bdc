/*
 * Builds a recording overlay entirely in code: a toolbar with a back action, a top-end settings
 * column (switch button, aspect-ratio picker, light toggle) and a bottom panel with the record
 * button, a delete-segment icon, a next button and an elapsed-time label. Taps on the record
 * button start or pause recording and swap the settings column for the time label. Progress and
 * reset callbacks on this controller update the bottom panel. Ratio, light and setting events, and
 * the record-state callbacks overridden here, are forwarded to the ActionListener given to
 * setActionListener.
 */
package com.branetra.chat.call.im.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import utils.dp
import utils.gone
import utils.invisible
import utils.resColor
import utils.statusBarHeight
import utils.toast
import utils.visible
import com.branetra.R
import com.branetra.record.BaseRecordController
import com.branetra.record.record.RecordButton
import java.text.DecimalFormat
import java.util.Collections
import recordengine.ConfirmDialog
import recordengine.RecordType

class SmsRecordController : BaseRecordController {

  constructor(context: Context) : super(context)

  constructor(context: Context, attr: AttributeSet) : super(context, attr)

  constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(context, attr, defStyle)

  private lateinit var recordButton: RecordButton

  /**
   * Adds light, setting and ratio events to the record-state callbacks the listener already
   * receives.
   */
  interface ActionListener : RecordButton.OnRecordStateListener {
    fun onLightChanged(on: Boolean)

    fun onSettingClick()

    fun onRatioChanged(ratioType: Int)
  }

  /**
   * Starts false, so the light button is first built with the off icon and the "打开" label.
   */
  private var lightOn = false
  /**
   * True while the ratio picker lists every option instead of only the current one.
   */
  private var expanded = false
  /**
   * Assigned only through setRecordTime; the next button compares it with 1000, and onProgress
   * does not change it.
   */
  private var recordTime: Long = 0
  private lateinit var settingLinearLayout: LinearLayout
  private var actionListener: ActionListener? = null
  private lateinit var recordTimeText: TextView
  private lateinit var lightButton: TextView
  private lateinit var nextText: TextView
  private lateinit var deleteImageView: ImageView
  private lateinit var ratioLinear: LinearLayout
  private lateinit var recordParent: LinearLayout
  /**
   * The current ratio is always the last entry of ratios; setExpandRatio swaps a picked entry into
   * that slot to keep this true.
   */
  private var ratio: BaseRecordController.RatioOption = ratios.last()

  /**
   * Runs after the field initializers above, so ratio is already set when the ratio picker is
   * built; every lateinit view field is assigned inside these three calls. Children added later
   * are drawn over earlier ones.
   */
  init {
    addView(createToolbar())
    addView(createSettingLayout())
    addView(createRecordLayout())
  }

  /**
   * Shared factory for each icon-over-text button in the settings column: the drawable goes in the
   * top compound slot, and the color defaults to opaque white.
   */
  private fun createRatioView(
    drawableId: Int,
    text: String,
    color: Int = 0xFFFFFFFF.toInt(),
    onClickListener: View.OnClickListener
  ): TextView {
    with(TextView(context)) {
      layoutParams = LinearLayout.LayoutParams(dp(50), ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setMargins(0, dp(10), 0, dp(10))
      }
      gravity = Gravity.CENTER_HORIZONTAL
      this.text = text
      setCompoundDrawablesRelativeWithIntrinsicBounds(
        0,
        drawableId,
        0,
        0
      )
      compoundDrawablePadding = dp(5)
      setTextColor(color)
      textSize = 12f
      setOnClickListener(onClickListener)
      return this
    }
  }

  /**
   * Collapsed picker holding one view for the current ratio with its okRatio icon; tapping it
   * expands the list.
   */
  private fun createRatioLayout(): LinearLayout {
    with(LinearLayout(context).also {
      ratioLinear = it
    }) {
      layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      orientation = LinearLayout.HORIZONTAL
      addView(createRatioView(ratio.okRatio, ratio.text) {
        setExpandRatio(!expanded)
      })
      return this
    }
  }

  private fun createRecordLayout(): LinearLayout {
    with(LinearLayout(context).also {
      recordParent = it
    }) {
      layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dp(162)).apply {
        gravity = Gravity.BOTTOM
      }
      orientation = LinearLayout.VERTICAL

      recordTimeText = TextView(context).apply {
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(30)).apply {
          gravity = Gravity.CENTER
        }
        setText("0.1秒")
        setTextColor(Color.WHITE)
        typeface = Typeface.DEFAULT_BOLD
        gravity = Gravity.CENTER
        invisible()
      }

      val relativeLayout = RelativeLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          dp(92)
        )
      }

      // The fixed id lets the delete icon and next button anchor END_OF the record button in the
      // RelativeLayout.
      recordButton = RecordButton(context).apply {
        id = 10001
        layoutParams = RelativeLayout.LayoutParams(
          dp(92),
          dp(92)
        ).also {
          it.addRule(RelativeLayout.CENTER_IN_PARENT)
        }
        recordType = RecordType.SHOOT_VIDEO
        setOnRecordSateListener(this@SmsRecordController)
        setOnRecordRefreshListener(this@SmsRecordController)
        // While recording, a tap pauses and brings the settings back; otherwise it starts
        // recording, hides the settings and shows the time label.
        setOnClickListener {
          if (isRecording) {
            togglePause()
            setSettingsVisible(View.VISIBLE)
          } else {
            startRecording()
            setSettingsVisible(View.GONE)
            recordTimeText.visible()
          }
          // state 2: recording is paused
          if (state == 2) {
            // The delete icon appears only when paused and videoSize is above zero, so there is
            // something to remove.
            if (videoSize > 0) {
              deleteImageView.visible()
            } else {
              deleteImageView.gone()
            }
          } else {
            deleteImageView.gone()
          }
        }
      }
      deleteImageView = ImageView(context).apply {
        layoutParams = RelativeLayout.LayoutParams(dp(32), dp(32)).apply {
          addRule(RelativeLayout.END_OF, recordButton.id)
          addRule(RelativeLayout.CENTER_VERTICAL)
          setMargins(dp(5), 0, 0, 0)
        }
        setImageResource(R.mipmap.delete)
        setOnClickListener {
          // The lambda runs inside ConfirmDialog; when deleteLastSegment returns 0, the button is
          // toggled and the settings column is shown again.
          ConfirmDialog(context) {
            if (recordButton.deleteLastSegment() == 0) {
              recordButton.togglePause()
              setSettingsVisible(View.VISIBLE)
            }
          }.show()
        }
        // Starts hidden; only the click handler and setSettingsVisible show it.
        gone()
      }
      nextText = TextView(context).apply {
        layoutParams = RelativeLayout.LayoutParams(dp(57), dp(28)).apply {
          addRule(RelativeLayout.END_OF, recordButton.id)
          addRule(RelativeLayout.CENTER_VERTICAL)
          setMargins(dp(50), 0, 0, 0)
        }
        text = "下一步"
        gravity = Gravity.CENTER
        textSize = 10f
        setTextColor(Color.WHITE)
        // Starts hidden; onProgress shows it once progress passes 1000.
        gone()
        setBackgroundResource(R.drawable.shape_filled_gradient_btn)
        setOnClickListener {
          // With recordTime 999 the toast is shown; with 1000 or more the record button is reset.
          if (recordTime < 1000) {
            "录制时间总长必须大于1秒".toast()
          } else {
            recordButton.reset()
          }
        }
      }
      relativeLayout.addView(recordButton)
      relativeLayout.addView(deleteImageView)
      relativeLayout.addView(nextText)
      addView(recordTimeText)
      addView(relativeLayout)
      return this
    }
  }

  /**
   * Keeps the delete icon tied to the settings column: it is visible only when the settings are
   * visible and videoSize is above zero.
   */
  private fun setSettingsVisible(visible: Int) {
    settingLinearLayout.visibility = visible
    if (visible == View.VISIBLE) {
      if (recordButton.videoSize > 0) {
        deleteImageView.visible()
      } else {
        deleteImageView.gone()
      }
    } else {
      deleteImageView.gone()
    }
  }

  private fun createToolbar(): Toolbar {
    with(Toolbar(context)) {
      layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)).apply {
        setMargins(0, statusBarHeight(), 0, 0)
      }
      setNavigationIcon(R.drawable.back)
      // Closes the hosting Activity, which the context is cast to.
      setNavigationOnClickListener {
        (context as Activity).finish()
      }
      return this
    }
  }

  /**
   * Expanded, the row gets a rounded background at alpha 204 of 255 and one view per ratio. The
   * last, current entry uses its okRatio icon; the others use their plain icon and another color.
   * Picking index i swaps it with the last slot: with [A, B, C], tapping A gives [C, B, A] and
   * ratio = A. The picker then collapses and the listener gets the new type.
   */
  private fun setExpandRatio(expand: Boolean) {
    expanded = expand
    if (expanded) {
      ratioLinear.setBackgroundResource(R.drawable.bg_round)
      ratioLinear.background.alpha = 204
      ratioLinear.removeAllViews()
      // The last entry of the ratio list is the selected one
      ratios.forEachIndexed { index, it ->
        if (index == ratios.lastIndex) {
          ratioLinear.addView(createRatioView(it.okRatio, it.text) {
            setExpandRatio(!expanded)
          })
        } else {
          ratioLinear.addView(createRatioView(it.ratio, it.text, resColor(2131099757)) {
            Collections.swap(ratios, index, ratios.lastIndex)
            ratio = ratios.last()
            setExpandRatio(!expanded)
            actionListener?.onRatioChanged(ratio.type)
          })
        }
      }
    } else {
      // Collapsed, the background is fully transparent and only the current ratio is shown.
      ratioLinear.setBackgroundColor(0x00000000)
      ratioLinear.removeAllViews()
      ratioLinear.addView(createRatioView(ratio.okRatio, ratio.text) {
        setExpandRatio(!expanded)
      })
    }
  }

  /**
   * Column order: switch button (reports onSettingClick), ratio picker, then the light button,
   * which stays gone until setLightVisible(true).
   */
  private fun createSettingLayout(): LinearLayout {
    with(LinearLayout(context).also {
      settingLinearLayout = it
    }) {
      layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
        gravity = Gravity.END
        setMargins(0, statusBarHeight() + dp(20), dp(20), 0)
      }
      orientation = LinearLayout.VERTICAL
      addView(createRatioView(R.drawable.eyeopen, "转换") {
        actionListener?.onSettingClick()
      })
      addView(createRatioLayout())
      lightButton = createRatioView(
        if (lightOn) R.drawable.sms_light_on else R.drawable.sms_light_off,
        if (lightOn) "关闭" else "打开"
      ) {
        // Flips the state, swaps the icon to match it and reports the new value to the listener.
        lightOn = !lightOn
        lightButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
          0,
          if (lightOn) R.drawable.sms_light_on else R.drawable.sms_light_off,
          0,
          0
        )
        actionListener?.onLightChanged(lightOn)
      }
      lightButton.gone()
      addView(lightButton)
      return this
    }
  }

  /**
   * Forwards the reset, then hides the next and delete controls; the time label becomes invisible
   * and keeps its 30dp row.
   */
  override fun onReset() {
    actionListener?.onReset()
    nextText.gone()
    deleteImageView.gone()
    recordTimeText.invisible()
  }

  fun setLightVisible(visible: Boolean) {
    if (visible) {
      lightButton.visible()
    } else {
      lightButton.gone()
    }
  }

  /**
   * Shows progress as seconds with one decimal: 1234 becomes 1.234 and is shown as "1.2秒". The
   * next button appears only above 1000, so exactly 1000 keeps it hidden.
   */
  override fun onProgress(progress: Long) {
    val df = DecimalFormat("0.0")
    val timeText = df.format(progress.toFloat() / 1000)
    recordTimeText.text = "${timeText}秒"
    nextText.visibility = if (progress > 1000) View.VISIBLE else View.GONE
  }

  override fun onRecordPaused() {
    actionListener?.onRecordPaused()
  }

  override fun onSegmentDeleted() {
    actionListener?.onSegmentDeleted()
  }

  override fun onRecordStarted() {
    actionListener?.onRecordStarted()
  }

  fun setRecordTime(recordTime: Long) {
    this.recordTime = recordTime
  }

  fun setActionListener(onActionListener: ActionListener) {
    actionListener = onActionListener
  }

  override fun onRecordResumed() {
    actionListener?.onRecordResumed()
  }

  /**
   * Delegates to the button's togglePause; unlike the click handler, it does not touch the
   * settings column or the delete icon.
   */
  fun stopRecording() {
    recordButton.togglePause()
  }

  fun isRecording(): Boolean {
    return recordButton.isRecording
  }
}

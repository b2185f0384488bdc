/*
 * Inflates activity_sms_record_video and binds its preview view and SmsRecordController by id,
 * keeping the detached root for the caller.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.branetra.R
import com.branetra.chat.call.im.ui.SmsRecordController

/**
 * View binding of activity_sms_record_video.
 */
class ActivitySmsRecordVideoBinding private constructor(
    private val rootView: View,
    val preview: View,
    val recordController: SmsRecordController
) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): ActivitySmsRecordVideoBinding {
            val root = inflater.inflate(R.layout.activity_sms_record_video, null, false)
            // preview stays a plain View, so callers must cast it to use any subclass behaviour.
            return ActivitySmsRecordVideoBinding(
                root, root.findViewById(R.id.preview), root.findViewById(R.id.recordController)
            )
        }
    }
}

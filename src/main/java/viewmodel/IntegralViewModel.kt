/*
 * Exposes the points details, the record list and the invite dialog flag as state flows; each load
 * goes through request, whose result is written into the matching flow.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import com.branetra.quiz.QuizApi
import com.branetra.quiz.integral.IntegralDetailsBean
import com.branetra.quiz.integral.IntegralRecordBean
import com.branetra.quiz.request
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 我的积分：积分、任务、邀请（refresh），积分明细（loadRecords），邀请弹窗是否显示
 */
class IntegralViewModel : ViewModel() {
    /**
     * Starts with an empty placeholder, so collectors have a value before the first refresh
     * returns.
     */
    private val _integralDetails = MutableStateFlow(IntegralDetailsBean(0, "", emptyList(), 0, 0))
    val integralDetails: StateFlow<IntegralDetailsBean> = _integralDetails

    private val _showInviteDialog = MutableStateFlow(false)
    val showInviteDialog: StateFlow<Boolean> = _showInviteDialog

    /**
     * Null means the records have not loaded yet, which differs from an empty list.
     */
    private val _records = MutableStateFlow<List<IntegralRecordBean>?>(null)
    val records: StateFlow<List<IntegralRecordBean>?> = _records

    fun refresh() = request({ QuizApi.integralDetails() }) { _integralDetails.value = it }

    fun loadRecords() {
        // Loading the records also refreshes the points details.
        refresh()
        request({ QuizApi.integralRecords() }) { _records.value = it }
    }

    fun setInviteDialogVisible(visible: Boolean) {
        _showInviteDialog.value = visible
    }
}

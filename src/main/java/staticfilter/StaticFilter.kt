package staticfilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.branetra.record.FilterInfo
import com.branetra.record.effect.effectOptions

/** The filter chosen in the editor: its index in FilterInfo.NAMES, 0 (原图) for none */
object FilterState {
    private var state = 0

    fun state() = state

    fun set(index: Int) {
        state = index
    }

    fun clear() {
        state = 0
    }
}

/** 滤镜: picks the editor's filter */
class StaticFilterFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        effectOptions(requireContext(), FilterInfo.NAMES, FilterState.state()) { FilterState.set(it) }
}

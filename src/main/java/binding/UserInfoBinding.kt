package binding

import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import com.branetra.R

/**
 * View binding of user_info (a user's page: the one UserInfoFragment).
 */
class UserInfoBinding private constructor(private val rootView: View) : ViewBinding {

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater): UserInfoBinding =
            UserInfoBinding(inflater.inflate(R.layout.user_info, null, false))
    }
}

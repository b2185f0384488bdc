/*
 * Base fragment that inflates its view binding in onCreateView, then calls initObject and
 * initListener once the view exists. When the view is destroyed, onDestroyBinding runs before the
 * binding is cleared, so subclasses can still read binding there. Outside the view's lifetime,
 * binding is null.
 */
package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * 视图绑定的碎片基类：视图建好后 initObject、initListener，视图销毁时 onDestroyBinding 后清空绑定
 */
abstract class BaseBindingFragment<Binding : ViewBinding> : Fragment() {

    protected var binding: Binding? = null

    abstract fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): Binding

    open fun initObject() {}

    open fun initListener() {}

    open fun onDestroyBinding() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBinding(inflater, container).also { binding = it }.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initObject()
        initListener()
    }

    override fun onDestroyView() {
        onDestroyBinding()
        super.onDestroyView()
        binding = null
    }
}

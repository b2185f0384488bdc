/*
 * Provides one shared factory object that builds view models by reflection. A class with a public
 * constructor taking only a SavedStateHandle gets a handle made from the default arguments in the
 * creation extras. Any other class is built through its no-argument constructor.
 */
package viewmodel

import androidx.lifecycle.DEFAULT_ARGS_KEY
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * ViewModel 工厂：有 SavedStateHandle 构造参数的，用 extras 里的 DEFAULT_ARGS_KEY（路由参数）建一个；
 * 否则用无参构造
 */
fun defaultViewModelFactory(): ViewModelProvider.Factory = ArgsViewModelFactory

/**
 * Returns the same object as defaultViewModelFactory.
 */
fun appViewModelFactory(): ViewModelProvider.Factory = ArgsViewModelFactory

private object ArgsViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val withHandle = modelClass.constructors.firstOrNull {
            it.parameterTypes.contentEquals(arrayOf(SavedStateHandle::class.java))
        }
        if (withHandle != null) {
            val handle = SavedStateHandle.createHandle(null, extras[DEFAULT_ARGS_KEY])
            return modelClass.cast(withHandle.newInstance(handle))!!
        }
        // A class with neither kind of constructor makes this throw NoSuchMethodException.
        return modelClass.getDeclaredConstructor().newInstance()
    }
}

/*
 * Both entry points delegate to registerPermissionsLauncher and return its launcher, which takes
 * an array of permission names.
 */
package utils

import androidx.activity.ComponentActivity

/** 一次申请多个权限，结果为权限名到是否授予 */
object PermissionUtils {
    /**
     * Like any activity result registration, this must run before the activity is started.
     */
    fun registerPermissions(activity: ComponentActivity, onResult: (Map<String, Boolean>) -> Unit) =
        activity.registerPermissionsLauncher(onResult)
}

/** 同 PermissionUtils.registerPermissions */
fun ComponentActivity.permissionHelper(onResult: (Map<String, Boolean>) -> Unit) = registerPermissionsLauncher(onResult)

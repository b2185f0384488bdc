package ch

import androidx.activity.ComponentActivity

/** 同 registerPermissionsLauncher */
fun ComponentActivity.permissionHelper(onResult: (Map<String, Boolean>) -> Unit) = registerPermissionsLauncher(onResult)

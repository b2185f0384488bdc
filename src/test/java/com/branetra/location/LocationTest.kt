/*
 * Tests choosing a place in two screens against the AMap test location. LocationActivity is
 * reached the way users reach it, from the release form's add-location row, and its result is fed
 * back to that form. SearchLocationActivity is driven through its map camera and its search field.
 * The test location is shared process state, so it is cleared both before and after every test.
 */
package com.branetra.location

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import com.amap.api.location.AMapLocationClient
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.TextureMapView
import com.amap.api.maps.model.LatLng
import com.branetra.ComposeUi.tap
import com.branetra.ComposeUi.texts
import com.branetra.ComposeUi.type
import com.branetra.ComposeUi.waitFor
import com.branetra.release.ReleaseActivity
import com.branetra.waitShown
import com.dalvanix.tower.TestServers
import com.luck.picture.lib.entity.LocalMedia
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Picking a place: LocationActivity from the release form, SearchLocationActivity's map and sheet (AMap stand-in). */
@RunWith(RobolectricTestRunner::class)
class LocationTest {
    companion object {
        @BeforeClass @JvmStatic
        fun servers() { TestServers.start() }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Clears the location before the test as well, so a fix left by an earlier class cannot make
     * "withoutLocation" see places.
     */
    @Before
    fun fresh() {
        TestServers.freshProcess()
        AMapLocationClient.clearTestLocation()
    }

    @After
    fun noPlace() = AMapLocationClient.clearTestLocation()

    /** The release form and the LocationActivity it opens with its 添加位置 row */
    private fun pickFromReleaseForm(): Triple<Activity, Intent, Activity> {
        TestServers.logIn("13400000501")
        // Writes a small file so the media entry has a real path on disk.
        val image = File(app.cacheDir, "p.jpg").apply { writeBytes(ByteArray(64)) }
        val form = Robolectric.buildActivity(ReleaseActivity::class.java, Intent(app, ReleaseActivity::class.java)
            .putExtra("release_type", 3).putParcelableArrayListExtra("media_list", arrayListOf(LocalMedia().apply { path = image.path })))
            .setup().get()
        waitFor { "添加位置" in texts(form) }
        tap(form, "添加位置")
        val request = shadowOf(form).nextStartedActivityForResult.intent
        return Triple(form, request, Robolectric.buildActivity(LocationActivity::class.java, request).setup().get())
    }

    @Test
    fun aPlaceNearMeFoundByNameGoesToTheReleaseForm() {
        // Permission is granted up front, so the picker locates at once and lists places around
        // 39.9087,116.3975.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AMapLocationClient.setTestLocation(39.9087, 116.3975, "天安门东")
        val (form, request, pick) = pickFromReleaseForm()
        waitShown(pick) { "天安门广场" in texts(pick) }
        type(pick, 0, "故宫")
        // The search must replace the nearby results, not add to them.
        waitShown(pick) { "天安门广场" !in texts(pick) && "故宫博物院" in texts(pick) }
        tap(pick, "故宫博物院")
        tap(pick, "完成")
        assertEquals(true, pick.isFinishing)
        // Hands the picker's result code and intent to the form, as onActivityResult would, since
        // nothing routes the result between Robolectric activities here.
        shadowOf(form).receiveResult(request, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        waitFor { "故宫博物院" in texts(form) }
    }

    /**
     * With no test location, the fix fails; "完成" with nothing chosen must leave the picker open.
     */
    @Test
    fun withoutLocationNothingIsListedNorReturned() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val pick = pickFromReleaseForm().third
        waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("定位失败") == true }
        assertFalse("天安门广场" in texts(pick))
        tap(pick, "完成")
        assertFalse(pick.isFinishing)
    }

    @Test
    fun refusedLocationPermissionIsExplained() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AMapLocationClient.setTestLocation(39.9087, 116.3975, "天安门东")
        val pick = pickFromReleaseForm().third
        val asked = shadowOf(pick).lastRequestedPermission
        // Answers the recorded permission request with -1, PackageManager.PERMISSION_DENIED, which
        // should produce the explanation toast.
        pick.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        waitFor { ShadowToast.getTextOfLatestToast() == "获得附近地址需要开启定位" }
        assertFalse("天安门广场" in texts(pick))
    }

    /**
     * A depth-first search that returns the first view of the given type in pre-order, or null if
     * the tree has none.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    /**
     * The sheet follows the camera centre: it starts around 39.8970,116.3980 and changes after the
     * pan.
     */
    @Test
    fun theMapSheetListsPlacesAroundItsCentreAndSearchesByAddress() {
        AMapLocationClient.setTestLocation(39.8970, 116.3980, "前门东")
        val screen = Robolectric.buildActivity(SearchLocationActivity::class.java, Intent(app, SearchLocationActivity::class.java)).setup().get()
        waitShown(screen) { "前门大街" in texts(screen) }
        val map = find(screen.window.decorView, TextureMapView::class.java)!!.map
        assertEquals(1, map.mapScreenMarkers.size) // the centre marker

        // the user pans to Wangfujing: the sheet lists what is around the new centre
        map.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(39.9140, 116.4108)))
        waitShown(screen) { "王府井步行街" in texts(screen) && "前门大街" !in texts(screen) }

        // A query that matches nothing must clear the sheet rather than leave the old results.
        type(screen, 0, "不存在的地方")
        waitShown(screen) { "王府井步行街" !in texts(screen) }
        type(screen, 0, "前门") // by address, beyond the centre's surroundings
        waitShown(screen) { "前门大街" in texts(screen) }
        tap(screen, "前门大街")
        tap(screen, "完成")
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertEquals("前门大街", result.getStringExtra("address"))
        // The returned latitude is the chosen place's own, 39.89636, not the starting fix at
        // 39.8970 nor the panned centre at 39.9140.
        assertEquals(39.89636, result.getDoubleExtra("latitude", 0.0), 1e-6)
    }
}

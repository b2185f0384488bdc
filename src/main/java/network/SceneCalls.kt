/*
 * Fetches the scene groups in two steps: the reply is decoded as a list of loose maps, then each
 * map is rebuilt as a SceneGroup.
 */
package network

import com.branetra.base.BaseBean
import com.branetra.scenes.SceneBean
import com.squareup.moshi.Types

/** 一组场景（/scene/list 的一项） */
class SceneGroup(val name: String, val scenes: List<SceneBean>)

/** 场景（与 Java 端发布页同一接口）：[{name, scenes}] */
fun ApiClient.Service.scenes(): BaseBean<List<SceneGroup>?> {
    /**
     * Decoding to maps keeps each group's scenes as raw values for listOfJson to convert.
     */
    val raw: BaseBean<List<Map<String, Any?>>?> = ApiClient.execute("/scene/list", "GET", emptyMap(),
        Types.newParameterizedType(List::class.java, Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)))
    /**
     * Code and msg are copied over and a null data stays null; a missing name becomes the text
     * "null" through toString.
     */
    return BaseBean(raw.code, raw.msg, raw.data?.map { g -> SceneGroup(g["name"].toString(), listOfJson(g["scenes"], SceneBean::class.java)) })
}

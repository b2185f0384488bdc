/*
 * Builds a three-level area picker from parallel lists: cities[p] holds the cities of
 * provinces[p], and districts[p][c] holds the districts of that city. The name lists are mapped in
 * the same order as the AreaBean lists, so the picker's indices map straight back to beans.
 */
package reservation

import android.content.Context
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.branetra.user.modify.AreaBean

/**
 * 省、市、区三级地区选择框。确定后回调所选的地区：code 为最末一级的编码，name 为各级名称连写（重名的只写一次，
 * 如 "北京市东城区"）。
 */
class AreaPicker private constructor(private val view: OptionsPickerView<String>) {

    fun show() = view.show(null)

    companion object {
        /** 没有省份可选时不建选择框，返回 null */
        fun create(
            context: Context,
            provinces: List<AreaBean>,
            cities: List<List<AreaBean>>,
            districts: List<List<List<AreaBean>>>,
            doOnSelect: (AreaBean) -> Unit
        ): AreaPicker? {
            if (provinces.isEmpty()) return null
            val view = OptionsPickerBuilder(context) { p, c, d, _ ->
                val city = cities.getOrNull(p)?.getOrNull(c)
                val picked = listOfNotNull(provinces[p], city, districts.getOrNull(p)?.getOrNull(c)?.getOrNull(d))
                // distinct drops repeated names, so 北京市, 北京市, 东城区 becomes 北京市东城区; the code comes
                // from the last bean, here 东城区.
                doOnSelect(AreaBean(picked.last().code, picked.map { it.name }.distinct().joinToString("")))
            }.setTitleText("选择地区").build<String>()
            view.setPicker(provinces.map { it.name }, cities.map { it.map(AreaBean::name) },
                districts.map { city -> city.map { it.map(AreaBean::name) } })
            return AreaPicker(view)
        }
    }
}

/*
 * Converts AreaBean to and from JSON with Moshi, nesting child areas through a list adapter whose
 * element type is AreaBean again. fromJson reads code, name and areas into locals and records in
 * mask0 whether areas was present. It then builds the bean directly or through the cached,
 * reflected defaults constructor. toJson writes all three keys in a fixed order.
 */
package com.branetra.user.modify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "unused", "ClassName", "REDUNDANT_PROJECTION", "RedundantVisibilityModifier")
public class AreaBeanJsonAdapter(
  moshi: Moshi
) : JsonAdapter<AreaBean>() {
  /**
   * selectName returns 0 to 2 in this key order, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "name", "areas")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType!!,
      emptySet(), "code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
      "name")

  /**
   * The element adapter comes from the same Moshi instance, so nested areas recurse through an
   * AreaBean adapter.
   */
  private val areaListAdapter: JsonAdapter<MutableList<AreaBean>?> = moshi.adapter<MutableList<AreaBean>?>(Types.newParameterizedType(MutableList::class.java,
      AreaBean::class.java), emptySet(), "areas")

  @Volatile
  private var constructorRef: Constructor<AreaBean>? = null

  @OptIn(ExperimentalStdlibApi::class)
  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("AreaBean").append(')')
    }

  public override fun fromJson(reader: JsonReader): AreaBean {
    var code: Int? = null
    var name: String? = null
    var areas: MutableList<AreaBean>? = null
    // Bit 2 stands for areas, the third parameter and the only one with a default. code and name
    // are required and so have no bits.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          code = intAdapter.fromJson(reader)
          if (code == null) {
            // code and name reject explicit null here and throw after the loop if their keys are
            // absent.
            throw Util.unexpectedNull("code", "code", reader)
          }
        }
        1 -> {
          name = stringAdapter.fromJson(reader)
          if (name == null) {
            throw Util.unexpectedNull("name", "name", reader)
          }
        }
        2 -> {
          areas = areaListAdapter.fromJson(reader)
          // Clears bit 2 even for a JSON null value, turning -1 into 0xfffffffb. An explicit null
          // list therefore uses the direct constructor.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // For {"code":1,"name":"a"}, mask0 stays -1 and the reflective branch lets the constructor
    // default areas to null. Both routes then end with null areas.
    return if (mask0 == 0xfffffffb.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      AreaBean(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        areas = areas
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<AreaBean> = this.constructorRef ?: AreaBean::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          String::class.java, MutableList::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // Parameter types must match the defaults constructor: the three fields, then the Int mask,
      // then the marker, passed as null.
      localConstructor.newInstance(
          code ?: throw Util.missingProperty("code", "code", reader),
          name ?: throw Util.missingProperty("name", "name", reader),
          areas,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  public override fun toJson(writer: JsonWriter, value_: AreaBean?) {
    // A null bean is refused; wrap the adapter with nullSafe to write JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value_.code)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("areas")
    areaListAdapter.toJson(writer, value_.areas)
    writer.endObject()
  }
}

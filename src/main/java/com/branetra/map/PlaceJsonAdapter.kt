/*
 * Converts Place to and from JSON with the same scheme as MusterJsonAdapter. Keys are matched by
 * position in options, and each key read clears its bit in mask. After the object ends, the
 * primary constructor is called when all four keys were present. Otherwise the reflected
 * default-arguments constructor receives the mask, so absent properties take Place's declared
 * defaults.
 */
package com.branetra.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PlaceJsonAdapter(moshi: Moshi) : JsonAdapter<Place>() {
    private val options: JsonReader.Options = JsonReader.Options.of("lat", "lon", "name", "posDistance")

    /**
     * Shared by lat and lon; fromJson throws if either one holds a JSON null.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.java, emptySet(), "lat")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(
        Double::class.javaObjectType, emptySet(), "posDistance")

    @Volatile
    private var constructorRef: Constructor<Place>? = null

    override fun fromJson(reader: JsonReader): Place {
        var lat: Double = 0.0
        var lon: Double = 0.0
        var name: String? = null
        var posDistance: Double? = null
        // Bits 1, 2, 4 and 8 stand for lat, lon, name and posDistance.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    lat = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lat", "lat", reader)
                    mask = mask and 1.inv()
                }

                1 -> {
                    lon = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lon", "lon", reader)
                    mask = mask and 2.inv()
                }

                2 -> {
                    name = stringAdapter.fromJson(reader)
                    mask = mask and 4.inv()
                }

                3 -> {
                    posDistance = nullableDoubleAdapter.fromJson(reader)
                    mask = mask and 8.inv()
                }
            }
        }
        reader.endObject()
        // ~0xf means all four keys were read. Example: {"lat":1.0,"lon":2.0} leaves mask = ~3, so
        // the reflected path gives name its default null and posDistance its default 0.0. An
        // explicit "posDistance": null instead gives null.
        if (mask == 0xf.inv()) {
            return Place(lat, lon, name, posDistance)
        }
        var localConstructor: Constructor<Place>? = constructorRef
        if (localConstructor == null) {
            localConstructor = Place::class.java.getDeclaredConstructor(Double::class.java, Double::class.java,
                                                                        String::class.java, Double::class.javaObjectType,
                                                                        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
            // Cached in the volatile field so later partial objects skip getDeclaredConstructor; a
            // race between threads only repeats the lookup.
            this.constructorRef = localConstructor
        }
        // The trailing null fills the DefaultConstructorMarker parameter.
        return localConstructor.newInstance(lat, lon, name, posDistance, mask, null)
    }

    override fun toJson(writer: JsonWriter, value: Place?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("lat")
        doubleAdapter.toJson(writer, value.lat)
        writer.name("lon")
        doubleAdapter.toJson(writer, value.lon)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("posDistance")
        nullableDoubleAdapter.toJson(writer, value.posDistance)
        writer.endObject()
    }

    override fun toString(): String {
        // 27 is the exact length of "GeneratedJsonAdapter(Place)".
        return buildString(27) { append("GeneratedJsonAdapter(").append("Place").append(')') }
    }
}

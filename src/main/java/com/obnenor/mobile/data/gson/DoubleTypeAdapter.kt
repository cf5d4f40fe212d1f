/*
 * Gson adapter that reads a Double from a JSON number, a numeric string or null, and writes null
 * or a plain number back.
 */
package com.obnenor.mobile.data.gson

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

class DoubleTypeAdapter : TypeAdapter<Double>() {

    override fun write(out: JsonWriter, value: Double?) {
        if (null == value) out.nullValue() else out.value(value)
    }

    override fun read(reader: JsonReader): Double? {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            JsonToken.STRING -> {
                val stringValue = reader.nextString()
                if (stringValue.isEmpty()) 0.0 else stringValue.toDouble()
            }
            else -> reader.nextDouble()
        }
    }
}

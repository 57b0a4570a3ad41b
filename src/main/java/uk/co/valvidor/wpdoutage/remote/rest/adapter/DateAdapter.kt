/*
 * Gson adapter that converts APIDate values to and from JSON. Writing formats the value as a
 * millisecond-precision UTC timestamp, or emits JSON null. Reading accepts JSON null, a string of
 * epoch milliseconds, or a timestamp in the same pattern.
 */
package uk.co.valvidor.wpdoutage.remote.rest.adapter

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.TimeZone

import uk.co.valvidor.wpdoutage.remote.rest.response.APIDate

class DateAdapter : TypeAdapter<APIDate>() {
    companion object{
        const val API_DATE_TIME_MILLIS_TZ = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    }
    override fun write(out: JsonWriter, value: APIDate?) {
        if(value != null) {
            // A new SimpleDateFormat is made on each call, because that class is not thread-safe
            // and must not be shared across threads.
            val sdf: DateFormat = SimpleDateFormat(API_DATE_TIME_MILLIS_TZ)
            // The 'Z' in the pattern is literal text, so the time is written in UTC.
            sdf.timeZone = TimeZone.getTimeZone("UTC")
            out.value(sdf.format(value))
        } else {
            out.nullValue()
        }
    }

    override fun read(reader: JsonReader?): APIDate? {
        if (reader != null) {
            // Null is consumed here first, because nextString throws on a JSON null token.
            if (reader?.peek() === JsonToken.NULL) {
                reader?.skipValue()
                return null
            }
            val dateStr: String = reader.nextString()

            // Either epoch millis or an ISO-8601 UTC timestamp, possibly quoted
            if (dateStr.toLongOrNull() != null) {
                return APIDate(dateStr.toLong())
            } else {
                val sdf: DateFormat = SimpleDateFormat(API_DATE_TIME_MILLIS_TZ)
                sdf.timeZone = TimeZone.getTimeZone("UTC")
                // Quote characters inside the value are stripped before parsing, and parse throws
                // ParseException if the text does not match the pattern.
                return APIDate(sdf.parse(dateStr.trim('"')))
            }
        }
        return null
    }

}

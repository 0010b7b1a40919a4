/*
 * parse decides in a fixed order: first a body that is not JSON at all, then a string failure
 * code, then a numeric failure code, then the String shortcut, and only then the data field. One
 * Gson instance is kept and reused for every parse.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * Reads the charging backend's answers for HttpManager (registered with `responseCallback`):
 * `{"code":"00000","message":…,"data":…}` gives `data` as the callback's type; another code, or
 * an answer that is no such envelope, throws [ApiException] with the code and message.
 * A callback typed String gets the answer as it came (callers parse it themselves, and the
 * WeChat and user-centre answers are no charging envelopes); only an envelope with a failure
 * code, or a user-centre envelope `{"code":0,"msg":…}` with another number, goes to its onError.
 */
open class DefaultResponseCallback {

    private val gson = Gson()

    @Throws(ApiException::class)
    open fun parse(body: String, type: Type): Any? {
        // A body that parses but is not an object, such as a bare array, leaves envelope null
        // instead of failing here.
        val envelope: JsonObject? = try {
            JsonParser.parseString(body).let { if (it.isJsonObject) it.asJsonObject else null }
        } catch (e: Exception) {
            if (type == String::class.java) return body
            throw ApiException(e, -1, PARSE_ERROR)
        }
        // Only a string code counts as a charging envelope's code. A numeric code leaves this null
        // and is read below instead.
        val code = envelope?.get("code")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isString }?.asString
        if (code != null && code != SUCCESS) {
            val message = text(envelope["message"]) ?: text(envelope["msg"])
            // A non-numeric code becomes -1: "10002" throws with 10002, while "E0001" throws with
            // -1. The message comes from "message", or from "msg" when that is absent.
            throw ApiException(null, code.toIntOrNull() ?: -1, message)
        }
        val ucCode = envelope?.get("code")?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isNumber }?.asInt
        if (ucCode != null && ucCode != 0) throw ApiException(null, ucCode, text(envelope["msg"]))
        if (type == String::class.java) return body
        // Past the String shortcut, an answer without a string code, including a numeric 0, is a
        // parse error for typed callbacks.
        if (code == null) throw ApiException(null, -1, PARSE_ERROR)
        return try {
            // A missing data field gives Gson null to read, which yields null rather than an
            // error.
            gson.fromJson<Any?>(envelope["data"], type)
        } catch (e: Exception) {
            throw ApiException(e, -1, PARSE_ERROR)
        }
    }

    /**
     * JSON null and an absent field both read as null.
     */
    private fun text(e: JsonElement?): String? = if (e == null || e.isJsonNull) null else e.asString

    companion object {
        const val SUCCESS = "00000"
        const val PARSE_ERROR = "数据解析异常"
    }
}

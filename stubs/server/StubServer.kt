// Stand-in for the app's own server (not reachable): serves TrackingService's calls on localhost from accounts.json.
package stubs.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import javax.imageio.ImageIO
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Base64
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Accounts authenticate by `Authorization: Basic base64(email:password)` or `Bearer <email>` (the
 * token the SSO stand-in issues names the account). Device reports are kept per account in memory.
 */
class StubServer private constructor(private val server: HttpServer, data: JsonObject) {
    private val accounts = data.getAsJsonArray("accounts").map { it.asJsonObject }
    private val offenders = data.getAsJsonArray("offenders")?.map { it.asJsonObject } ?: emptyList()
    private val zones = data.getAsJsonArray("alertZones")?.map { it.asJsonObject } ?: emptyList()
    private val reports = HashMap<String, MutableList<JsonObject>>()
    private val sos = HashMap<String, Boolean>()
    private val gson = Gson()

    val url: String get() = "http://127.0.0.1:${server.address.port}/api/mobile/"

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val (code, body) = try {
            route(ex)
        } catch (e: Exception) {
            400 to Message(e.toString())
        }
        val bytes = body as? ByteArray ?: gson.toJson(body).toByteArray()
        ex.responseHeaders.add("Content-Type", if (body is ByteArray) "image/png" else "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Pair<Int, Any?> = synchronized(this) {
        val account = account(ex.requestHeaders.getFirst("Authorization")) ?: return 401 to Message("Unauthorized")
        val email = account.str("emailAddress")!!.lowercase()
        val query = ex.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
        when (ex.requestMethod + " " + ex.requestURI.path.removePrefix("/api/mobile/")) {
            "GET user" -> 200 to account.deepCopy().apply { remove("password") }
            "POST device-report" -> 200 to report(email, account, JsonParser.parseReader(ex.requestBody.reader()).asJsonObject)
            "GET location-history" -> {
                val from = millis(query["from"]) ?: Long.MIN_VALUE
                val to = millis(query["to"]) ?: Long.MAX_VALUE
                val imei = query["imei"].orEmpty()
                // Managers read any account's reports of the device, others only their own
                val source = if (isManager(account)) reports.values.flatten() else reports[email].orEmpty()
                200 to source.filter { (imei.isEmpty() || it.str("imei") == imei) && it["gpsTime"].asLong in from..to }
            }
            "GET offenders" -> {
                val lat = query.getValue("lat").toDouble()
                val lng = query.getValue("lng").toDouble()
                200 to offenders.map { it to miles(lat, lng, it["latitude"].asDouble, it["longitude"].asDouble) }
                    .filter { it.second <= RADIUS_MILES }.sortedBy { it.second }
                    .map { (o, d) -> pick(o, LIST_FIELDS).apply { addProperty("distance", d) } }
            }
            "GET offender" -> offenders.firstOrNull { it.str("offenderId") == query["offenderId"] }
                ?.let { 200 to pick(it, DETAIL_FIELDS) } ?: (404 to Message("No such offender"))
            // The other accounts of the caller's organisation
            "GET contacts" -> 200 to accounts.filter { it !== account && it.str("organizationId") == account.str("organizationId") }
                .map { pick(it, CONTACT_FIELDS) }
            // Cancel of an accidental SOS: the account's last SOS report is marked cancelled and its SOS cleared
            "POST cancel-accidental-dispatch" -> {
                reports[email]?.lastOrNull { it["sos"]?.takeUnless { s -> s.isJsonNull }?.asBoolean == true }?.addProperty("sosCancelled", true)
                sos[email] = false
                200 to JsonObject().apply { addProperty("sosFlag", false); addProperty("sosClear", true) }
            }
            // The latest stored report of each account of the caller's organisation
            "GET carriers/latest-locations" -> 200 to accounts.filter { it.str("organizationId") == account.str("organizationId") }
                .mapNotNull { a -> reports[a.str("emailAddress")!!.lowercase()]?.maxByOrNull { it["gpsTime"].asLong }?.let { latest(a, it) } }
            // An offender's photo: a plain placeholder, one solid colour per offender
            "GET predator-image/" + ex.requestURI.path.substringAfterLast("/") -> offenders.firstOrNull { it.str("offenderId") == ex.requestURI.path.substringAfterLast("/") }
                ?.let { 200 to placeholderImage(it.str("offenderId")!!) } ?: (404 to Message("No such offender"))
            "GET alert-zones" -> 200 to zones.filter { it.str("organizationId") == account.str("organizationId") }.map { pick(it, ZONE_FIELDS) }
            else -> 404 to Message("Not found")
        }
    }

    private fun account(header: String?): JsonObject? {
        val (email, password) = when {
            header == null -> return null
            header.startsWith("Basic ") -> String(Base64.getDecoder().decode(header.substring(6).trim())).split(":", limit = 2)
                .let { it[0] to it.getOrElse(1) { "" } }
            header.startsWith("Bearer ") -> header.substring(7).trim() to null
            else -> return null
        }
        return accounts.firstOrNull { it.str("emailAddress").equals(email, true) && (password == null || it.str("password") == password) }
    }

    // Stores the report as a history record (LocationHistoryRecord's fields plus imei) and answers as DeviceReportResponse
    private fun report(email: String, account: JsonObject, r: JsonObject): JsonObject {
        val now = System.currentTimeMillis()
        if (r.has("sos") && !r["sos"].isJsonNull) sos[email] = r["sos"].asBoolean
        val record = pick(r, listOf("imei", "latitude", "longitude", "batteryLevel", "address", "gpsAccuracy", "sos", "manualAddress", "manualLat", "manualLon", "timedCheckInStatus", "checkInNote", "checkInExpirationMinutes", "sosActivationType"))
        record.addProperty("carrierName", r.str("carrierName") ?: "${account.str("firstName")} ${account.str("lastName")}")
        record.addProperty("sendTime", millis(r.str("sendTime")) ?: now)
        record.addProperty("gpsTime", millis(r.str("gpsTime")) ?: now)
        reports.getOrPut(email) { ArrayList() }.add(record)
        return JsonObject().apply {
            add("imei", r["imei"])
            addProperty("sosFlag", sos[email] ?: false)
            addProperty("sosClear", false)
            add("checkIn", r["checkIn"])
            add("timedCheckinStatus", r["timedCheckInStatus"])
        }
    }

    // A report as CarrierLatestLocationRecord: the account's id, phone and alert setting groups (name to name)
    private fun latest(a: JsonObject, r: JsonObject) = r.deepCopy().apply {
        addProperty("id", a.str("username"))
        addProperty("carrierPhone", a.str("phoneNumber"))
        add("alertSettingGroups", JsonObject().apply { a.getAsJsonArray("alertSettingGroupNames")?.forEach { addProperty(it.asString, it.asString) } })
    }

    private fun placeholderImage(id: String): ByteArray {
        val image = BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { color = Color(id.hashCode() and 0x7F7F7F); fillRect(0, 0, 64, 64); dispose() }
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun isManager(account: JsonObject) =
        account.getAsJsonArray("securityGroupDtos")?.any { it.asJsonObject["securityGroupId"]?.asInt in 1..4 } == true

    private class Message(val message: String)

    companion object {
        private const val RADIUS_MILES = 5.0
        private val LIST_FIELDS = listOf("offenderId", "name", "address", "image", "latitude", "longitude")
        private val DETAIL_FIELDS = listOf("offenderId", "name", "address", "conviction", "dob", "eye", "gender", "hair", "height", "race", "showd", "type", "weight")
        private val ZONE_FIELDS = listOf("id", "name", "outerCoordinatesList", "address", "coordinate", "radius", "alertLevel", "alertType", "alertNotes")
        private val CONTACT_FIELDS = listOf("firstName", "lastName", "phoneNumber", "securityGroupDtos", "alertSettingGroupNames")
        private val ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm[:ss][.SSS][XXX][XX]")

        private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

        private fun pick(o: JsonObject, keys: List<String>) = JsonObject().apply { keys.forEach { k -> o[k]?.let { add(k, it) } } }

        // Epoch millis, or an ISO-8601 time with or without offset (UTC when none)
        private fun millis(s: String?): Long? = if (s.isNullOrBlank()) null else s.toLongOrNull() ?: runCatching {
            when (val t = ISO.parseBest(s, OffsetDateTime::from, LocalDateTime::from)) {
                is OffsetDateTime -> t.toInstant().toEpochMilli()
                else -> (t as LocalDateTime).toInstant(ZoneOffset.UTC).toEpochMilli()
            }
        }.getOrNull()

        private fun miles(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
            val r = Math::toRadians
            val h = sin(r(lat2 - lat1) / 2).pow(2) + cos(r(lat1)) * cos(r(lat2)) * sin(r(lng2 - lng1) / 2).pow(2)
            return 2 * 3958.8 * asin(sqrt(h))
        }

        /** Starts on 127.0.0.1:[port] (0 = a free port) with the data of [dataFile], by default stubs/server/accounts.json. */
        fun start(port: Int = 0, dataFile: File = File("stubs/server/accounts.json")): StubServer {
            val text = if (dataFile.exists()) dataFile.readText()
            else StubServer::class.java.getResource("/stubs/server/accounts.json")!!.readText()
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return StubServer(server, JsonParser.parseString(text).asJsonObject).also { stub ->
                server.createContext("/api/mobile/", stub::handle)
                server.start()
            }
        }

        /** `main [port] [accounts.json]`: port from the argument, else STUB_PORT, else 8089; runs until killed. */
        @JvmStatic
        fun main(args: Array<String>) {
            val port = args.getOrNull(0)?.toInt() ?: System.getenv("STUB_PORT")?.toInt() ?: 8089
            val stub = start(port, File(args.getOrNull(1) ?: "stubs/server/accounts.json"))
            println("Stub server at ${stub.url}")
        }
    }
}

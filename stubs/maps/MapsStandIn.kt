// Stand-in for the Google Maps renderer, which needs Google Play services on a device and can't run
// under Robolectric. The app keeps its real play-services-maps 19.0.0 classes (SupportMapFragment,
// MapsInitializer, GoogleMap, Marker, Polyline, Circle, Polygon, CameraUpdateFactory,
// BitmapDescriptorFactory, Projection): MapsStandIn.install() puts a creator into the SDK's cache of
// what it loads from Play services, so every delegate behind those classes is a
// java.lang.reflect.Proxy answered here. The map keeps in memory what is drawn (markers, polylines,
// circles, polygons with their properties and tags), the camera, map type and flags, the listeners
// set and the open info window, and works out projection and visible region from the camera with
// Web Mercator; it draws no tiles. Installed by the tests and the start command; never part of a
// device build.
package stubs.maps

import android.content.Context
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IMapFragmentDelegate
import com.google.android.gms.maps.internal.IMapViewDelegate
import com.google.android.gms.maps.internal.IProjectionDelegate
import com.google.android.gms.maps.internal.IUiSettingsDelegate
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.VisibleRegion
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.sin

object MapsStandIn {
    /** Puts the stand-in's creator into the SDK's creator cache (play-services-maps 19.0.0). */
    fun install() {
        val cache = Class.forName("com.google.android.gms.maps.internal.zzcc").declaredFields.single { it.type.isInterface }
        cache.isAccessible = true
        cache.set(null, proxy(cache.type) { method, args -> create(method.returnType, args) })
    }

    /** The stand-in map behind a GoogleMap that the app was handed. */
    fun of(map: GoogleMap): StandInMap = Proxy.getInvocationHandler(
        GoogleMap::class.java.declaredFields.single { it.type == IGoogleMapDelegate::class.java }.also { it.isAccessible = true }.get(map)
    ) as StandInMap

    private fun create(type: Class<*>, args: Array<out Any?>?): Any? = when (type) {
        ICameraUpdateFactoryDelegate::class.java -> proxy(type) { method, a -> ObjectWrapper.wrap(CameraMove(method.name, a?.toList().orEmpty())) }
        IMapFragmentDelegate::class.java, IMapViewDelegate::class.java -> proxy(type, MapHost(ObjectWrapper.unwrap(args!![0] as IObjectWrapper) as Context))
        // BitmapDescriptorFactory's delegate: a descriptor wraps what it was made from (bitmap, hue, resource, path).
        else -> if (type.isInterface) proxy(type) { method, a -> ObjectWrapper.wrap(a?.firstOrNull() ?: method.name) } else default(type)
    }

    internal fun proxy(type: Class<*>, handler: (Method, Array<out Any?>?) -> Any?): Any =
        proxy(type, InvocationHandler { self, method, args ->
            if (method.declaringClass == Any::class.java) objectMethod(self, method, args) else handler(method, args)
        })

    internal fun proxy(type: Class<*>, handler: InvocationHandler): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type), handler)

    internal fun objectMethod(self: Any, method: Method, args: Array<out Any?>?): Any = when (method.name) {
        "equals" -> self === args!![0]
        "hashCode" -> System.identityHashCode(self)
        else -> "${self.javaClass.interfaces.first().simpleName} stand-in"
    }

    internal fun default(type: Class<*>): Any? = when (type) {
        java.lang.Boolean.TYPE -> false
        Integer.TYPE -> 0
        java.lang.Float.TYPE -> 0f
        java.lang.Double.TYPE -> 0.0
        java.lang.Long.TYPE -> 0L
        else -> null
    }

    /** The app's own listener inside the SDK's binder stub that wraps it (null for a null stub). */
    internal fun appListener(stub: Any?): Any? = stub?.javaClass?.declaredFields?.firstOrNull {
        it.type.isInterface && it.type.name.startsWith("com.google.android.gms.maps.") && !it.type.name.contains(".internal.")
    }?.also { it.isAccessible = true }?.get(stub)

    /** What a BitmapDescriptor was made from: the Bitmap of fromBitmap, the hue of defaultMarker, … */
    fun iconSource(descriptor: BitmapDescriptor?): Any? = descriptor?.let { ObjectWrapper.unwrap(it.zza()) }

    /** Settings kept as set: `setX(v)` stores X, `getX()` / `isX()` reads it. */
    internal fun bag(values: MutableMap<String, Any?>, method: Method, args: Array<out Any?>?, defaults: Map<String, Any?> = emptyMap()): Any? {
        val name = method.name
        return when {
            name.startsWith("set") -> {
                values[name.removePrefix("set")] = if (args?.size == 1) args[0] else args?.toList()
                if (method.returnType == java.lang.Boolean.TYPE) true else null
            }
            name.startsWith("get") || name.startsWith("is") -> name.removePrefix("get").removePrefix("is").let {
                values[it] ?: defaults[it] ?: default(method.returnType)
            }
            else -> default(method.returnType)
        }
    }
}

/** A camera update as CameraUpdateFactory made it: the factory method's name and arguments. */
data class CameraMove(val name: String, val args: List<Any?>)

/** SupportMapFragment's / MapView's delegate: a blank view and one stand-in map. */
class MapHost(context: Context) : InvocationHandler {
    val view = FrameLayout(context)
    val map = StandInMap(view)

    override fun invoke(self: Any, method: Method, args: Array<out Any?>?): Any? = when (method.name) {
        // A fragment's view made again takes the same map view, out of its old parent
        "onCreateView" -> ObjectWrapper.wrap(view.also { (it.parent as? ViewGroup)?.removeView(it) })
        "getView" -> ObjectWrapper.wrap(view)
        "getMap" -> map.delegate
        "getMapAsync" -> map.getMapAsync(args!![0])
        "isReady" -> true
        else -> if (method.declaringClass == Any::class.java) MapsStandIn.objectMethod(self, method, args) else MapsStandIn.default(method.returnType)
    }
}

/** The map behind one GoogleMap: what is drawn on it, its camera, settings and listeners. */
class StandInMap(val view: View) : InvocationHandler {
    val delegate = MapsStandIn.proxy(IGoogleMapDelegate::class.java, this) as IGoogleMapDelegate
    val googleMap = GoogleMap(delegate)
    val shapes = mutableListOf<Shape>()
    var camera = CameraPosition(LatLng(0.0, 0.0), MIN_ZOOM, 0f, 0f)
    /** Map type, traffic, indoor, buildings, my-location, padding, style, … as the app set them. */
    val settings = mutableMapOf<String, Any?>()
    val uiSettings = mutableMapOf<String, Any?>()
    /** The app's listeners by the setter's name: "OnMarkerClickListener", "InfoWindowAdapter", … */
    val listeners = mutableMapOf<String, Any?>()
    var infoWindowShape: Shape? = null
    /** The open info window's view, from the app's InfoWindowAdapter. */
    var infoWindow: View? = null
    private val main = Handler(Looper.getMainLooper())
    private var nextId = 0

    val markers get() = shapes.mapNotNull { it.model as? Marker }
    val polylines get() = shapes.mapNotNull { it.model as? Polyline }
    val circles get() = shapes.mapNotNull { it.model as? Circle }
    val polygons get() = shapes.mapNotNull { it.model as? Polygon }
    val mapType get() = settings["MapType"] as Int? ?: GoogleMap.MAP_TYPE_NORMAL
    val trafficEnabled get() = settings["TrafficEnabled"] == true

    /** A marker's icon: what its BitmapDescriptor was made from (see MapsStandIn.iconSource). */
    fun icon(marker: Marker) = shapeOf(marker).props["icon"]

    fun shapeOf(model: Any) = shapes.single { it.model == model }

    override fun invoke(self: Any, method: Method, args: Array<out Any?>?): Any? {
        val name = method.name
        return when {
            method.declaringClass == Any::class.java -> MapsStandIn.objectMethod(self, method, args)
            name.removePrefix("add") in KINDS -> add(KINDS.getValue(name.removePrefix("add")), args!![0]!!)
            name == "clear" -> { shapes.clear(); infoWindowShape = null; infoWindow = null; null }
            name == "moveCamera" || name.startsWith("animateCamera") -> {
                move((ObjectWrapper.unwrap(args!![0] as IObjectWrapper) as CameraMove), GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)
                (MapsStandIn.appListener(args.last().takeIf { it !is IObjectWrapper }) as GoogleMap.CancelableCallback?)?.onFinish()
            }
            name == "getCameraPosition" -> camera
            name == "getProjection" -> MapsStandIn.proxy(IProjectionDelegate::class.java) { m, a -> project(m.name, a) }
            name == "getUiSettings" -> MapsStandIn.proxy(IUiSettingsDelegate::class.java) { m, a -> MapsStandIn.bag(uiSettings, m, a) }
            name == "getMaxZoomLevel" -> MAX_ZOOM
            name == "getMinZoomLevel" -> MIN_ZOOM
            name == "getMapAsync" -> getMapAsync(args!![0])
            name.startsWith("setOn") || name == "setInfoWindowAdapter" || name == "setLocationSource" ->
                listeners.put(name.removePrefix("set"), MapsStandIn.appListener(args!![0])).let { null }
            else -> MapsStandIn.bag(settings, method, args, mapOf("MapType" to GoogleMap.MAP_TYPE_NORMAL))
        }
    }

    /** The map is ready a moment after it is asked for, as on a device. */
    fun getMapAsync(callback: Any?): Any? {
        val ready = MapsStandIn.appListener(callback) as OnMapReadyCallback
        main.post { ready.onMapReady(googleMap) }
        return null
    }

    private fun add(type: Class<*>, options: Any): Any {
        val props = options.javaClass.methods.filter {
            it.parameterCount == 0 && it.declaringClass != Any::class.java && (it.name.startsWith("get") || it.name.startsWith("is"))
        }.associate { getter ->
            getter.name.removePrefix("get").removePrefix("is").replaceFirstChar { it.lowercase() } to getter.invoke(options).let {
                when (it) {
                    is BitmapDescriptor -> MapsStandIn.iconSource(it)
                    is List<*> -> ArrayList(it)
                    else -> it
                }
            }
        }.toMutableMap()
        props["id"] = "${type.simpleName[0].lowercase()}${nextId++}"
        return Shape(this, type, props).also { shapes += it }.proxy
    }

    /** Moves the camera as [move] says; the camera listeners hear of it a moment later, as on a device. */
    fun move(move: CameraMove, reason: Int) {
        val a = move.args
        val zoom = when (move.name) {
            "newLatLngZoom" -> a[1] as Float
            "zoomTo" -> a[0] as Float
            "zoomBy", "zoomByWithFocus" -> camera.zoom + a[0] as Float
            "zoomIn" -> camera.zoom + 1
            "zoomOut" -> camera.zoom - 1
            "newLatLngBounds" -> fitZoom(a[0] as LatLngBounds, width(), height(), a[1] as Int)
            "newLatLngBoundsWithSize" -> fitZoom(a[0] as LatLngBounds, a[1] as Int, a[2] as Int, a[3] as Int)
            else -> camera.zoom
        }.coerceIn(MIN_ZOOM, MAX_ZOOM)
        camera = when (move.name) {
            "newCameraPosition" -> a[0] as CameraPosition
            "newLatLng", "newLatLngZoom" -> CameraPosition(a[0] as LatLng, zoom, camera.tilt, camera.bearing)
            "newLatLngBounds", "newLatLngBoundsWithSize" -> CameraPosition((a[0] as LatLngBounds).center, zoom, camera.tilt, camera.bearing)
            "scrollBy" -> CameraPosition(fromScreen(width() / 2 + (a[0] as Float).toInt(), height() / 2 + (a[1] as Float).toInt()), zoom, camera.tilt, camera.bearing)
            else -> CameraPosition(camera.target, zoom, camera.tilt, camera.bearing)
        }
        main.post {
            (listeners["OnCameraMoveStartedListener"] as GoogleMap.OnCameraMoveStartedListener?)?.onCameraMoveStarted(reason)
            (listeners["OnCameraMoveListener"] as GoogleMap.OnCameraMoveListener?)?.onCameraMove()
            (listeners["OnCameraIdleListener"] as GoogleMap.OnCameraIdleListener?)?.onCameraIdle()
        }
    }

    /** A tap on a marker: the app's click listener, else the map centres it and opens its info window. */
    fun clickMarker(marker: Marker) {
        if ((listeners["OnMarkerClickListener"] as GoogleMap.OnMarkerClickListener?)?.onMarkerClick(marker) == true) return
        showInfoWindow(shapeOf(marker))
        move(CameraMove("newLatLng", listOf(marker.position)), GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE)
    }

    fun clickInfoWindow() = (listeners["OnInfoWindowClickListener"] as GoogleMap.OnInfoWindowClickListener?)
        ?.onInfoWindowClick(infoWindowShape!!.model as Marker)

    fun clickMap(point: LatLng) = (listeners["OnMapClickListener"] as GoogleMap.OnMapClickListener?)?.onMapClick(point)

    fun clickCircle(circle: Circle) = (listeners["OnCircleClickListener"] as GoogleMap.OnCircleClickListener?)?.onCircleClick(circle)

    fun clickPolygon(polygon: Polygon) = (listeners["OnPolygonClickListener"] as GoogleMap.OnPolygonClickListener?)?.onPolygonClick(polygon)

    fun clickPolyline(line: Polyline) = (listeners["OnPolylineClickListener"] as GoogleMap.OnPolylineClickListener?)?.onPolylineClick(line)

    internal fun showInfoWindow(shape: Shape) {
        val adapter = listeners["InfoWindowAdapter"] as GoogleMap.InfoWindowAdapter?
        val marker = shape.model as Marker
        infoWindowShape = shape
        infoWindow = adapter?.getInfoWindow(marker) ?: adapter?.getInfoContents(marker)
    }

    internal fun hideInfoWindow(shape: Shape) {
        if (infoWindowShape != shape) return
        infoWindowShape = null
        infoWindow = null
    }

    internal fun remove(shape: Shape) {
        hideInfoWindow(shape)
        shapes.remove(shape)
    }

    private fun width() = view.width.takeIf { it > 0 } ?: view.resources.displayMetrics.widthPixels
    private fun height() = view.height.takeIf { it > 0 } ?: view.resources.displayMetrics.heightPixels

    // Web Mercator: the world is 256 dp wide at zoom 0 and doubles with each zoom level.
    private fun worldSize(zoom: Float = camera.zoom) = 256.0 * view.resources.displayMetrics.density * Math.pow(2.0, zoom.toDouble())
    private fun x(lng: Double) = (lng + 180) / 360
    private fun y(lat: Double) = sin(Math.toRadians(lat)).let { 0.5 - ln((1 + it) / (1 - it)) / (4 * PI) }

    private fun fitZoom(bounds: LatLngBounds, width: Int, height: Int, padding: Int): Float {
        val dx = (x(bounds.northeast.longitude) - x(bounds.southwest.longitude)).let { if (it < 0) it + 1 else it }
        val dy = y(bounds.southwest.latitude) - y(bounds.northeast.latitude)
        val unit = worldSize(0f)
        val zoom = min(log2((width - 2 * padding).coerceAtLeast(1) / (dx * unit)), log2((height - 2 * padding).coerceAtLeast(1) / (dy * unit)))
        return if (zoom.isNaN()) MAX_ZOOM else zoom.toFloat().coerceAtMost(MAX_ZOOM)
    }

    fun toScreen(point: LatLng) = worldSize().let { size ->
        Point(((x(point.longitude) - x(camera.target.longitude)) * size + width() / 2).toInt(),
            ((y(point.latitude) - y(camera.target.latitude)) * size + height() / 2).toInt())
    }

    fun fromScreen(px: Int, py: Int): LatLng = worldSize().let { size ->
        val mercatorY = y(camera.target.latitude) + (py - height() / 2) / size
        LatLng(Math.toDegrees(2 * atan(exp((0.5 - mercatorY) * 2 * PI)) - PI / 2),
            (x(camera.target.longitude) + (px - width() / 2) / size) * 360 - 180)
    }

    private fun project(name: String, args: Array<out Any?>?): Any? = when (name) {
        "toScreenLocation", "toScreenLocationWithAltitude" -> ObjectWrapper.wrap(toScreen(args!![0] as LatLng))
        "fromScreenLocation" -> (ObjectWrapper.unwrap(args!![0] as IObjectWrapper) as Point).let { fromScreen(it.x, it.y) }
        else -> VisibleRegion(fromScreen(0, height()), fromScreen(width(), height()), fromScreen(0, 0), fromScreen(width(), 0),
            LatLngBounds(fromScreen(0, height()), fromScreen(width(), 0)))
    }

    companion object {
        const val MIN_ZOOM = 2f
        const val MAX_ZOOM = 21f
        private val KINDS = listOf(Marker::class.java, Polyline::class.java, Circle::class.java, Polygon::class.java).associateBy { it.simpleName }
    }
}

/**
 * A marker, polyline, circle or polygon on the stand-in map: its properties by the SDK's public
 * names (position, title, snippet, icon, zIndex, alpha, visible, tag, points, color, center, …).
 * The SDK's model classes call their delegate by obfuscated method names; [CALLS] maps those of
 * play-services-maps 19.0.0 to the public names ("x=" sets x).
 */
class Shape(val map: StandInMap, val type: Class<*>, val props: MutableMap<String, Any?>) : InvocationHandler {
    private val constructor = type.constructors.single { it.parameterCount == 1 }
    val proxy: Any = MapsStandIn.proxy(constructor.parameterTypes[0], this)
    /** The SDK's Marker / Polyline / Circle / Polygon over this shape. */
    val model: Any = constructor.newInstance(proxy)

    override fun invoke(self: Any, method: Method, args: Array<out Any?>?): Any? {
        if (method.declaringClass == Any::class.java) return MapsStandIn.objectMethod(self, method, args)
        return when (val name = CALLS.getValue(type.simpleName)[method.name]) {
            null -> MapsStandIn.default(method.returnType)
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> args!![0] === proxy
            "remove" -> map.remove(this)
            "showInfoWindow" -> map.showInfoWindow(this)
            "hideInfoWindow" -> map.hideInfoWindow(this)
            "infoWindowShown" -> map.infoWindowShape === this
            "tag" -> ObjectWrapper.wrap(orNull<Any>(props["tag"])) // a tag may be null, unlike the SDK's annotation says
            "tag=", "icon=" -> props.put(name.dropLast(1), ObjectWrapper.unwrap(args!![0] as IObjectWrapper)).let { null }
            else -> if (name.endsWith("=")) props.put(name.dropLast(1), if (args!!.size == 1) args[0] else args.toList()).let { null }
            else props[name] ?: MapsStandIn.default(method.returnType)
        }
    }

    companion object {
        @Suppress("UNCHECKED_CAST") private fun <T> orNull(value: Any?) = value as T
        private val CALLS = mapOf(
            "Marker" to "d alpha e rotation f zIndex g hashCode i tag j position k id l snippet m title n hideInfoWindow o remove " +
                "p alpha= q anchor= r draggable= s flat= t icon= v infoWindowAnchor= w position= x rotation= y snippet= z tag= " +
                "A title= B visible= C zIndex= D showInfoWindow E equals F draggable G flat H infoWindowShown I visible",
            "Polyline" to "d width e zIndex f color g jointType h hashCode i tag j endCap k startCap l id m pattern n points o spans " +
                "p remove q clickable= r color= s endCap= t geodesic= u jointType= v pattern= w points= x spans= y startCap= z tag= " +
                "A visible= B width= C zIndex= D equals E clickable F geodesic G visible",
            "Circle" to "d radius e strokeWidth f zIndex g fillColor h strokeColor i hashCode j tag k center l id m strokePattern " +
                "n remove o center= p clickable= q fillColor= r radius= s strokeColor= t strokePattern= u strokeWidth= v tag= " +
                "w visible= x zIndex= y equals z clickable A visible",
            "Polygon" to "d strokeWidth e zIndex f fillColor g strokeColor h strokeJointType i hashCode j tag k id l holes m points " +
                "n strokePattern o remove p clickable= q fillColor= r geodesic= s holes= t points= u strokeColor= v strokeJointType= " +
                "w strokePattern= x strokeWidth= y tag= z visible= A zIndex= B equals C clickable D geodesic E visible",
        ).mapValues { (_, calls) -> calls.split(" ").chunked(2).associate { (code, name) -> "zz$code" to name } }
    }
}

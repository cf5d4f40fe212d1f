package app.carrier.map

enum class MapType { Normal, Satellite, Hybrid }

enum class MapLayer { Predator, Traffic, Transit }

/** The manager map's type and the layers drawn over it. */
class MapState(var mapType: MapType, val layers: MutableList<MapLayer?>) {
    fun hasLayer(layer: MapLayer) = layer in layers
    fun isLayerEnabled(layer: MapLayer) = hasLayer(layer)
    fun hasPredatorLayer() = hasLayer(MapLayer.Predator)
}

/** How Home was launched: Regular once the launch warning has been handled without a popup. */
enum class LaunchMode { None, Regular }

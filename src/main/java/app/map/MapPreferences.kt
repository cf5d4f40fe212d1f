package app.map

import app.prefs2.AppConfig

class MapPreferences(val prefs: AppConfig)

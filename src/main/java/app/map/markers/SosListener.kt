/*
 * Lets the SOS button and settings menu listener names use MainController.
 */
package app.map.markers

import app.main.MainController

typealias SosListener = MainController
typealias SosButtonListener = MainController
typealias SettingsMenuListener = MainController

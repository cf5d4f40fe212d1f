/*
 * Lets code written against the settings menu's callback name use MainController.
 */
package app.carrier.map

typealias SettingsMenuCallback = app.main.MainController

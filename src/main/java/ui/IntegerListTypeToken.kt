/*
 * Keeps the generic type ArrayList<Int> at runtime for Gson by subclassing TypeToken.
 */
package ui

import com.google.gson.reflect.TypeToken

class IntegerListTypeToken : TypeToken<ArrayList<Int>>()

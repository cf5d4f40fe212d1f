package ui

import reflect.TypeReference

/**
 * Subclassing keeps the ArrayList<Int> type argument in class metadata, where erasure would
 * otherwise lose it.
 */
class IntegerListTypeToken : TypeReference<ArrayList<Int>>()

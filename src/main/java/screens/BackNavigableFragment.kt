package screens

/** A screen that Back pops off the login screen's back stack. */
interface BackNavigableFragment

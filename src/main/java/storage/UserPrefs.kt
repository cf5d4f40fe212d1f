package storage

/** The device-id store as Koin binds it ([PreferenceStore]). */
interface UserPrefs

package contacts

/** What a tap on a contact row asks for. */
enum class ContactAction { Select, Call, Message }

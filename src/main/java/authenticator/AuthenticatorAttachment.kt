package authenticator

/** Where the authenticator sits: built into the device, or a separate (roaming) one. */
enum class AuthenticatorAttachment(val value: String) {
    PLATFORM("platform"),
    CROSS_PLATFORM("cross-platform"),
}

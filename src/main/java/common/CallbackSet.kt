package common

/** What the library runs when the app becomes active (load), goes to the background (save), and to clear the A-cookie. */
class CallbackSet(val load: () -> Any?, val save: () -> Any?, val clear: () -> Any?)

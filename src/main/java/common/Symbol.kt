package common

// A named marker value, compared by identity.
class Symbol(val name: String)

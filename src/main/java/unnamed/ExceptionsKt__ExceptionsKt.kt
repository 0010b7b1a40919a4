package unnamed

/**
 * The part ExceptionsKt gathers its members from. Nothing in the tree calls an ExceptionsKt member
 * (the code uses Kotlin's own exception helpers), so it holds none.
 */
open class ExceptionsKt__ExceptionsKt

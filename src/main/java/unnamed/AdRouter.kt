package unnamed

/**
 * Empty singleton object that declares no members.
 */
object AdRouter

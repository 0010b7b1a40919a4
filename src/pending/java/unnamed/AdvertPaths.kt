package unnamed

/**
 * This constant is a route path string.
 */
const val PATH_BALANCE = "/advert/xxx"

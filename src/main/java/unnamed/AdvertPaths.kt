/*
 * Declares a single advert route path as a top-level constant.
 */
package unnamed

const val PATH_ADVERT_BALANCE = "/advert/xxx"

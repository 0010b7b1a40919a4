/*
 * A class with a private constructor and empty body, so all its members come from
 * ExceptionsKt__ExceptionsKt.
 */
package unnamed

class ExceptionsKt private constructor() : ExceptionsKt__ExceptionsKt() {
}

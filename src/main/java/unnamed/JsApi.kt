/*
 * Declares only a private log tag; the class has no other members or behavior.
 */
package unnamed

class JsApi {
    companion object {
        private const val TAG = "JsApi"
    }
}

/*
 * Declares an annotation that can only be applied to other annotation classes.
 */
package unnamed

@Target(AnnotationTarget.ANNOTATION_CLASS)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
annotation class DslMarker

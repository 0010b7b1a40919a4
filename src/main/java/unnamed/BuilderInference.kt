/*
 * Declares an annotation kept in binary form for parameters, functions and properties.
 */
package unnamed

@Retention(value = AnnotationRetention.BINARY)
@Target(allowedTargets = [AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY])
public annotation class BuilderInference

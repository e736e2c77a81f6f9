// Stand-in for the host IDE's UI toolkit (androidx.compose.runtime): the marker annotation only.
package androidx.compose.runtime

@Target(AnnotationTarget.FUNCTION, AnnotationTarget.TYPE, AnnotationTarget.PROPERTY_GETTER)
annotation class Composable

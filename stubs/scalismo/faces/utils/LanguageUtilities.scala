// Stand-in for the scalismo-faces language helper that the tutorial window calls.
package scalismo.faces.utils

object LanguageUtilities {
  /** Applies the block to the value and returns the value. */
  def withMutable[T](value: T)(block: T => Unit): T = { block(value); value }
}

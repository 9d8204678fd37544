// Stand-in for the scalismo-faces colour type.
package scalismo.faces.color

case class RGB(r: Double, g: Double, b: Double)

object RGB {
  val White = RGB(1.0, 1.0, 1.0)
}

// Stand-in for scalismo's geometry types, with what PlaygroundMoMo uses of them.
package scalismo.geometry

sealed trait _3D

case class Point[D](x: Double, y: Double, z: Double)

case class Vector[D](x: Double, y: Double, z: Double)

case class Landmark[D](id: String, point: Point[D])

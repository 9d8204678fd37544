// Stand-in for the scalismo-faces model reader. It reads a plain text format of its own, a line each:
// "p x y z r g b dx dy dz" a reference point with its mean colour and expression displacement,
// "t i j k" a triangle of point indices, "l name x y z" a named landmark.
package scalismo.faces.io

import java.io.File
import java.nio.file.Files

import scala.collection.JavaConverters._
import scala.util.Try

import scalismo.common.{ DiscreteField, UnstructuredPointsDomain }
import scalismo.faces.color.RGB
import scalismo.faces.momo.{ MoMo, PancakeDLRGP }
import scalismo.geometry._
import scalismo.mesh.TriangleMesh3D

object MoMoIO {
  /** A missing or malformed file gives a Failure. */
  def read(file: File): Try[MoMo] = Try {
    val rows = Files.readAllLines(file.toPath).asScala.map(_.trim.split("\\s+").toIndexedSeq).filter(_ != Seq(""))
    val malformed = rows.find(row => !Map("p" -> 10, "t" -> 4, "l" -> 5).get(row.head).contains(row.size))
    require(malformed.isEmpty, s"malformed line in $file: ${malformed.map(_.mkString(" ")).mkString}")
    def tagged(tag: String) = rows.filter(_.head == tag).map(_.tail).toIndexedSeq
    val values = tagged("p").map(_.map(_.toDouble))
    val domain = UnstructuredPointsDomain[_3D](values.map(v => Point[_3D](v(0), v(1), v(2))))
    val landmarks = tagged("l").map(l => l(0) -> Landmark[_3D](l(0), Point(l(1).toDouble, l(2).toDouble, l(3).toDouble))).toMap
    MoMo(TriangleMesh3D(domain, tagged("t").map(t => (t(0).toInt, t(1).toInt, t(2).toInt))),
      new PancakeDLRGP(DiscreteField(domain, domain.points), landmarks),
      new PancakeDLRGP(DiscreteField(domain, values.map(v => RGB(v(3), v(4), v(5)))), landmarks),
      new PancakeDLRGP(DiscreteField(domain, values.map(v => Vector[_3D](v(6), v(7), v(8)))), landmarks))
  }
}

// Stand-in for the scalismo-faces face model: a reference mesh with its shape, colour and expression models.
package scalismo.faces.momo

import scalismo.common.{ DiscreteField, UnstructuredPointsDomain }
import scalismo.faces.color.RGB
import scalismo.faces.parameters.Shading
import scalismo.geometry._
import scalismo.mesh.TriangleMesh3D
import scalismo.statisticalmodel.DiscreteLowRankGaussianProcess

/**
 * The library's PancakeDLRGP wraps a full low-rank Gaussian process and a noise variance; this
 * stub keeps only a mean, plus landmarks.
 */
class PancakeDLRGP[D, DDomain, Value](mean: DiscreteField[D, DDomain, Value], val landmarks: Map[String, Landmark[D]])
  extends DiscreteLowRankGaussianProcess[D, DDomain, Value](mean)

case class MoMo(referenceMesh: TriangleMesh3D,
  shape: PancakeDLRGP[_3D, UnstructuredPointsDomain[_3D], Point[_3D]],
  color: PancakeDLRGP[_3D, UnstructuredPointsDomain[_3D], RGB],
  expression: PancakeDLRGP[_3D, UnstructuredPointsDomain[_3D], Vector[_3D]]) {
  def colorModel: PancakeDLRGP[_3D, UnstructuredPointsDomain[_3D], RGB] = color
  val poseTransformationDefault: Point[_3D] => Point[_3D] = identity
}

case class MoMoExpress(momo: MoMo, color: Point[_3D] => RGB, shading: Shading, pose: Point[_3D] => Point[_3D])

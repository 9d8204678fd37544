import scalismo.common._
import scalismo.faces.color.RGB
import scalismo.faces.momo.{MoMoExpress, MoMo, PancakeDLRGP}
import scalismo.faces.parameters.Shading
import scalismo.geometry._
import scalismo.mesh.TriangleMesh3D
import scalismo.statisticalmodel.DiscreteLowRankGaussianProcess

object PlaygroundMoMo extends App {

  //load a MoMo face model
  val momo: MoMo = scalismo.faces.io.MoMoIO.read(new java.io.File(args(0))).get

  //shape and expression models of the MoMo
  val shapeModel: PancakeDLRGP[_3D, UnstructuredPointsDomain[_3D], Point[_3D]] = momo.shape
  /**
   * Expression values are Vector[_3D] displacements, while shape values are Point[_3D] positions.
   */
  val expModel: PancakeDLRGP[_3D, UnstructuredPointsDomain[_3D], Vector[_3D]] = momo.expression

  //landmarks of the MoMo
  val landmarks: Map[String, Landmark[_3D]] = momo.shape.landmarks

  //reference mesh of the model
  val reference: TriangleMesh3D = momo.referenceMesh

  //color model parts
  val colorMean: DiscreteField[_3D, UnstructuredPointsDomain[_3D], RGB] = momo.colorModel.mean

  val colorGP: DiscreteLowRankGaussianProcess[_3D, UnstructuredPointsDomain[_3D], RGB] = momo.color
  val colorModel: PancakeDLRGP[_3D, UnstructuredPointsDomain[_3D], RGB] = momo.color

  //every point gets a fixed white color
  val shpExp = MoMoExpress(momo, _ => RGB.White, Shading(), momo.poseTransformationDefault)

}

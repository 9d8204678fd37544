// Stand-in for scalismo's scalar image type, as the image reader gives it: a 3D grid's size, spacing and origin, and its voxels in order.
package scalismo.image

case class DiscreteScalarImage[D, A](size: IndexedSeq[Int], spacing: IndexedSeq[Double], origin: IndexedSeq[Double], values: IndexedSeq[A])

// Stand-in for scalismo's triangle mesh: points and triangles of point indices.
package scalismo.mesh

import scalismo.common.UnstructuredPointsDomain
import scalismo.geometry._3D

case class TriangleMesh3D(pointSet: UnstructuredPointsDomain[_3D], triangles: IndexedSeq[(Int, Int, Int)])

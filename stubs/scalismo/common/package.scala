// Stand-in for scalismo's domains and fields: points, and a value for each of them.
package scalismo.common

import scalismo.geometry.Point

case class UnstructuredPointsDomain[D](points: IndexedSeq[Point[D]])

case class DiscreteField[D, DDomain, A](domain: DDomain, data: IndexedSeq[A])

/*
 * Stress test: many parallel tasks each read one 3D image from disk, show it in a shared group,
 * then remove it at once.
 */
package scalismo.ui.local

import java.io.File

import scalismo.io.ImageIO
import scalismo.ui.api.ScalismoUI

object TestSimpleAPI {

  def main(args: Array[String]): Unit = {

    scalismo.initialize(megabytes = 1000000L)
    implicit val ui = ScalismoUI()

    val g = ui.createGroup("group")

    // repeatedly load, show and remove the same image in parallel
    for (i <- (0 until 1000).par) {
      // Each iteration rereads the file; get throws if reading fails, ending the run.
      val img = ImageIO.read3DScalarImage[Short](new File("/tmp/vsd-0.nii")).get
      val imgView = ui.show(g, img, "abc")
      // Removing at once keeps views from piling up, so only concurrent show/remove pressure is
      // exercised.
      imgView.remove()
    }

  }

}

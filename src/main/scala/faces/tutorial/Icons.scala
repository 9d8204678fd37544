package faces.tutorial

import java.awt.image.BufferedImage
import javax.swing.ImageIcon

object Icons {
  val Tango22 = 22
}

/** The icons that the actions name. The art is missing: each is a blank square of the set's size. */
class Icons(size: Int) {
  val plus, minus, open, run, clear, back, forward, home = new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB))
}

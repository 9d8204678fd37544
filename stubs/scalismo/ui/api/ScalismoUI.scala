// Stand-in for scalismo's 3D viewer, which is a renderer and is not rebuilt: a plain window that lists the groups
// and what is shown in each. Many threads may call it at once.
package scalismo.ui.api

import javax.swing.{ JFrame, JScrollPane, JTextArea, SwingUtilities, WindowConstants }

import scalismo.image.DiscreteScalarImage

class Group(val name: String)

class ShowInScene(ui: ScalismoUI, group: Group, val description: String) {
  def remove(): Unit = ui.remove(group, this)
}

class ScalismoUI {
  private var groups = Vector.empty[(Group, Vector[ShowInScene])]
  private val list = new JTextArea(20, 60)
  SwingUtilities.invokeLater { () =>
    val frame = new JFrame("ScalismoUI")
    frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE)
    frame.add(new JScrollPane(list))
    frame.pack()
    frame.setVisible(true)
  }

  def createGroup(name: String): Group = change { val group = new Group(name); groups :+= (group -> Vector.empty); group }

  def show[A](group: Group, image: DiscreteScalarImage[_, A], name: String): ShowInScene = change {
    val view = new ShowInScene(this, group, s"$name (${image.size.mkString("x")})")
    groups = groups.map { case (g, views) => (g, if (g eq group) views :+ view else views) }
    view
  }

  private[api] def remove(group: Group, view: ShowInScene): Unit = change {
    groups = groups.map { case (g, views) => (g, if (g eq group) views.filterNot(_ eq view) else views) }
  }

  /** Makes the change and hands the window the list as it then stands, in the order of the changes. */
  private def change[R](body: => R): R = synchronized {
    val result = body
    val text = groups.map { case (g, views) => g.name + ": " + views.map(_.description).mkString(", ") }.mkString("\n")
    SwingUtilities.invokeLater(() => list.setText(text))
    result
  }
}

object ScalismoUI {
  def apply(): ScalismoUI = new ScalismoUI
}

// Stand-in for the scalismo-faces GUI helpers: plain Swing frames, menus, toolbars and layouts, as the tutorial window calls them.
package scalismo.faces.gui

import java.awt.{ BorderLayout, Component }
import java.awt.event.ActionEvent
import javax.swing._

import scalismo.faces.utils.LanguageUtilities.withMutable

class GUIFrame(title: String) extends JFrame(title) {
  def showMenu(menuBar: JMenuBar): Unit = setJMenuBar(menuBar)

  /** Shows the component as the frame's content and the frame on screen. */
  def display(component: JComponent): Unit = {
    setContentPane(component)
    pack()
    setVisible(true)
  }
}

object GUIFrame {
  def apply(title: String): GUIFrame = new GUIFrame(title)
}

class RadioMenuItem(action: Action) extends JRadioButtonMenuItem(action) {
  def item: JMenuItem = this
}

object GUIBlock {
  def runInSwing(block: => Unit): Unit = SwingUtilities.invokeLater(() => block)

  def textBox(columns: Int, initialValue: String): JTextField = new JTextField(initialValue, columns)

  def label(text: String): JLabel = new JLabel(text)

  def action(name: String, tip: String = null, icon: Icon = null, action: => Unit, keyStroke: KeyStroke = null): Action =
    withMutable[Action](new AbstractAction(name, icon) { def actionPerformed(e: ActionEvent): Unit = action }) { a =>
      a.putValue(Action.SHORT_DESCRIPTION, tip)
      a.putValue(Action.ACCELERATOR_KEY, keyStroke)
    }

  def menuItem(action: Action): JMenuItem = new JMenuItem(action)

  def menuItem(name: String, action: => Unit, accelerator: KeyStroke = null): JMenuItem =
    menuItem(GUIBlock.action(name, action = action, keyStroke = accelerator))

  def menuItemRadio(action: Action): RadioMenuItem = new RadioMenuItem(action)

  def menu(name: String, items: JComponent*): JMenu = withMutable(new JMenu(name)) { m => items.foreach(i => m.add(i)) }

  def menuSeparator(): JComponent = new JPopupMenu.Separator

  def menuBar(menus: JMenu*): JMenuBar = withMutable(new JMenuBar) { b => menus.foreach(m => b.add(m)) }

  def toolbar(name: String, items: JComponent*): JToolBar = withMutable(new JToolBar(name)) { t => items.foreach(i => t.add(i)) }

  def toolbarItem(action: Action): JComponent = new JButton(action)

  def toolbarItem(action: JComponent): JComponent = action

  def toolbarSeparator(): JComponent = new JToolBar.Separator

  def borderLayout(north: Component = null, center: Component = null, west: Component = null, east: Component = null): JPanel =
    withMutable(new JPanel(new BorderLayout)) { p =>
      for ((c, place) <- Seq(north -> BorderLayout.NORTH, center -> BorderLayout.CENTER, west -> BorderLayout.WEST, east -> BorderLayout.EAST) if c != null)
        p.add(c, place)
    }

  def verticalSplitter(top: Component, bottom: Component, share: Double = 0.5): JSplitPane = splitter(JSplitPane.VERTICAL_SPLIT, top, bottom, share)

  def horizontalSplitter(left: Component, right: Component, share: Double = 0.5): JSplitPane = splitter(JSplitPane.HORIZONTAL_SPLIT, left, right, share)

  /** The first part gets the share of the space, once the pane is on screen and when it is resized. */
  private def splitter(orientation: Int, first: Component, second: Component, share: Double) =
    withMutable(new JSplitPane(orientation, true, first, second)) { s =>
      s.setResizeWeight(share)
      runInSwing(s.setDividerLocation(share))
    }

  def alert(message: String): Unit = runInSwing(JOptionPane.showMessageDialog(null, message))
}

package faces.tutorial

import scala.concurrent.ExecutionContext.Implicits.global

/** The object that the tutorial pages' script calls: the code it is asked to run goes through the console. */
class ActionBridge(console: InterpreterConsole) {
  def run(code: String): Unit =
    console.interpretFromHTMLPane(code).failed.foreach(f => scalismo.faces.gui.GUIBlock.alert(s"failure: $f"))
}

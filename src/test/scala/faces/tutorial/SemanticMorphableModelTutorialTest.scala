/*
 * Drives the tutorial window through its menus, buttons, URL box, code pane and web page, and
 * checks pages, log output, dialogs and font sizes. The companion finds widgets by type and text,
 * reading Swing state through edt and the web view through fx. All tests share one window, console
 * and log, and the jobNN names fix their order.
 */
package faces.tutorial

import java.awt.{ Cursor, Frame, Window }
import java.awt.event.{ InputEvent, KeyEvent => AwtKey }
import javafx.scene.input.{ KeyCode, KeyEvent }
import javafx.scene.layout.BorderPane
import javafx.scene.web.WebView
import javafx.embed.swing.JFXPanel
import javax.swing._

import org.junit.Assert._
import org.junit.{ FixMethodOrder, Test }
import org.junit.runners.MethodSorters

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.util.Try

import GuiTesting._
import SemanticMorphableModelTutorial.console

object SemanticMorphableModelTutorialTest {
  val title = "Semantic Morphable Model Tutorial"
  /**
   * Lazy, so the first test instance starts main and the later ones reuse the window; it is ready
   * once the frame shows and the URL box holds the home page.
   */
  lazy val master: JFrame = {
    SemanticMorphableModelTutorial.main(Array())
    eventually("the home page")(frame(title).nonEmpty && url.endsWith("/html/SemanticMorphableModelTutorial.html"))
    frame(title).get.asInstanceOf[JFrame]
  }
  def url: String = edt(all[JTextField](frame(title).get).head.getText)
  /**
   * The JFXPanel is found on the Swing thread and its scene is read on the FX thread; this expects
   * a BorderPane root with the WebView in the centre.
   */
  def webView: WebView = fx(edt(all[JFXPanel](master).head).getScene.getRoot.asInstanceOf[BorderPane].getCenter.asInstanceOf[WebView])
  def page: String = fx(webView.getEngine.getTitle)
  def log: String = edt(console.logPane.area.text)
  /**
   * Searches every displayable frame, so the separate Code window's buttons count too; if no
   * button has that text, get throws and the test fails.
   */
  def click(text: String): Unit = edt(Frame.getFrames.filter(_.isDisplayable).flatMap(all[AbstractButton](_)).find(_.getText == text).get.doClick())
  def items(menu: String): Seq[JMenuItem] = edt(master.getJMenuBar.getSubElements.collect { case m: JMenu if m.getText == menu => m }
    .head.getMenuComponents.toSeq.collect { case i: JMenuItem => i })
  def item(menu: String, text: String): JMenuItem = items(menu).find(_.getText == text).get
  def choose(menu: String, text: String): Unit = edt(item(menu, text).doClick())
  /**
   * Selecting all makes executeSelectedCode, which reads the selection, run exactly this text.
   */
  def runSelected(code: String): Unit = edt { console.codePane.area.text = code; console.codePane.area.selectAll() }
  def dialogSaying(text: String): Unit = {
    // Disposing the dialog keeps it from covering the later tests.
    def dialog = edt(Window.getWindows.collectFirst { case d: JDialog if d.isShowing && all[JOptionPane](d).head.getMessage.toString.contains(text) => d })
    eventually(s"a dialog saying $text")(dialog.nonEmpty)
    edt(dialog.get.dispose())
  }
}

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class SemanticMorphableModelTutorialTest {
  import SemanticMorphableModelTutorialTest._
  assertTrue(master.isShowing) // started off the Swing thread, which main needs

  @Test def job01StartShowsHomePageAndCodeWindow(): Unit = {
    // DoubleClickCodeExecutor sets window.status to location.href after each load, so the status
    // label should read Ok. followed by the URL box's text.
    assertTrue(edt(all[JLabel](master).exists(_.getText == "Ok. " + url)))
    assertTrue(frame("Code").nonEmpty)
    assertTrue(edt(console.codePane.area.text).startsWith("//Type code here, execute with Shift+Enter"))
    assertTrue(log.startsWith("Results will appear here"))
    // This reaches the log only when System.out is the log pane's stream, as
    // LogPane.makeDefault(true) sets; println flushes, and the flush appends on the Swing thread.
    System.out.println("printed by the program")
    eventually("output in the log pane")(log.contains("printed by the program"))
  }

  @Test def job02DocumentsMenuOpensEachPage(): Unit = {
    for (chapter <- items("Documents").drop(2).map(_.getText)) {
      choose("Documents", chapter)
      eventually(chapter)(page == chapter)
    }
    choose("Documents", "University Homepage")
    eventually("the outside page failing to load")(fx(webView.getEngine.getLoadWorker.getException) != null)
    assertEquals(KeyStroke.getKeyStroke("ctrl H"), item("Documents", "Tutorial Home").getAccelerator)
    choose("Documents", "Tutorial Home")
    eventually("home")(page == title)
  }

  @Test def job03BackForwardAndUrlBox(): Unit = {
    choose("Documents", "Motivation")
    eventually("Motivation")(page == "Motivation")
    val motivation = url
    choose("Documents", "References")
    eventually("References")(page == "References")
    click("Back")
    eventually("back")(page == "Motivation")
    click("Forward")
    eventually("forward")(page == "References")
    edt(all[JTextField](master).head.setText(motivation))
    click("Goto URL")
    eventually("Goto URL")(page == "Motivation")
    // postActionEvent fires the box's listeners as Enter would; if the URL lacks 01_Motivation, it
    // stays unchanged and the wait for References times out.
    edt { val box = all[JTextField](master).head; box.setText(motivation.replace("01_Motivation", "References")); box.postActionEvent() }
    eventually("Enter in the URL box")(page == "References")
  }

  @Test def job04CodePaneRunsSelectedCode(): Unit = {
    runSelected("val x = 20 + 22")
    // The Shift+Enter press goes through the input map that InterpreterConsole.bind filled, which
    // runs executeSelectedCode; the interpreter's echo goes to the log.
    edt(console.codePane.area.peer.dispatchEvent(new AwtKey(console.codePane.area.peer, AwtKey.KEY_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, AwtKey.VK_ENTER, '\n')))
    eventually("x: Int = 42")(log.contains("x: Int = 42"))
    runSelected("Thread.sleep(1000)")
    click("Run selected")
    // interpret calls preEval before each run and postEval after it; the one-second sleep leaves
    // time to see the wait cursor.
    eventually("the wait cursor")(edt(master.getGlassPane.isVisible && master.getGlassPane.getCursor.getType == Cursor.WAIT_CURSOR))
    eventually("the cursor reset")(!edt(master.getGlassPane.isVisible))
    runSelected("val y: Int = \"no\"")
    click("Run selected")
    // A failed compile makes interpret's future fail, but IMain still writes the error to the log.
    eventually("the compile error")(log.contains("type mismatch"))
  }

  @Test def job05TutorialPageRunsCodeBlocks(): Unit = {
    choose("Documents", "Tutorial Home")
    // The bridge member exists only after a load has succeeded, so this also waits for
    // DoubleClickCodeExecutor's setup.
    eventually("home")(page == title && fx(webView.getEngine.executeScript("typeof bridge")) == "object")
    // The event bubbles to the document's dblclick listener, which hands the first pre's text to
    // bridge.run.
    fx(webView.getEngine.executeScript("document.querySelector('pre').dispatchEvent(new MouseEvent('dblclick', {bubbles: true}))"))
    eventually("the code block's output")(log.contains("Hello from the tutorial"))
    fx {
      webView.getEngine.executeScript("getSelection().selectAllChildren(document.querySelector('h1'))")
      webView.fireEvent(new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.ENTER, false, false, false, false))
    }
    // ActionBridge.run reports a failed run in an alert that starts with failure.
    dialogSaying("failure")
  }

  @Test def job06ResetInterpreterAndClear(): Unit = {
    Await.result(console.interpretFromHTMLPane("val kept = 1"), 60.seconds)
    click("Reset interpreter")
    // resetInterpreter works in a background future, so kept can still resolve at first; once the
    // fresh interpreter is in place, the lookup fails.
    eventually("kept to be forgotten")(Try(Await.result(console.interpretFromHTMLPane("kept"), 60.seconds)).isFailure)
    click("Clear")
    eventually("an empty log")(log.isEmpty)
  }

  @Test def job07FontSizes(): Unit = {
    for (i <- items("View")) assertNotNull(i.getText, i.getAccelerator)
    val scale = fx(webView.getFontScale)
    choose("View", "HTML Font Size +")
    eventually("a bigger page font")(fx(webView.getFontScale) > scale)
    val code = edt(console.codePane.area.font.getSize2D)
    choose("View", "Code Font Size +")
    // ConsolePane.changeFontSize adds 2 points right away, for example 14 to 16, so no waiting is
    // needed here, unlike for the web view's scale.
    assertEquals(code + 2, edt(console.codePane.area.font.getSize2D), 0)
    val logSize = edt(console.logPane.area.font.getSize2D)
    choose("View", "Log Font Size -")
    assertEquals(logSize - 2, edt(console.logPane.area.font.getSize2D), 0)
  }

  @Test def job08LayoutMenu(): Unit = {
    for (view <- Seq("Wide view", "Vertical view", "Free view")) {
      choose("Layout", view)
      assertTrue(edt(item("Layout", view).isSelected))
      assertEquals(view == "Free view", frame("Code").nonEmpty)
      assertTrue(edt(all[JFXPanel](master).nonEmpty))
    }
  }

  @Test def job09PageAlertShowsDialog(): Unit = {
    fx(webView.getEngine.executeScript("alert('from the page')"))
    dialogSaying("from the page")
  }
}

/*
 * Builds a desktop tutorial window that pairs an embedded JavaFX web browser, showing bundled HTML
 * pages, with an interactive Scala interpreter console. The singleton creates the console and an
 * action bridge when it initializes. main then builds GUIComponents on the Swing thread, makes the
 * console's log pane the default output and loads the tutorial start page. GUIComponents wires
 * menus, toolbars and actions to the browser and the console, and switchToView rearranges the same
 * panels into one of three layouts. The console's evaluation hooks reach the GUI through the
 * shared gui field to show a wait cursor.
 */
package faces.tutorial

import java.awt.{ Dimension, Cursor }
import java.io.PrintWriter
import javafx.application.Platform
import javafx.embed.swing.JFXPanel
import javafx.event.EventHandler
import javafx.scene.input.{ KeyCode, KeyEvent }
import javafx.scene.layout.BorderPane
import javafx.scene.paint.Color
import javafx.scene.web.{ WebEvent, WebErrorEvent, WebView }
import javafx.scene.Scene
import javax.swing.{ JRadioButtonMenuItem, ButtonGroup, WindowConstants, RootPaneContainer }

import scalismo.faces.gui.{ GUIFrame, GUIBlock }
import scalismo.faces.utils.LanguageUtilities._

import scala.concurrent.duration._
import scala.concurrent.{ ExecutionContext, Future, Await }
import scala.concurrent.ExecutionContext.Implicits.global
import scala.util.{ Try, Failure, Success }

object SemanticMorphableModelTutorial {

  /* initialize scalismo */
  scalismo.initialize()
  
  /**
   * Stays None until main builds the components, so openURL and the console hooks go through
   * foreach and do nothing before then.
   */
  private var gui:Option[GUIComponents] = None 

  /**
   * The console exists before any GUI does. preEval and postEval set and clear the wait cursor
   * around each evaluation, and are skipped while gui is still None.
   */
  val console = InterpreterConsole(InterpreterConsoleConfig(preLoadImports = Seq.empty,interpretOnCTRLEnter = Seq.empty,
    commandHint = "//Type code here, execute with Shift+Enter\n",
    outputHint = "Results will appear here\n", 
    fontName = "Monospaced",fontSize = 16,
    preEval = () => gui.foreach(_.setWaitCursor()),postEval = () => gui.foreach(_.resetCursor()))
  )
  /**
   * Shared with the double-click code executor that initFXWebView installs on the browser.
   */
  val bridge = new ActionBridge(console)
    
  /**
   * Forwards to the GUI's openURL, so a URL requested before main has set gui is dropped.
   */
  def openURL(url:String):Unit = {
    gui.foreach(g =>
      g.openURL(url)
    )
  }

  /**
   * The whole setup runs in one runInSwing block, so gui is assigned before openURL is called;
   * otherwise the start page would be dropped.
   */
  def main(args: Array[String]) {
    scalismo.faces.gui.GUIBlock.runInSwing {
      gui = Some(new GUIComponents())
      console.logPane.makeDefault(replaceOut = true)
      openURL(getClass.getResource("/html/SemanticMorphableModelTutorial.html").toString)
    }
  }

  import ThreadHelpers._

  /**
   * GUI components and custom actions for the tutorial
   */
  class GUIComponents {
    import Actions._
    import GUIBlock._

    val masterFrame = GUIFrame("Semantic Morphable Model Tutorial")
    masterFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE)
    /**
     * Floating frames exist only in FreeView, and disposeFloatingFrames closes and clears them
     * before every layout switch.
     */
    var codeFrame: Option[GUIFrame] = None
    var consoleFrame: Option[GUIFrame] = None

    /**
     * Pressing Enter here fires loadURLInBox, and the browser's status handler rewrites this text
     * with the current location.
     */
    val urlBox = textBox(columns = 60, initialValue = "")
    urlBox.addActionListener(loadURLInBox)
    val webFXPanel: JFXPanel = withMutable(new JFXPanel()) { fxPanel =>
      fxPanel.setPreferredSize(new Dimension(600, 600))
      fxPanel.setSize(800, 700)
    }
    /**
     * The WebView is built on the JavaFX thread while this Swing thread blocks for up to 30
     * seconds. On timeout Await.result throws, and constructing GUIComponents fails.
     */
    val webView: WebView = Await.result(futureFX(initFXWebView(webFXPanel)), 30 seconds)

    val codeConsole = console.codePane.component.peer
    val outputConsole = console.logPane.component.peer
    val statusBar = label("Loading ...")

    /**
     * The three radio items share one ButtonGroup, so selecting one clears the others.
     * switchToView also selects the matching item, keeping the menu in step with layout changes
     * made from code.
     */
    private val wideViewMenu = menuItemRadio(action = switchToWideView)
    private val verticalViewMenu = menuItemRadio(action = switchToVerticalView)
    private val freeViewMenu = menuItemRadio(action = switchToFreeView)

    private val viewsOptions = withMutable(new ButtonGroup()) { bg =>
      bg.add(wideViewMenu)
      bg.add(verticalViewMenu)
      bg.add(freeViewMenu)
    }
    val viewLayoutMenu = menu("Layout", wideViewMenu, verticalViewMenu, freeViewMenu)

    val fileMenu = menu("File", menuItem(quit))
    val viewMenu = menu("View", menuItem(fontIncWeb), menuItem(fontDecWeb), menuSeparator(), menuItem(fontIncCode), menuItem(fontDecCode), menuSeparator(), menuItem(fontIncLog), menuItem(fontDecLog))
    val documentsMenu = menu(
      "Documents",
      menuItem(name = "University Homepage", action = openURL("http://www.university.example/"), accelerator = javax.swing.KeyStroke.getKeyStroke("ctrl U")),
      menuSeparator(),
      menuItem(goHome),
      tutMenuItem("How does this tutorial work?", "00_CodeTutorialReadme.html"),
      tutMenuItem("Motivation", "01_Motivation.html"),
      tutMenuItem("Segmentation Basics", "02_Segmentation.html"),
      tutMenuItem("Semantic Morphable Model", "03_Semantic_MM.html"),
      tutMenuItem("Inference / EM-like algorithm", "04_Inference.html"),
      tutMenuItem("Initialization / robust illumination estimation", "05_Initialization.html"),
      tutMenuItem("Occlusion-aware model adaptation", "06_Adaptation.html"),
      tutMenuItem("Outlook / future work", "07_Outlook.html"),
      tutMenuItem("References", "References.html")
      )

    val mainMenu = menuBar(
      fileMenu,
      viewMenu,
      documentsMenu,
      viewLayoutMenu
      )

    masterFrame.showMenu(mainMenu)
    masterFrame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE)

    /**
     * One instance is reused by every layout, with the browser below a navigation toolbar.
     * switchToView places it in whichever container the new layout builds.
     */
    val webPanel = borderLayout(
      north = toolbar("Tutorial Control", toolbarItem(action = fontIncWeb), toolbarItem(action = fontDecWeb), toolbarSeparator(),
        toolbarItem(action = goBack), toolbarItem(action = goForward), toolbarItem(action = goHome), toolbarSeparator(),
        toolbarItem(action = urlBox), toolbarItem(action = loadURLInBox)),
      center = webFXPanel
      )

    /**
     * The code pane sits above the log pane, which gets a quarter of the height. Each pane has a
     * fixed vertical toolbar on its left.
     */
    val interpreterPanel = {
      val codeToolbar = toolbar("Code tools", toolbarItem(action = runCode), toolbarItem(action = resetEnvironment), toolbarItem(action = fontIncCode), toolbarItem(action = fontDecCode))
      codeToolbar.setOrientation(javax.swing.SwingConstants.VERTICAL)
      codeToolbar.setFloatable(false)
      val consoleToolbar = toolbar("Console tools", toolbarItem(action = clearLog), toolbarItem(action = fontIncLog), toolbarItem(action = fontDecLog))
      consoleToolbar.setOrientation(javax.swing.SwingConstants.VERTICAL)
      consoleToolbar.setFloatable(false)
      borderLayout(center = verticalSplitter(borderLayout(center = codeConsole, west = codeToolbar), borderLayout(center = outputConsole, west = consoleToolbar), 0.75))
    }

    /**
     * Resolves the page name under /html/ on the classpath and loads it in the browser.
     */
    private def tutMenuItem(name: String, file: String) = menuItem(name, action = openURL(getClass.getResource("/html/" + file).toString))

    /**
     * actions are grouped here and not globally
     */
    object Actions {
      /**
       * Implicit icon set that supplies icons to the action definitions below.
       */
      implicit val icons = new Icons(Icons.Tango22)

      val quit = action("Quit", action = runInSwing(sys.exit(0)), keyStroke = javax.swing.KeyStroke.getKeyStroke("ctrl Q"))

      /**
       * Font scale is multiplied or divided by 1.1 per step: from 1.0, two increases give 1.21,
       * and one decrease from 1.1 returns to 1.0.
       */
      val fontIncWeb = action("HTML Font Size +", "Increase font size in HTML view", icon = icons.plus, action = runInFX(webView.setFontScale(webView.getFontScale * 1.1)), keyStroke = javax.swing.KeyStroke.getKeyStroke("ctrl PLUS"))
      val fontDecWeb = action("HTML Font Size -", "Decrease font size in HTML view", icon = icons.minus, action = runInFX(webView.setFontScale(webView.getFontScale / 1.1)), keyStroke = javax.swing.KeyStroke.getKeyStroke("ctrl MINUS"))
      val fontIncCode = action("Code Font Size +", "Increase font size in code view", icon = icons.plus, action = console.changeFontSize(increase = true), keyStroke = javax.swing.KeyStroke.getKeyStroke("ctrl shift PLUS"))
      val fontDecCode = action("Code Font Size -", "Decrease font size in code view", icon = icons.minus, action = console.changeFontSize(increase = false), keyStroke = javax.swing.KeyStroke.getKeyStroke("ctrl shift MINUS"))
      val fontIncLog = action("Log Font Size +", "Increase font size in log view", icon = icons.plus, action = console.changeLogFontSize(increase = true), keyStroke = javax.swing.KeyStroke.getKeyStroke("ctrl alt PLUS"))
      val fontDecLog = action("Log Font Size -", "Decrease font size in log view", icon = icons.minus, action = console.changeLogFontSize(increase = false), keyStroke = javax.swing.KeyStroke.getKeyStroke("ctrl alt MINUS"))

      val switchToWideView = action(name = "Wide view", tip = "Switch to a broad view with embedded code and console beside the tutorial", action = switchToView(WideView))
      val switchToFreeView = action(name = "Free view", tip = "Switch to a view with three individual windows", action = switchToView(FreeView))
      val switchToVerticalView = action(name = "Vertical view", tip = "Switch to a vertical view with code underneath tutorial text", action = switchToView(VerticalView))

      val loadURLInBox = action(name = "Goto URL", icon = icons.open, action = openURL(urlBox.getText))
      /**
       * Evaluates the selected code, passing the global execution context explicitly.
       */
      val runCode = action(name = "Run selected", tip = "Run selected code", icon = icons.run, action = console.executeSelectedCode()(ExecutionContext.global))
      val resetEnvironment = action(name = "Reset interpreter", tip = "Reset scala environment", icon = icons.clear, action = console.resetInterpreter())
      val clearLog = action(name = "Clear", tip = "Clear output", icon = icons.clear, action = runInSwing { console.logPane.clear() })

      /**
       * Back and Forward run the page's own JavaScript history navigation inside the engine.
       */
      val goBack = action("Back", icon = icons.back, action = runInFX(webView.getEngine.executeScript("history.back()")))
      val goForward = action("Forward", icon = icons.forward, action = runInFX(webView.getEngine.executeScript("history.forward()")))
      val goHome = action(name = "Tutorial Home", icon = icons.home, keyStroke = javax.swing.KeyStroke.getKeyStroke("ctrl H"), action = openURL(getClass.getResource("/html/SemanticMorphableModelTutorial.html").toString))
    }

    /**
     * setImplicitExit(false) keeps the JavaFX runtime alive even when no JavaFX window is open,
     * since the browser lives only inside a Swing panel.
     */
    private def initFXWebView(fxPanel: JFXPanel) = {
      Platform.setImplicitExit(false)
      val fxBrowser = new WebView()

      // On Enter, the page's current text selection is fetched through JavaScript. Try absorbs a
      // script failure or a null result, since calling toString on null throws inside Try.
      fxBrowser.setOnKeyPressed(new EventHandler[KeyEvent] {
        override def handle(event: KeyEvent): Unit = {
          if (event.getCode == KeyCode.ENTER) {
            val selectedText = Try(fxBrowser.getEngine.executeScript("window.getSelection().toString()").toString)
            for (s <- selectedText) yield {
              // Interpretation runs in a Future so the JavaFX thread is not held up; a failure is
              // reported through alert.
              Future {
                console.interpretFromHTMLPane(s).andThen {
                  case Success(_) =>
                  case Failure(f) => alert(s"failure: $f")
                }
              }
            }
          }
        }
      })

      // JavaScript alert calls from the tutorial pages are shown through the GUI's own alert.
      fxBrowser.getEngine.setOnAlert(new EventHandler[WebEvent[String]] {
        override def handle(event: WebEvent[String]): Unit = {
          alert(event.getData)
        }
      })

      // Page errors are printed to the console's log pane.
      fxBrowser.getEngine.setOnError(new EventHandler[WebErrorEvent] {
        override def handle(event: WebErrorEvent): Unit = {
          new PrintWriter(console.logPane.writer()).println(event.getMessage)
        }
      })

      // The location is read on the JavaFX thread, then the Swing widgets are updated on the Swing
      // thread, because each toolkit's components belong to its own thread.
      fxBrowser.getEngine.setOnStatusChanged(new EventHandler[WebEvent[String]] {
        override def handle(event: WebEvent[String]): Unit = {
          runInFX {
            val location = fxBrowser.getEngine.getLocation
            runInSwing {
              for (guiComponents <- gui) {
                guiComponents.urlBox.setText(location)
                guiComponents.statusBar.setText("Ok. " + location)
              }
            }
          }
        }
      })

      DoubleClickCodeExecutor.add(fxBrowser, console, bridge)

      // The browser is wrapped in a scene with a light gray background and attached to the
      // Swing-embedded panel.
      val borderPane = new BorderPane()
      borderPane.setCenter(fxBrowser)
      val scene = new Scene(borderPane, Color.LIGHTGRAY)
      fxPanel.setScene(scene)

      fxBrowser // just return the browser
    }

    private def disposeFloatingFrames(): Unit = {
      codeFrame.foreach(_.dispose())
      codeFrame = None
      consoleFrame.foreach(_.dispose())
      consoleFrame = None
    }

    /**
     * Each case disposes any floating frame, redisplays the master frame with the new layout and
     * status bar, marks the radio item and returns the state. Wide view splits the panels
     * horizontally; vertical view gives 0.7 of the split to the browser. Free view moves the
     * interpreter panel into a separate Code frame.
     */
    def switchToView(newView: GUIState): GUIState = newView match {
      case WideView => {
        disposeFloatingFrames()
        masterFrame.display(borderLayout(center = horizontalSplitter(webPanel, interpreterPanel), east = statusBar))
        wideViewMenu.item.asInstanceOf[JRadioButtonMenuItem].setSelected(true)
        WideView
      }
      case VerticalView => {
        disposeFloatingFrames()
        masterFrame.display(borderLayout(center = verticalSplitter(webPanel, interpreterPanel, 0.7), east = statusBar))
        verticalViewMenu.item.asInstanceOf[JRadioButtonMenuItem].setSelected(true)
        VerticalView
      }
      case FreeView => {
        disposeFloatingFrames()
        masterFrame.display(borderLayout(center = webPanel, east = statusBar))
        codeFrame = Some(withMutable(GUIFrame("Code")) { _.display(interpreterPanel) })
        freeViewMenu.item.asInstanceOf[JRadioButtonMenuItem].setSelected(true)
        FreeView
      }
    }

    /**
     * Loading runs on the JavaFX thread, so this can be called from Swing actions.
     */
    def openURL(url: String): Unit = runInFX {
      webView.getEngine.load(url)
    }

    // Free view is the starting layout. This call must stay below webPanel and interpreterPanel,
    // because class-body vals are initialized in order and would still be null here otherwise.
    switchToView(FreeView)

    def updateStatusMessage(status: String): Unit = runInSwing {
      statusBar.setText(status)
    }

    /**
     * Shows a visible glass pane with the wait cursor over the master frame and over the code
     * frame if one exists. resetCursor undoes this, and the console's preEval and postEval hooks
     * call the two methods as a pair.
     */
    def setWaitCursor(): Unit = runInSwing {
      val root = masterFrame.getRootPane.getTopLevelAncestor.asInstanceOf[RootPaneContainer]
      root.getGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
      root.getGlassPane.setVisible(true)
      for (code <- codeFrame) {
        val cont = code.getRootPane.getTopLevelAncestor.asInstanceOf[RootPaneContainer]
        cont.getGlassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR))
        cont.getGlassPane.setVisible(true)
      }
    }

    def resetCursor(): Unit = runInSwing {
      val root = masterFrame.getRootPane.getTopLevelAncestor.asInstanceOf[RootPaneContainer]
      root.getGlassPane.setCursor(Cursor.getDefaultCursor)
      root.getGlassPane.setVisible(false)
      for (code <- codeFrame) {
        val cont = code.getRootPane.getTopLevelAncestor.asInstanceOf[RootPaneContainer]
        cont.getGlassPane.setCursor(Cursor.getDefaultCursor)
        cont.getGlassPane.setVisible(false)
      }
    }
  }

  /**
   * Layouts accepted by switchToView; being sealed, its match covers all three.
   */
  sealed trait GUIState
  case object WideView extends GUIState
  case object FreeView extends GUIState
  case object VerticalView extends GUIState

}

package faces.tutorial

import java.awt.Font
import java.io.{ ByteArrayOutputStream, PrintStream, PrintWriter, Writer }
import javax.swing.KeyStroke

import scala.concurrent.{ ExecutionContext, Future }
import scala.swing.{ Action, ScrollPane, Swing, TextArea }
import scala.tools.nsc.Settings
import scala.tools.nsc.interpreter.{ IMain, Results }

case class InterpreterConsoleConfig(preLoadImports: Seq[String], interpretOnCTRLEnter: Seq[String],
  commandHint: String, outputHint: String, fontName: String, fontSize: Int, preEval: () => Unit, postEval: () => Unit)

/** A text area in a scroll pane; component is what the window shows. */
class ConsolePane(text: String, font: Font) {
  val area = new TextArea(text, 15, 40)
  area.font = font
  val component = new ScrollPane(area)

  def changeFontSize(increase: Boolean): Unit = area.font = area.font.deriveFont(area.font.getSize2D + (if (increase) 2 else -2))
}

class LogPane(text: String, font: Font) extends ConsolePane(text, font) {
  area.editable = false

  private def appendText(text: String): Unit = Swing.onEDT(area.append(text))

  /** Appends what is written to the pane, on the Swing thread. */
  def writer(): Writer = new Writer {
    def write(chars: Array[Char], offset: Int, length: Int): Unit = appendText(new String(chars, offset, length))
    def flush(): Unit = ()
    def close(): Unit = ()
  }

  val stream = new PrintStream(new ByteArrayOutputStream {
    override def flush(): Unit = synchronized { appendText(toString("UTF-8")); reset() }
  }, true, "UTF-8")

  def makeDefault(replaceOut: Boolean): Unit = if (replaceOut) {
    System.setOut(stream)
    System.setErr(stream)
    Console.setOut(stream)
    Console.setErr(stream)
  }

  def clear(): Unit = area.text = ""
}

/** A Scala interpreter with a code pane to type into and a log pane for its output; code runs off the Swing and FX threads. */
class InterpreterConsole(config: InterpreterConsoleConfig) {
  import config._

  val codePane = new ConsolePane(commandHint, new Font(fontName, Font.PLAIN, fontSize))
  val logPane = new LogPane(outputHint, new Font(fontName, Font.PLAIN, fontSize))
  private var interpreter: Option[IMain] = None

  bind("shift ENTER")(executeSelectedCode()(ExecutionContext.global))
  bind("ctrl ENTER")(interpretFromHTMLPane(interpretOnCTRLEnter.mkString("\n")))

  private def bind(key: String)(body: => Unit): Unit = {
    codePane.area.peer.getInputMap.put(KeyStroke.getKeyStroke(key), key)
    codePane.area.peer.getActionMap.put(key, Action(key)(body).peer)
  }

  /** The interpreter in use, made with the preloaded imports when there is none. */
  private def intp: IMain = interpreter.getOrElse {
    val settings = new Settings
    settings.usejavacp.value = true
    val fresh = new IMain(settings, new PrintWriter(logPane.writer(), true))
    interpreter = Some(fresh)
    preLoadImports.foreach(fresh.interpret)
    fresh
  }

  private def interpret(code: String)(implicit ec: ExecutionContext): Future[Unit] = Future {
    preEval()
    try synchronized {
      val result = Console.withOut(logPane.stream)(Console.withErr(logPane.stream)(intp.interpret(code)))
      logPane.stream.flush()
      if (result != Results.Success) sys.error(s"$result in: $code")
    } finally postEval()
  }

  def executeSelectedCode()(implicit ec: ExecutionContext): Future[Unit] = interpret(Option(codePane.area.selected).getOrElse(""))

  def interpretFromHTMLPane(code: String): Future[Unit] = interpret(code)(ExecutionContext.global)

  /** Earlier definitions are gone: the next code runs in a fresh interpreter. */
  def resetInterpreter(): Unit = Future(synchronized {
    interpreter.foreach(_.close())
    interpreter = None
  })(ExecutionContext.global)

  def changeFontSize(increase: Boolean): Unit = codePane.changeFontSize(increase)

  def changeLogFontSize(increase: Boolean): Unit = logPane.changeFontSize(increase)
}

object InterpreterConsole {
  def apply(config: InterpreterConsoleConfig): InterpreterConsole = new InterpreterConsole(config)
}

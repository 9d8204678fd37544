package faces.tutorial

import javafx.application.Platform

import scala.concurrent.{ Future, Promise }
import scala.util.Try

object ThreadHelpers {
  def runInFX(block: => Unit): Unit = Platform.runLater(() => block)

  /** Runs the block on the JavaFX thread and gives its result as a Future. */
  def futureFX[A](block: => A): Future[A] = {
    val result = Promise[A]()
    runInFX(result.complete(Try(block)))
    result.future
  }
}

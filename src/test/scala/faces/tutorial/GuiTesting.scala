/*
 * Helpers for GUI tests: they run a block on the Swing or JavaFX thread and wait for its value,
 * poll a condition, and find components by type or frames by title.
 */
package faces.tutorial

import java.awt.{ Component, Container, Frame }
import javafx.application.Platform
import javax.swing.SwingUtilities

import org.junit.Assert.assertTrue

import scala.concurrent.Await
import scala.concurrent.duration._
import scala.reflect.ClassTag

object GuiTesting {
  /**
   * Runs the body directly when already on the Swing thread, because invokeAndWait throws when
   * called from that thread.
   */
  def edt[A](body: => A): A = if (SwingUtilities.isEventDispatchThread) body else {
    var result: Option[A] = None
    SwingUtilities.invokeAndWait(() => result = Some(body))
    result.get
  }

  def fx[A](body: => A): A = if (Platform.isFxApplicationThread) body else Await.result(ThreadHelpers.futureFX(body), 30.seconds)

  def eventually(what: String)(condition: => Boolean): Unit = {
    val end = System.currentTimeMillis + 60000
    while (!condition) {
      assertTrue(s"timed out waiting for $what", System.currentTimeMillis < end)
      Thread.sleep(100)
    }
  }

  /**
   * Searches depth first, each component before its children; the ClassTag lets the match test T
   * at run time.
   */
  def all[T: ClassTag](c: Component): Seq[T] = (c match { case t: T => Seq(t) case _ => Nil }) ++
    (c match { case p: Container => p.getComponents.toSeq.flatMap(all[T]) case _ => Nil })

  def frame(title: String): Option[Frame] = edt(Frame.getFrames.find(f => f.getTitle == title && f.isDisplayable))
}

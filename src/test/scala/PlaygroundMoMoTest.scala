/*
 * Writes a small model in the text format that the MoMoIO stub reads, runs PlaygroundMoMo's main
 * on it, and checks the reference mesh, the landmarks and the mean of each model it keeps. A
 * second test checks that a missing file's read error reaches the caller.
 */
import java.io.File
import java.nio.file.{ Files, NoSuchFileException }

import org.junit.Assert._
import org.junit.Test

import scalismo.faces.color.RGB
import scalismo.geometry._

class PlaygroundMoMoTest {
  @Test def loadsTheModelAndTakesItApart(): Unit = {
    val file = File.createTempFile("model", ".txt")
    file.deleteOnExit()
    Files.write(file.toPath, Seq("p 0 0 0  1 0 0  0.1 0 0", "p 1 0 0  0 1 0  0 0.2 0", "p 0 1 0  0 0 1  0 0 0.3", "p 1 1 0  1 1 0  0 0 0",
      "t 0 1 2", "t 1 3 2", "l nose 0.5 0.5 1", "l chin 0.5 0 0").mkString("\n").getBytes)
    PlaygroundMoMo.main(Array(file.getPath))
    import PlaygroundMoMo._
    assertEquals(Seq((0, 1, 2), (1, 3, 2)), reference.triangles)
    assertEquals(Point[_3D](1, 1, 0), reference.pointSet.points(3))
    assertEquals(reference.pointSet.points, shapeModel.mean.data)
    assertEquals(Set("nose", "chin"), landmarks.keySet)
    assertEquals(Point[_3D](0.5, 0.5, 1), landmarks("nose").point)
    // The second p line's fourth to sixth numbers, 0 1 0, are that point's mean colour, and its
    // last three, 0 0.2 0, are its expression displacement.
    assertEquals(RGB(0, 1, 0), colorMean.data(1))
    assertEquals(Vector[_3D](0, 0.2, 0), expModel.mean.data(1))
    assertEquals(RGB.White, shpExp.color(reference.pointSet.points(0)))
  }

  @Test def missingFileStopsWithTheReadError(): Unit =
    assertThrows(classOf[NoSuchFileException], () => PlaygroundMoMo.main(Array("/nonexistent/model.txt")))
}

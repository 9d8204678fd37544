/*
 * Runs TestSimpleAPI's main against a small image file that the test writes, then with no file
 * there.
 */
package scalismo.ui.local

import java.io.File
import java.nio.{ ByteBuffer, ByteOrder }
import java.nio.file.{ Files, NoSuchFileException }
import javax.swing.JTextArea

import org.junit.Assert._
import org.junit.{ FixMethodOrder, Test }
import org.junit.runners.MethodSorters

import faces.tutorial.GuiTesting._

@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the show test runs last and leaves /tmp/vsd-0.nii for a run by hand
class TestSimpleAPITest {
  @Test def showsAndRemovesTheImageInParallel(): Unit = {
    val nifti = ByteBuffer.allocate(352 + 16).order(ByteOrder.LITTLE_ENDIAN)
    // Traced through the ImageIO stub: 348 at offset 0 and n+1 at 344 pass its check, the shorts
    // at 42 to 46 give a 2x2x2 size, type 4 reads 16-bit voxels, and the float at 108 starts them
    // at 352, so the 8 voxels fill the 16 extra bytes.
    nifti.putInt(0, 348).putShort(40, 3).putShort(42, 2).putShort(44, 2).putShort(46, 2).putShort(70, 4).putFloat(108, 352)
    "n+1".getBytes.zipWithIndex.foreach { case (b, i) => nifti.put(344 + i, b) }
    Files.write(new File("/tmp/vsd-0.nii").toPath, nifti.array)
    TestSimpleAPI.main(Array())
    eventually("an empty group")(frame("ScalismoUI").exists(f => edt(all[JTextArea](f).head.getText) == "group: "))
  }

  @Test def missingFileStopsWithTheReadError(): Unit = {
    Files.deleteIfExists(new File("/tmp/vsd-0.nii").toPath)
    assertThrows(classOf[NoSuchFileException], () => TestSimpleAPI.main(Array()))
  }
}

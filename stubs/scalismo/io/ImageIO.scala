// Stand-in for scalismo's image reader: reads a 3D scalar image from a NIfTI-1 file (.nii, either byte order).
package scalismo.io

import java.io.File
import java.nio.{ ByteBuffer, ByteOrder }
import java.nio.file.Files

import scala.util.Try

import scalismo.geometry._3D
import scalismo.image.DiscreteScalarImage

object ImageIO {
  /** A missing file, or one that is not NIfTI-1 or holds a data type it does not know, gives a Failure. */
  def read3DScalarImage[S](file: File)(implicit scalar: Numeric[S]): Try[DiscreteScalarImage[_3D, S]] = Try {
    val bytes = Files.readAllBytes(file.toPath)
    val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
    if (buffer.getInt(0) != 348) buffer.order(ByteOrder.BIG_ENDIAN)
    require(buffer.getInt(0) == 348 && new String(bytes, 344, 3, "US-ASCII") == "n+1", s"$file is not a NIfTI-1 file")
    val size = (1 to 3).map(i => buffer.getShort(40 + 2 * i).toInt)
    val spacing = (1 to 3).map(i => buffer.getFloat(76 + 4 * i).toDouble)
    val origin = (0 to 2).map(i => buffer.getFloat(268 + 4 * i).toDouble)
    val offset = buffer.getFloat(108).toInt
    val voxel: Int => Double = buffer.getShort(70) match {
      case 2 => i => bytes(offset + i) & 0xff
      case 4 => i => buffer.getShort(offset + 2 * i)
      case 8 => i => buffer.getInt(offset + 4 * i)
      case 16 => i => buffer.getFloat(offset + 4 * i)
      case 64 => i => buffer.getDouble(offset + 8 * i)
      case 256 => i => bytes(offset + i)
      case 512 => i => buffer.getShort(offset + 2 * i) & 0xffff
      case other => throw new IllegalArgumentException(s"NIfTI data type $other is not supported")
    }
    DiscreteScalarImage[_3D, S](size, spacing, origin, (0 until size.product).map(i => scalar.fromInt(voxel(i).toInt)))
  }
}

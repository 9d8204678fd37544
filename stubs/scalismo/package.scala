// Stand-in for the scalismo library's initialize: the stand-ins have no native libraries to load.
package object scalismo {
  def initialize(megabytes: Long = 0L): Unit = ()
}

// Stand-in for the scalismo-faces shading parameters: PlaygroundMoMo takes the default.
package scalismo.faces.parameters

case class Shading()

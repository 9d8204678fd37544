package faces.tutorial

object SemanticMorphableModelTutorial {
  import SemanticMorphableModelTutorial_2.GUIComponents

  /* initialize scalismo */
  scalismo.initialize()
  
  /**
   * Stays None until main builds the GUI, so the cursor hooks and openURL do nothing before then.
   */
  private var gui:Option[GUIComponents] = None 

  val console = InterpreterConsole(InterpreterConsoleConfig(preLoadImports = Seq.empty,interpretOnCTRLEnter = Seq.empty,
    commandHint = "//Type code here, execute with Shift+Enter\n",
    outputHint = "Results will appear here\n", 
    fontName = "Monospace",fontSize = 16,
    preEval = () => gui.foreach(_.setWaitCursor()),postEval = () => gui.foreach(_.resetCursor()))
  )
  val bridge = new ActionBridge(console)
    
  def openURL(url:String):Unit = {
    gui.foreach(g =>
      g.openURL(url)
    )
  }

  def main(args: Array[String]) {
    scalismo.faces.gui.GUIBlock.runInSwing {
      gui = Some(new GUIComponents())
      console.logPane.makeDefault(replaceOut = true)
      // getResource returns null if the page is missing from the classpath, and toString then
      // throws NullPointerException.
      openURL(getClass.getResource("/html/SemanticMorphableModelTutorial.html").toString)
    }
  }
}

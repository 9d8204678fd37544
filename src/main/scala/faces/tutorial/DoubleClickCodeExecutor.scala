package faces.tutorial

import javafx.concurrent.Worker
import javafx.scene.web.WebView
import netscape.javascript.JSObject

object DoubleClickCodeExecutor {
  /**
   * After each page load the page gets the bridge, a double-click on a code block hands its text to it, and the
   * status changes to the page's location, which the window's status bar and URL box show.
   * The page holds the bridge weakly: the caller keeps it.
   */
  def add(webView: WebView, console: InterpreterConsole, bridge: ActionBridge): Unit =
    webView.getEngine.getLoadWorker.stateProperty.addListener((_, _, state: Worker.State) =>
      if (state == Worker.State.SUCCEEDED) {
        webView.getEngine.executeScript("window").asInstanceOf[JSObject].setMember("bridge", bridge)
        webView.getEngine.executeScript(
          "window.status = location.href; document.addEventListener('dblclick', function(e) { var p = e.target.closest('pre'); if (p) bridge.run(p.textContent); })")
      })
}

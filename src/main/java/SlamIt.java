/*
 * Builds the game canvas on the first startApp and starts it; later startApp calls keep it, and
 * destroyApp ends the MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class SlamIt extends MIDlet {
	private maincanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new maincanvas(Display.getDisplay(this), this);
			canvas.start();
		}
	}
	protected void pauseApp() {
	}
	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}

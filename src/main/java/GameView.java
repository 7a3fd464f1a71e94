/*
 * Base canvas that runs the game loop on its own thread at a fixed rate. Each pass calls update,
 * then render and a full-screen flush if renderEnabled, then sleeps out the rest of the frame.
 * Subclasses override update and render; stop ends the loop and then the app is destroyed.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public class GameView extends GameCanvas implements Runnable, Layout {

	public boolean running; // индикатор работы потока анимации

	private int frameDelayMs;

	public int backgroundColor = 0;

	public boolean renderEnabled = true;

	public GameView() {
		super(false);
		running = false;
		frameDelayMs = 100;

	}

	// установка частоты перерисовки графического поля, по умолчанию: 10 fps
	public final void setFrameRate(int fps) {
		// Integer division: 25 fps gives 40 ms, and 0 fps throws ArithmeticException.
		frameDelayMs = 1000 / fps;
	}

	public final void start() {

		running = true; // запускаем поток
		new Thread(this).start();
	}

	public final void stop() {
		running = false;
	}

	// обычный цикл отрисовки и просчета физических расчетов
	public final void run() {
		Graphics g = getGraphics();

		while (running) {
			long tmInit = System.currentTimeMillis();

			update();

			 if (renderEnabled) {
			 render(g);
			 flushGraphics(0,0,240,320);
			 }

			int tmDelay = (int) (System.currentTimeMillis() - tmInit);
			// A frame that takes longer than the delay skips the sleep, so the loop slows down
			// instead of catching up.
			if (tmDelay < frameDelayMs) {
				try {
					Thread.sleep(frameDelayMs - tmDelay);
				} catch (InterruptedException ex) {
				}
			}
		}
		// Runs once the loop sees running false, ending the MIDlet through GM.instance.
		exitApp();
	}

	private static void exitApp() {

		GM.instance.notifyDestroyed();
	}

	public void update() {
	}

	public void render(Graphics g) {
	}
}

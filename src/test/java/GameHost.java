import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;

import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Запуск мидлета GM в MicroEmulator без окна, клавиши и чтение состояния игры.
 * Классы игры грузит загрузчик мидлета, как в окне: каждый запуск - заново,
 * RMS (в памяти) остается между запусками одного эмулятора.
 */
public abstract class GameHost {
	/**
	 * midlet and canvas are static, so they carry over between tests; a null canvas means no game
	 * is running and startHost skips stopping one.
	 */
	static MIDlet midlet;
	static Object canvas;

	// каждый тест - новый эмулятор с пустой RMS
	@Before
	public void startHost() throws Exception {
		if (canvas != null)
			stopGame();
		// The emulator runs without a window; "GM" is the midlet class that attach waits for.
		Headless.main(new String[] { "--propertiesjad", "target/MarsGame.jad", "GM" });
		attach();
	}

	static void stopGame() throws Exception {
		invoke(canvas, "stop");
		// Wait until the bridge stops reporting this midlet, so the next attach cannot pick up the
		// old instance.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	// выход из игры и новый запуск в том же эмуляторе
	static void restart() throws Exception {
		stopGame();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		attach();
	}

	private static void attach() throws Exception {
		// The new midlet must differ from the previous one, or right after a restart the old
		// instance would be taken before it is replaced.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != null && MIDletBridge.getCurrentMIDlet() != midlet
				&& MIDletBridge.getCurrentMIDlet().getClass().getName().equals("GM"));
		midlet = MIDletBridge.getCurrentMIDlet();
		waitFor(() -> get(midlet.getClass(), "display") != null);
		canvas = get(midlet, "gameView");
		// Tests start from state 0, the menu.
		waitFor(() -> state() == 0);
	}

	static Class<?> cls(String name) {
		try {
			// Game classes must come from the midlet's own loader; the same name loaded by the
			// test loader is a separate class with separate static fields.
			return midlet.getClass().getClassLoader().loadClass(name);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	// поле объекта или статическое поле класса
	static Object get(Object target, String name) {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		// getDeclaredField sees one class only, so walk up the superclasses; a field found nowhere
		// fails the test.
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("нет поля " + name);
	}

	static int num(Object target, String name) {
		return ((Number) get(target, name)).intValue();
	}

	static Object invoke(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
		// Only public methods are searched, matched by name and argument count; the first match
		// wins, so overloads with equal counts are ambiguous.
		for (java.lang.reflect.Method m : c.getMethods())
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length)
				return m.invoke(target instanceof Class ? null : target, args);
		throw new AssertionError("нет метода " + name);
	}

	static int state() {
		return num(canvas, "state");
	}

	static Object menu() {
		return get(canvas, "menu");
	}

	static int screen() {
		return num(menu(), "screen");
	}

	static int focus() {
		return num(menu(), "focus");
	}

	// нажатие клавиши через дисплей хозяина; игра берет одну клавишу за кадр
	static void key(int code) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
		display.keyPressed(code);
		CountDownLatch delivered = new CountDownLatch(1);
		// callSerially runs after the queued events, so the await returns once the press has been
		// delivered to the canvas.
		display.getDisplay().callSerially(delivered::countDown);
		delivered.await();
		// Wait until pendingKey reads -144 again before the next key; the sleep gives the frame
		// time to act on it.
		waitFor(() -> num(canvas, "pendingKey") == -144);
		Thread.sleep(150);
	}

	// пункт главного меню: стрелкой вправо до нужного, затем выбор
	static void choose(int item) throws Exception {
		while (focus() != item)
			key(-4);
		waitFor(() -> state() == 0);
		key(-5);
	}

	// экран меню с пунктом item; выход с него - клавишей back
	static void openScreen(int item) throws Exception {
		choose(item);
		waitFor(() -> state() == 0 && screen() == item);
	}

	static void back(int code) throws Exception {
		key(code);
		waitFor(() -> state() == 0 && screen() == 0);
	}

	// RMS через SaveStorage игры
	static byte[] record(String name) throws Exception {
		return (byte[]) invoke(cls("SaveStorage"), "loadRecord", name);
	}

	static void saveRecord(String name, byte... data) throws Exception {
		invoke(cls("SaveStorage"), "saveRecord", name, data);
	}

	// новая игра из меню: номер уровня, загрузка, «старт», любая клавиша
	static void newGame() throws Exception {
		choose(0);
		startLevel();
	}

	static void startLevel() throws Exception {
		waitFor(() -> state() == 4);
		key(-5);
		waitFor(() -> state() == 5);
	}

	// игра за игрока: идущую собаку - бегом прочь, пока не выполнится условие
	static void play(int seconds, Condition until) throws Exception {
		pressDogs(seconds, 1, until);
	}

	// игра против марсиан: стоящую собаку - в путь
	static void guard(int seconds, Condition until) throws Exception {
		pressDogs(seconds, 0, until);
	}

	private static void pressDogs(int seconds, int dogState, Condition until) throws Exception {
		waitFor(seconds, () -> {
			Object[] dogs = (Object[]) get(canvas, "dogs");
			// dogCount and the state are re-read on each pass, and pressing stops once the level
			// leaves state 5, so no digit lands on the next screen.
			for (int i = 0; i < num(canvas, "dogCount") && state() == 5; i++)
				if (num(dogs[i], "state") == dogState)
					key(49 + i);
			return until.holds();
		});
	}

	// сохраненная игра: уровень и счет, затем перезапуск и «Продолжить»
	static void continueGame(int level, int score) throws Exception {
		// The score is stored in two bytes base 128: 2500 becomes 19 and 68. Both bytes stay
		// within 0..127 only for scores below 16384.
		saveRecord("game", (byte) level, (byte) (score / 128), (byte) (score % 128));
		restart();
		choose(7);
		startLevel();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitFor(Condition c) throws Exception {
		waitFor(20, c);
	}

	static void waitFor(int seconds, Condition c) throws Exception {
		// The condition is tested before the deadline, so one that already holds returns at once;
		// otherwise it is polled every 20 ms.
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("не дождались за " + seconds + " с");
			Thread.sleep(20);
		}
	}
}

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Falling alien driven by a per-tick state machine: -1 hidden, 0 appearing, 1 to 3 falling, 4
 * cracking, 5 gone, 6 leaving toward the top-left corner.
 */
public final class Alien implements GameConfig {
	// дополнительные игровые поля
	private int posX = 0, posY = 0;
	private boolean visible = false;
	private int state = -1;// состояние инопланетянина или текущие ОПЕРАЦИИ - новый/без жизни?,появление,падение,
												// зарезан,пропал
	private static Image image;
	public static int nextTrajectory = 0;
	public int trajectory;
	public static int spawnTimer = 50;
	public static boolean spawnReady = false;
	public static boolean spawnFlag = false;
	public static boolean finalFlag = false;
	public static int spawnCount = 0;
	public static int fallOffset = 0;
	public int animTick = 0;
	private int animIndex = -1;
	private int frameTotal = 1;
	private int frameStep = 0;
	private int repeatCount = 0;

	static {
		try {
			// If loading fails, image stays null and paint draws nothing, while the state machine
			// still runs.
			image = Image.createImage("/img/alien.png");
		} catch (Exception ex) {
			System.out.println("alien Image creating Exception");
		}
	}

	/**
	 * The argument is not used; each new alien takes the next trajectory through reset().
	 */
	public Alien(int n) {
		reset();
	}

	/** восстановление инопланетянина в начальное состояние */
	public final void reset() {
		// Clearing animIndex first makes setAnimation(0) reload frameTotal and rewind frameStep
		// even if animation 0 was already set.
		animIndex = -1;
		// After reset the alien stays hidden until state is set to 0.
		state = -1;
		setAnimation(0);// появление

		// Trajectories are handed out in turn as 0, 1, 2, 0, …
		trajectory = nextTrajectory;
		nextTrajectory++;
		if (nextTrajectory > 2) {
			nextTrajectory = 0;
		}
		animTick = 0;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Геттеры и Сеттеры
	// //////////////////////////////////////////////////////////////////////////////////////
	public final int getPosX() {
		return posX;
	}

	public final int getPosY() {
		return posY;
	}

	/** получение ширины полученного спрайта */
	public final int getWidth() {
		return alienSizes[animIndex][0];
	}

	/** получение высоты полученного спрайта */
	public final int getHeight() {
		return alienSizes[animIndex][1];
	}

	/** перемещение */
	private void move(int dx, int dy) {
		posX += dx;
		posY += dy;
	}

	/** установка текущего положения инопланетянина */
	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}

	/** указание последовательности кадров анимации */
	private void setAnimation(int index) {
		// Called on every tick, so the sequence is only rewound when the index actually changes.
		if (index != this.animIndex) {
			this.animIndex = index;
			this.frameTotal = animFrames[this.animIndex].length;
			frameStep = 0;
		}
	}

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void update() {
		switch (state) {
		case -1:
			visible = false;
			break;

		case 0:
			setAnimation(0);// появление
			visible = true;
			// Appearance ends only when advanceFrame reports a finished sequence, so loopFlags[0]
			// must be 1.
			if (advanceFrame()) {
				state = 1;
				setAnimation(1);
				Alien.spawnFlag = true;
			}

			break;
		case 1:
			setAnimation(1);// падение
			visible = true;
			advanceFrame();
			// по Y движение всегда, по X - по траектории
			move(0, 1);
			animTick++;

			// накопилось нужное число тиков
			if (animTick >= stepTable[trajectory][1]) {

				// смещение по X по траектории
				move(stepTable[trajectory][0], 0);
				animTick = 0;
			}

			// если достигли границы - переход в следующее состояние падения
			if (this.getPosY() >= levelThresholds[0]) {
				state = 2;
				animTick = 0;
			}

			break;
			
		case 2:
			// тип 2
			setAnimation(2);// падение
			visible = true;
			advanceFrame();
			move(0, 1);
			animTick++;
			// накопилось нужное число тиков
			if (animTick >= stepTable[trajectory][1]) {
				move(stepTable[trajectory][0], 0);
				animTick = 0;
			}

			// если достигли границы - переход в следующее состояние падения
			if (this.getPosY() >= levelThresholds[1]) {
				state = 3;
				animTick = 0;

			}
			break;

		case 3:
			
			// тип 3
			setAnimation(3);// падение
			visible = true;
			advanceFrame();
			move(0, 1);
			animTick++;
			// накопилось нужное число тиков
			if (animTick >= stepTable[trajectory][1]) {
				move(stepTable[trajectory][0], 0);
				animTick = 0;
			}

			// если достигли конца-переход в след сост-раскалывание
			if (this.getPosY() >= levelThresholds[2] + fallOffset) {
				state = 4;
				animTick = 0;

			}
			break;

		case 4:
			setAnimation(4);// раскалывание
			visible = true;
			if (advanceFrame()) {
				state = 5;
				Alien.finalFlag = true;
			}
			break;

		case 5:
			visible = false;// пропал

			break;

		case 6:

			setAnimation(5);// движение к верхнему левому углу, пока не уйдёт за экран
			visible = true;
			move(-1, -1);

			// Both coordinates must be negative, so the alien keeps moving until it is off the top
			// and off the left.
			if (this.getPosX() < 0 && this.getPosY() < 0) {
				state = -1;
			}                                       

			break;

		}
	}

	/** отсчёт времени до следующего появления */
	public static void tickSpawnTimer() {
		spawnTimer++;
		// The first spawn comes 105 ticks after start, because the timer begins at 50; later ones
		// come every 155 ticks.
		if (spawnTimer >= 155) {
			spawnTimer = 0;
			spawnReady = true;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Прорисовка
	// //////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Продвижение к следующему фрейму анимации. Возвращает true, когда
	 * завершена последовательность, после которой нужен переход.
	 */
	private boolean advanceFrame() {
		repeatCount++;
		if (repeatCount >= frameCounts[animIndex]) {
			repeatCount = 0;
			frameStep++;
			if (frameStep >= frameTotal) {
				frameStep = 0;

				// Index 5 never reports an end, so state 6 ends only by position.
				if ((loopFlags[animIndex] == 1) && (animIndex < 5)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Прорисовка текущего кадра инопланетянина */

	public final void paint(Graphics g) {
		try {

			if (visible && image != null) {
				g.drawRegion(image, frameRects[animFrames[animIndex][frameStep]][0],
						frameRects[animFrames[animIndex][frameStep]][1],
						frameRects[animFrames[animIndex][frameStep]][2],
						frameRects[animFrames[animIndex][frameStep]][3],
						Sprite.TRANS_NONE, this.getPosX(), this.getPosY(),
						0);
			}
		} catch (Exception ex) {
			System.out.println("exception durion drawing alien");
		}
	}
    
}

/*
 * Models one numbered dog as a state machine. setState asks for a behaviour; states 2, 3, 4 and 6
 * then play until they end and fall back to standing. Each update picks an animation sequence as a
 * base index plus zone (0 to 2, taken from the vertical position), moves the dog and advances
 * frames. paint chooses one of three sheets by state. moved, calm and barkCounter are static, so
 * all dogs share them. reset must run before update or paint, because sequenceIndex starts at -1.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Dog implements GameData {
	private static Image standImage;
	private static Image walkImage;
	private static Image runImage;
	private static Image numberImage;

	/**
	 * Set to true by every move and setPosition of any dog; no code here clears it.
	 */
	public static boolean moved = false;

	private int posX = 50, posY = 50;

	/**
	 * Only cleared, by tickBark once barkCounter reaches 10.
	 */
	public static boolean calm = false;
	// направление
	public int facing = 2;
	// зона
	public int zone = 0;
	// текущее состояние
	private int state = 0;
	// анимация
	private int sequenceIndex = -1;
	// анимация
	private int frameCount = 1;
	// анимация
	private int frameStep = 0;// какой кадр рисовать в данный момент

	/**
	 * Counts ticks spent on the current frame, compared against frameTicks for that frame.
	 */
	private int tickCounter = 0;// счетчик анимации
	/**
	 * One-based; spawnPoints and numberRanges are indexed with dogNumber - 1.
	 */
	private int dogNumber = 0;// номер собаки

	public static int barkCounter = 0;// по достижении 10 собака перестаёт быть спокойной

	public boolean hit = false;

	static {
		try {
			standImage = Image.createImage("/img/dog1.png");
		} catch (Exception ex) {
			System.out.println("dog Image creating Exception");
			ex.printStackTrace();
		}

		try {
			walkImage = Image.createImage("/img/dog2.png");
		} catch (Exception ex) {
			System.out.println("dog 2 Image creating Exception");
		}
		try {
			runImage = Image.createImage("/img/dog3.png");
		} catch (Exception ex) {
			System.out.println("dog 3 Image creating Exception");
		}

		try {
			numberImage = Image.createImage("/img/dognum.png");
		} catch (Exception ex) {
			System.out.println("dog Number Image creating Exception");
		}
	}

	// конструктор собаки
	public Dog(int num) {
		// For example, Dog(0) becomes dog 1 and uses row 0 of spawnPoints and numberRanges.
		dogNumber = num + 1;
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// Перемещение
	// //////////////////////////////////////////////////////////////////////////////////////

	public final void reset() {

		// Resetting to -1 makes the following setSequence reload frameCount even when the index
		// has not changed.
		sequenceIndex = -1;
		frameStep = 0;
		// The position is set before the sequence, so zone already matches the spawn point when 0
		// + zone is chosen.
		this.setPosition(spawnPoints[dogNumber - 1][0], spawnPoints[dogNumber - 1][1]);
		this.setSequence(0 +this.zone);
		// facing is passed straight to drawRegion as the transform in several states; 2 is
		// Sprite.TRANS_MIRROR and 0 is TRANS_NONE.
		this.facing = 2;// задаётся направление появления (вправо)
		this.state = 0;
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

	public final int getWidth() {
		// The hitbox follows the current sequence, so width changes with animation and zone.
		return hitboxSizes[sequenceIndex][0];
	}

	public final int getHeight() {
		return hitboxSizes[sequenceIndex][1];
	}

	/**
	 * For example, y below zoneBorders[1] gives zone 0, y above zoneBorders[2] gives zone 2, and
	 * anything else gives zone 1.
	 */
	private void updateZone() { // в какой зоне обитания сейчас находится
								// собака?
		zone = (getPosY() < zoneBorders[1]) ? 0 : (getPosY() > zoneBorders[2]) ? 2 : 1;
	}

	private void move(int dx, int dy) {
		posX += dx;
		posY += dy;
		// Zone is recomputed after every move, so the next setSequence picks the row for the new
		// height.
		updateZone();
		moved = true;
	}

	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
		updateZone();
		moved = true;
	}

	public final void setSequence(int index) {
		// Asking for the current sequence again keeps frameStep, so calling this every tick does
		// not restart the animation. tickCounter is not reset here.
		if (index != this.sequenceIndex) {
			this.sequenceIndex = index;
			this.frameCount = animationFrames[this.sequenceIndex].length;
			frameStep = 0;
		}
	}

	/**
	 * Returns true only on the tick that finishes the last frame and wraps to frame 0. For
	 * example, with frame ticks {2, 3}, ticks 1 and 2 show frame 0, ticks 3 to 5 show frame 1, and
	 * tick 5 returns true.
	 */
	private boolean advanceFrame() {
		tickCounter++;
		if (tickCounter >= frameTicks[sequenceIndex][frameStep]) {
			tickCounter = 0;
			frameStep++;

			if (frameStep >= frameCount) {
				frameStep = 0;
				return true;

			}
		}
		return false;
	}

	/**
	 * Pushes the dog back inside a side margin that shrinks as y grows toward 217. At y=217 the
	 * margin is 0; at y=100 it is (217-100)/3 = 39.
	 */
	private void keepInBounds() { // не давать собаке уйти за грани экрана
		int margin = (217 - getPosY()) / 3;
		if (getPosX() <= margin) {
			this.facing = 2;

			this.setPosition(margin, getPosY());
		}
		// Uses getWidth of the current sequence, so it must run after setSequence.
		if (getPosX() + getWidth() >= 240 - margin) {
			this.facing = 0;
			this.setPosition(240 - margin - getWidth(), getPosY());
		}
	}

	// обновление прогресса текущей анимации
	// !!!систему анимации здесь используем иначе, затруднение в том,что нет
	// четкого перехода из одного состояния в другое
	public final void update() {

		// Most states set their sequence every tick, so a zone change from movement switches the
		// sprite row at once.
		switch (state) {
		case 0: // стоит
			setSequence(0 +this.zone); // стоит
			break;
		case 1: // идёт строением 1 (индекс 3,4,5)
			setSequence(3 +this.zone); // идёт

			// проверить если близко к гран экр(см ух 1/3)-идти в другую
			// сторону,иначе
			// продолж движ

			int margin = (217 - getPosY()) / 3;
			if (this.facing == 0) {
				// Walks at 3 pixels per tick when complexity is above 0, otherwise 2.
				move(MarsGameCanvas.complexity > 0 ? -3 : -2, 0);

				// Walking only flips facing at the margin; it does not clamp the position.
				if (getPosX() <= margin) {
					this.facing = 2;
				}
			} else {
				move(MarsGameCanvas.complexity > 0 ? 3 : 2, 0);

				if (getPosX() + getWidth() >= 240 - margin) {
					this.facing = 0;
				}
			}
			advanceFrame();
			break;
		case 2: // гавкает строением 2 (индекс 6,7,8)
			setSequence(6 +this.zone); // гавкает

			// A bark plays once, then the dog stands and is pulled back inside the margins.
			if (advanceFrame()) {
				state = 0; // переключаемся в состояние стояния
				setSequence(0 +this.zone); // стоит (переключаемся в состояние
													// стояния)
				keepInBounds();
			}
			break;
		case 3: // бежит (индекс 9,10,11)

			// advanceFrame runs before setSequence here, so the first tick in this state counts
			// against the previous sequence's frame timing.
			if (!advanceFrame()) {

				setSequence(9 +this.zone); // бежит

				margin = (217 - getPosY()) / 3;
				if (this.facing == 0) {
					// When running, facing 0 moves right by 4. It switches to attack once the
					// dog's centre passes the right margin.
					if (getPosX() + getWidth() / 2 <= 240 - margin) {
						move(4, 0);
					} else {
						state = 4; // атакует
						setSequence(12 +this.zone); // переключаемся в состояние атаки
					}
				} else {
					if (getPosX() >= margin) {
						move(-4, 0);
					} else {
						state = 4; // атакует
						setSequence(12 +this.zone); // переключаемся в состояние атаки
					}
				}
			} else {
				state = 4; // атакует
				setSequence(12 +this.zone); // переключаемся в состояние атаки
			}
			break;
		case 4: // атакует (индекс 12,13,14)
			if (!advanceFrame()) {
				setSequence(12 +this.zone); // атакует
			} else {
				state = 0; // переключаемся в состояние стояния
				setSequence(0 +this.zone); // стоит
			}
			break;
		case 5: // скрывается
			// Hiding uses sequence 15 with no zone offset, and update never leaves state 5.
			setSequence(15); // скрывается
			advanceFrame();
			break;
		case 6: // подбегает (индекс 16,17,18)
			setSequence(16 +this.zone); // подбегает

			if (advanceFrame()) {
				state = 0; // переключаемся в состояние стояния
				setSequence(0 +this.zone); // стоит (переключаемся в состояние
													// стояния)
				keepInBounds();
			}
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// состояние собаки
	// //////////////////////////////////////////////////////////////////////////////////////
	public final int getState() {
		return state;
	}

	/**
	 * Requests are ignored while the dog is in state 2, 3, 4 or 6, but 5 is always applied. For
	 * example, in state 3, setState(1) does nothing and setState(5) takes effect.
	 */
	public final void setState(int state) {
		// State 0 ,1 -какой= тот и подхватит
		if (this.state != 3 && this.state != 2 && this.state != 6 && this.state != 4) {
			this.state = state;
		}

		// скрытие устанавливается всегда
		if (state == 5) {
			this.state = 5;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	// прорисовка
	// //////////////////////////////////////////////////////////////////////////////////////

	public static void resetBarkCounter() {
		barkCounter = 0;
	}

	/**
	 * After 10 calls calm becomes false. resetBarkCounter clears the count but does not set calm
	 * back.
	 */
	public static void tickBark() {
		barkCounter++;
		if (barkCounter >= 10) {
			calm = false;
		}
	}

	/** прорисовка собаки */
	public final void paint(Graphics g) {
		try {
			// States 0 and 1 use standImage, 2 to 5 use walkImage, and 6 uses runImage. The
			// transform is facing itself, a flip computed from facing, or none for state 5.
			switch (state) {
			case 0: // стоит
			case 1: // идёт
				if (standImage != null) {
					// The fifth dogRects column is a vertical offset added to posY for this frame.
					g.drawRegion(standImage, dogRects[animationFrames[sequenceIndex][frameStep]][0],
							dogRects[animationFrames[sequenceIndex][frameStep]][1],
							dogRects[animationFrames[sequenceIndex][frameStep]][2],
							dogRects[animationFrames[sequenceIndex][frameStep]][3], this.facing, getPosX(),
							getPosY() + dogRects[animationFrames[sequenceIndex][frameStep]][4],
							0);
				}
				break;

			case 2: // гавкает
				// Barking mirrors when facing is 0, while states that pass facing directly mirror
				// when it is 2.
				int flip = (this.facing == 0) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
				if (walkImage != null) {
					g.drawRegion(walkImage, dogRects[animationFrames[sequenceIndex][frameStep]][0],
							dogRects[animationFrames[sequenceIndex][frameStep]][1],
							dogRects[animationFrames[sequenceIndex][frameStep]][2],
							dogRects[animationFrames[sequenceIndex][frameStep]][3], flip, getPosX(),
							getPosY() + dogRects[animationFrames[sequenceIndex][frameStep]][4],
							0);
				}
				break;
			case 3: // бежит

			case 4: // атакует
				if (walkImage != null) {
					g.drawRegion(walkImage, dogRects[animationFrames[sequenceIndex][frameStep]][0],
							dogRects[animationFrames[sequenceIndex][frameStep]][1],
							dogRects[animationFrames[sequenceIndex][frameStep]][2],
							dogRects[animationFrames[sequenceIndex][frameStep]][3], this.facing, getPosX(),
							getPosY() + dogRects[animationFrames[sequenceIndex][frameStep]][4],
							0);
				}
				break;
			case 5: // скрывается
				if (walkImage != null) {
					g.drawRegion(walkImage, dogRects[animationFrames[sequenceIndex][frameStep]][0],
							dogRects[animationFrames[sequenceIndex][frameStep]][1],
							dogRects[animationFrames[sequenceIndex][frameStep]][2],
							dogRects[animationFrames[sequenceIndex][frameStep]][3], Sprite.TRANS_NONE, getPosX(),
							getPosY() + dogRects[animationFrames[sequenceIndex][frameStep]][4],
							0);
				}
				break;
			case 6: // подбегает (индекс 16,17,18)
				int flip1 = (this.facing == 0) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
				if (runImage != null) {
					g.drawRegion(runImage, dogRects[animationFrames[sequenceIndex][frameStep]][0],
							dogRects[animationFrames[sequenceIndex][frameStep]][1],
							dogRects[animationFrames[sequenceIndex][frameStep]][2],
							dogRects[animationFrames[sequenceIndex][frameStep]][3], flip1, getPosX(),
							getPosY() + dogRects[animationFrames[sequenceIndex][frameStep]][4],
							0);
				}
				break;
			}
			// номер собаки над ней, кроме состояния скрытия
			if (numberImage != null && state != 5) {
				// The 13-pixel-tall number badge starts at the dog's horizontal centre and sits 13
				// pixels above the frame's top.
				g.drawRegion(numberImage, numberRanges[dogNumber - 1][0], 0, numberRanges[dogNumber - 1][1], 13,
						Sprite.TRANS_NONE, getPosX() + getWidth() / 2,
						getPosY() + dogRects[animationFrames[sequenceIndex][frameStep]][4] - 13,
						0);
			}
		} catch (Exception e) {
			// Any exception skips the rest of this dog's drawing for the frame.
			System.out.println("exception durion drawing dog");
		}
	}
}

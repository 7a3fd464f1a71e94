/*
 * Animates and draws a girl figure with an interchangeable hairstyle laid over it, driven by a
 * small level state machine. increaseLevel raises the level up to 3, and update then advances both
 * a countdown and the frame animation for the current state; when the countdown runs out the level
 * falls back by one. Frame sequences, durations, source rectangles and hair offsets come from the
 * SpriteData tables. paint reads the current group and frame and draws the body first, then the
 * hair on top.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GirlSprite implements SpriteData {

	// Изображение девушки
	private Image girlImage;

	// Изображение прически
	private Image hairImage;
	/**
	 * Anchor point of the figure; every body and hair frame is drawn here plus the per-frame
	 * offsets taken from spriteRects.
	 */
	private int baseX = 82;
	private int baseY = 235;
	// Вертикальное смещение, зависящее от прически
	private int hairOffsetY = 0;

	public int state = 0;
	private int animSet = 0;
	private int hairStyle;

	private int frameCount = 1;
	private int frameIndex = 0;
	private int frameTicks = 0;

	public int waitTicks = 0;
	public int level = 0;

	public boolean moving = false;

	public boolean cycleDone = false;

	/**
	 * Set once level 3 has lasted more than 50 updates; within this class only setHairStyle clears
	 * it again.
	 */
	public boolean finished = false;

	// Конструктор
	public GirlSprite() {
		// Создание изображения девушки
		try {
			girlImage = Image.createImage("/img/girl.png");
		} catch (Exception e) {
			System.out.println("girl Image creating Exception");
		}
	}

	// Присвоить новую прическу
	public final void setHairStyle(int style) {
		// Resets all progress, so a new hairstyle always starts at level 0 in the idle state.
		animSet = 0;
		frameIndex = 0;
		frameTicks = 0;
		waitTicks = 0;
		level = 0;
		moving = false;
		cycleDone = false;
		finished = false;
		state = 0;
		try {
			this.hairStyle = style;
			// style is zero-based but the file names start at 1, so style 0 loads hair1.png.
			hairImage = Image.createImage("/img/hair" + (String.valueOf(style + 1)) + ".png");
		} catch (Exception e) {
			System.out.println("girl hair Image creating Exception");
		}

		// Lifts the whole figure for taller hairstyles; for example, style 1 draws body and hair
		// 10 px higher.
		switch (style) {
		case 0:
			this.hairOffsetY = 0;
			break;
		case 1:
			this.hairOffsetY = -10;
			break;
		case 2:
			this.hairOffsetY = -2;
			break;
		}
	}

	// Установить группу анимационных кадров
	private void setAnimGroup(int group) {
		// Changes frameCount and restarts the sequence only on a real group switch, so calling
		// this on every update keeps the current frame running.
		if (group != animSet) {
			animSet = group;
			frameCount = frameSequences[animSet].length;
			frameIndex = 0;
		}
	}

	// Осуществить подсчет времени
	private void tickWait() {
		waitTicks++;
		// 32 * 5 = 160 updates at one level before it drops; for example, level 2 becomes 1 and
		// state follows it, while at level 0 moving turns false and counting stops.
		if (waitTicks >= (32 * 5)) {
			resetWait();
			level--;
			state = level;
			moving = level > 0;
			cycleDone = true;
		}
	}

	// Сбросить время ожидания
	private void resetWait() {
		waitTicks = 0;
	}

	// Увеличить уровень
	public final void increaseLevel() {
		// Level is capped at 3; each call restarts the countdown, so repeated calls keep the level
		// from decaying.
		if (level < 3) {
			level++;
			resetWait();
			state = level;
			moving = true;
		}
	}

	// Обновить данные
	public final void update() {
		switch (state) {
		case 0:
			// State 0 never calls nextFrame, so the idle group stays on its first frame.
			setAnimGroup(0);
			break;
		case 1:
			if (moving)
				tickWait();
			setAnimGroup(1);
			nextFrame();
			break;
		case 2:
			if (moving)
				tickWait();
			setAnimGroup(2);
			nextFrame();
			break;
		case 3:
			if (moving)
				tickWait();
			setAnimGroup(3);
			nextFrame();
			// Level 3 ends early: after 51 updates the girl switches to the final state 4, well
			// before the 160-update drop could happen.
			if (waitTicks > 50) {
				finished = true;
				state = 4;
			}
			break;
		case 4:
			setAnimGroup(4);
			nextFrame();
			break;
		}
	}

	// Перейти к следующему кадру
	private boolean nextFrame() {
		boolean ret = false;
		frameTicks++;
		// frameDurations holds updates per frame for each group; with a duration of 4, each frame
		// stays for 4 updates. The wrap flag that is returned is ignored by update.
		if (frameTicks >= frameDurations[animSet]) {
			frameTicks = 0;
			frameIndex++;
			if (frameIndex >= frameCount) {
				ret = true;
				frameIndex = 0;
			}
		}
		return ret;
	}

	// Нарисовать девушку
	public final void paint(Graphics g) {
		int frame;

		// Получаем линейный индекс кадра
		frame = frameSequences[animSet][frameIndex];
		int hairShift = hairOffsetY;
		// The final pose is drawn without the hairstyle lift.
		if (state == 4) {
			hairShift = 0;
		}
		// Body and hair sit in separate try blocks, so a failure in one layer still lets the other
		// draw.
		try {
			if (girlImage != null) {
				// Рисуем изображение девушки
				g.drawRegion(girlImage, spriteRects[frame][0], spriteRects[frame][1],
						spriteRects[frame][2], spriteRects[frame][3], Sprite.TRANS_NONE, baseX
								+ spriteRects[frame][4], baseY + spriteRects[frame][5]
								+ hairShift, 0);
			}
		} catch (Exception e) {
			System.out.println("exception durion drawing girl");
		}
		try {
			if (hairImage != null) {
				// hairMoves is indexed by style and by the same body frame: column 0 picks a
				// hairFrames rectangle, and columns 1-2 shift the hair relative to the body
				// offset.
				int hairFrame = hairMoves[hairStyle][frameSequences[animSet][frameIndex]][0];
				int mx = hairMoves[hairStyle][frameSequences[animSet][frameIndex]][1];
				int my = hairMoves[hairStyle][frameSequences[animSet][frameIndex]][2];

				// Рисуем изображение прически на голове девушки
				g.drawRegion(hairImage, hairFrames[hairStyle][hairFrame][0],
						hairFrames[hairStyle][hairFrame][1], hairFrames[hairStyle][hairFrame][2],
						hairFrames[hairStyle][hairFrame][3], Sprite.TRANS_NONE, baseX
								+ spriteRects[frame][4] + mx, baseY + spriteRects[frame][5] + my
								+ hairShift, 0);
			}
		} catch (Exception e) {
			System.out.println("exception durion drawing digl hair");
		}
	}
}

/*
 * Holds menu state and draws whichever screen the screen field selects: the main carousel,
 * settings, high scores, help, about, a promo page, exit confirmation or name entry. The main menu
 * shows one item at a time; moveFocus steps through eight items, skipping disabled ones, and
 * starts a short arrow nudge animation. Settings are a three-row list moved with moveOption and
 * applied with applyOption, which writes directly into static fields of SoundPlayer and
 * MarsGameCanvas. Help, about and promo texts are wrapped into lines once, in the constructor,
 * using BitmapFont widths. Several screens use fixed coordinates (centre x 120, height 320)
 * instead of the stored screen size.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MenuScreen {

	// Экраны
	public int screen = 0;

	// Сколько пунктов в меню, строка пункта в меню
	private int enabledCount = 8;
	/**
	 * One flag per menuItems entry; setEnabled keeps enabledCount in step with it.
	 */
	private boolean[] enabled;
	private int focus = 0;

	/**
	 * Settings row: 0 sound, 1 vibration, 2 difficulty.
	 */
	public int optionIndex = 0;

	// Названия пунктов меню
	private String[] menuItems = { "Новая игра", "Настройки", "Рейтинг", "Помощь",
			"О программе", "Еще игры", "Выход", "Продолжить" };

	// Строки для меню настроек
	private String[] optionLabels = { "звук [вкл]", "звук [выкл]", "вибра [вкл]",
			"вибра [выкл]", "музыка [вкл]", "музыка [выкл]", "сложность [новичек]",
			"сложность [умелый]", "сложность [эксперт]" };

	// Строки для информации
	private Vector helpLines;
	/**
	 * Lines beginning with \r become centred headings in paintHelp; the two-space lines act as
	 * blank spacer lines.
	 */
	private String helpText = "\rВойна Секс Миров\n  \n\rИгра\nДля победы в битве проведи к девушке троих марсиан, при этом отбрасывая собак по сторонам. Не стоит пытаться отбрасывать спящую собаку.\n  \n\rУправление\n(1)-(6) - отбросить собаку с указаным номером\nсофт1 - пауза, продолжить\nсофт2 - меню\n  \n\rСоздатель Студия Пример.";
	private Vector aboutLines;
	private String aboutText = "Война Секс Миров\nВерсия 1.0.1\nСтудия Пример\n(с) 2006";
	private String exitQuestion = "Выйти из игры?";
	private int screenWidth = 0;
	private int screenHeight = 0;

	// Фоновое изображение и изображение стрелочки
	private Image background;
	private Image arrow;
	/**
	 * Top-left corners of the left arrow and the mirrored right arrow, near the bottom edge at y
	 * 303.
	 */
	private int[][] arrowPositions = new int[][] { { 61, 55 + 248 }, { 170, 55 + 248 } };
	/**
	 * 0 at rest, 2 after moving right, -2 after moving left; paintMenu returns it to 0 after two
	 * paints.
	 */
	public int arrowState = 0;
	private int arrowFrames = 0;

	/**
	 * Recomputed by paintHelp on each paint.
	 */
	int linesPerPage = 0;

	/**
	 * Used only for the site address on the promo screen; all other text goes through BitmapFont.
	 */
	Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_SMALL);

	// для экрана промо
	private Vector promoLines;
	private String promoText = "Качай еще больше разных игр на ";

	public MenuScreen(int w, int h) {
		// The size must be stored before the wrapText calls below, because the wrap limit is
		// derived from screenWidth.
		screenWidth = w;
		screenHeight = h;
		enabled = new boolean[8];
		for (int i = 0; i < 8; i++) {
			setEnabled(i, true);
		}
		if (background == null) {
			try {
				background = Image.createImage("/img/background.png");
			} catch (Exception e) {
				System.out.println("exception creating background image for menu");
			}
		}
		if (arrow == null) {
			try {
				arrow = Image.createImage("/img/arrow.png");
			} catch (Exception e) {
				System.out.println("exception creating arrow image for menu");
			}
		}
		helpLines = new Vector();
		try {
			helpLines = wrapText(helpText);
		} catch (Exception e) {
			System.out.println("Exception durion separation text for helpText");
		}
		aboutLines = new Vector();
		try {
			aboutLines = wrapText(aboutText);
		} catch (Exception e) {
			System.out.println("Exception durion separation text for aboutText");
		}

		promoLines = new Vector();
		try {
			promoLines = wrapText(promoText);
		} catch (Exception e) {
			System.out.println("Exception durion separation text for aboutText");
		}

	}

	/**
	 * Recounts every flag instead of adding or subtracting one, so setting the same state twice
	 * keeps the count correct; item must be 0-7.
	 */
	public final void setEnabled(int item, boolean state) {
		enabled[item] = state;
		int n = 0;
		for (int i = 0; i < 8; i++)
			if (enabled[i])
				n++;
		enabledCount = n;
	}

	/**
	 * Splits the text at each \n into paragraphs, then adds space-separated words to a line until
	 * the next word would overflow. Words keep their trailing space.
	 */
	private Vector wrapText(String s) {
		Vector v = new Vector();
		int startPos = 0;
		while (startPos < s.length()) {
			int endPos = s.indexOf("\n", startPos);
			if (endPos == -1)
				endPos = s.length();
			String S = s.substring(startPos, endPos);
			startPos = endPos + 1;
			String currentLine = "";
			int from = 0;
			while (from < S.length()) {
				int to = S.indexOf(" ", from);
				if (to == -1)
					to = S.length();
				String F = S.substring(from, to);
				// The limit is screenWidth - 18; on a 240 px screen that is 222 px. When a word
				// does not fit, the current line is stored and the word starts a new one.
				if (BitmapFont.getTextWidth(currentLine + F) > screenWidth - (14) - 4) {
					v.addElement(currentLine);
					if (to < S.length())
						F = S.substring(from, to + 1);
					else
						F = S.substring(from);
					currentLine = F;
				} else {
					if (to < S.length())
						F = S.substring(from, to + 1);
					else
						F = S.substring(from);
					currentLine += F;
				}
				from = to + 1;
			}
			// The last line of every paragraph is always added, so each paragraph yields at least
			// one line.
			v.addElement(currentLine);
		}

		return v;

	}

	/**************************************************************************
	 * Повороты
	 **************************************************************************/
	public final void moveFocus(boolean leftRight) {
		// Wraps from 7 to 0 or from 0 to 7, skipping disabled items; it keeps looping until it
		// finds an enabled item, so at least one item must be enabled.
		boolean keepSearching = true;
		if (leftRight) {
			while (keepSearching) {
				focus++;
				if (focus >= 8)
					focus = 0;
				try {
					if (enabled[focus])
						keepSearching = false;
				} catch (Exception e) {
				}
			}
			arrowState = 2;
		} else {
			while (keepSearching) {
				focus--;
				if (focus < 0)
					focus = 8 - 1;
				try {
					if (enabled[focus])
						keepSearching = false;
				} catch (Exception e) {
				}
			}
			arrowState = -2;
		}
	}

	// Получить текущий фокус
	public final int getFocus() {
		return focus;
	}

	// Сбросить фокус
	public final void resetFocus() {
		// With all eight items enabled, focus starts on the last one (index 7); otherwise it
		// starts on item 0.
		focus = enabledCount == 8 ? 8 - 1 : 0;
	}

	public final void moveOption(boolean leftRight) {
		// Cycles through the three settings rows: 0, 1, 2, then back to 0.
		if (leftRight) {
			optionIndex++;
			if (optionIndex >= 3)
				optionIndex = 0;
		} else {
			optionIndex--;
			if (optionIndex < 0)
				optionIndex = 3 - 1;
		}
	}

	/**
	 * Toggles sound or vibration, or cycles difficulty through 0, 1, 2. Returns true only when the
	 * difficulty row was changed.
	 */
	public final boolean applyOption() {
		switch (optionIndex) {
		case 0:
			SoundPlayer.soundEnabled = !SoundPlayer.soundEnabled;
			break;
		case 1:
			SoundPlayer.vibrateEnabled = !SoundPlayer.vibrateEnabled;
			break;
		case 2:
			MarsGameCanvas.complexity++;
			if (MarsGameCanvas.complexity > 2)
				MarsGameCanvas.complexity = 0;
			break;
		}
		return optionIndex == 2;
	}

	public final void paint(Graphics g) {
		switch (screen) {
		case 0:
			paintMenu(g);
			break;
		case 1:
			paintOptions(g);
			break;
		case 2:
			paintRating(g);
			break;
		case 3:
			paintHelp(g);
			break;
		case 4:
			paintAbout(g);
			break;
		case 6:
			paintExit(g);
			break;
		case 5:
			paintPromo(g);
			break;
		case 7:
			paintNameInput(g);
			break;
		}
	}

	/**
	 * The left label goes at x 5 and the right label is right-aligned 5 px from the edge, both on
	 * the bottom text line; a null label is skipped.
	 */
	private void drawSoftKeys(Graphics g, String s1, String s2) {
		if (s1 != null)
			BitmapFont.drawText(g, s1, 5, screenHeight - BitmapFont.getLineHeight());
		if (s2 != null)
			BitmapFont.drawText(g, s2, screenWidth - BitmapFont.getTextWidth(s2) - 5,
					screenHeight - BitmapFont.getLineHeight());
	}

	private void paintMenu(Graphics g) {
		g.setColor(0xffffff);
		// Only the focused item's name is drawn, centred horizontally, 5 px above the bottom.
		BitmapFont.drawText(g, menuItems[getFocus()],
				screenWidth / 2 - BitmapFont.getTextWidth(menuItems[getFocus()]) / 2,
				(screenHeight) - (BitmapFont.getLineHeight()) - 5);
		switch (arrowState) {
		case 0:
			g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), 0,
					arrowPositions[0][0], arrowPositions[0][1], 0);
			g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_MIRROR,
					arrowPositions[1][0], arrowPositions[1][1], 0);
			break;
		case 2:
			// After a right move the mirrored right arrow sits 1 px further right for two paints;
			// the -2 case moves the left arrow 1 px left instead.
			arrowFrames++;
			if (arrowFrames >= 2) {
				arrowFrames = 0;
				arrowState = 0;
			}
			g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), 0,
					arrowPositions[0][0], arrowPositions[0][1], 0);
			g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_MIRROR,
					arrowPositions[1][0] + 1, arrowPositions[1][1], 0);
			break;
		case -2:
			arrowFrames++;
			if (arrowFrames >= 2) {
				arrowFrames = 0;
				arrowState = 0;
			}
			g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), 0,
					arrowPositions[0][0] - 1, arrowPositions[0][1], 0);
			g.drawRegion(arrow, 0, 0, arrow.getWidth(), arrow.getHeight(), Sprite.TRANS_MIRROR,
					arrowPositions[1][0], arrowPositions[1][1], 0);
			break;
		}
	}

	private void paintOptions(Graphics g) {
		int halfScreenWidth = screenWidth >> 1;
		// Three rows of lineHeight + 3; with a 12 px font, rows are 15 px and the box is 51 px
		// high, centred in the area above the soft-key line.
		int rectHeight = (BitmapFont.getLineHeight() + 3) * 3 + 6;
		int rectWidth = 120;
		int rectY = (screenHeight - BitmapFont.getLineHeight()) / 2 - rectHeight / 2;
		int rectX = halfScreenWidth - (rectWidth >> 1);
		g.drawImage(background, 0, 0, 0);
		BitmapFont.drawText(g, menuItems[1],
				screenWidth / 2 - BitmapFont.getTextWidth(menuItems[1]) / 2,
				(BitmapFont.getLineHeight()) + 5);
		g.setColor(0x1a7329);
		// Green bar behind the selected row, offset one row height per optionIndex.
		g.fillRect(rectX + 4, rectY + optionIndex * (BitmapFont.getLineHeight() + 3) + 3,
				rectWidth - 7, BitmapFont.getLineHeight() + 3);
		BorderDrawer.drawBorder(g, rectX, rectY, rectWidth, rectHeight);
		// Labels come in on/off pairs: the even index is shown when the flag is set, the odd index
		// when it is cleared.
		if (SoundPlayer.soundEnabled)
			BitmapFont.drawText(g, optionLabels[0], halfScreenWidth
					- BitmapFont.getTextWidth(optionLabels[0]) / 2, rectY + 4);
		else
			BitmapFont.drawText(g, optionLabels[1], halfScreenWidth
					- BitmapFont.getTextWidth(optionLabels[1]) / 2, rectY + 4);
		if (SoundPlayer.vibrateEnabled)
			BitmapFont.drawText(g, optionLabels[2], halfScreenWidth
					- BitmapFont.getTextWidth(optionLabels[2]) / 2, rectY
					+ BitmapFont.getLineHeight() + 3 + 5);
		else
			BitmapFont.drawText(g, optionLabels[3], halfScreenWidth
					- BitmapFont.getTextWidth(optionLabels[3]) / 2, rectY
					+ BitmapFont.getLineHeight() + 3 + 5);

		// Difficulty labels sit at index 6 + complexity.
		switch (MarsGameCanvas.complexity) {
		case 0:
			BitmapFont.drawText(g, optionLabels[6], halfScreenWidth
					- BitmapFont.getTextWidth(optionLabels[6]) / 2, rectY + 2
					* (BitmapFont.getLineHeight() + 3) + 5);
			break;
		case 1:
			BitmapFont.drawText(g, optionLabels[7], halfScreenWidth
					- BitmapFont.getTextWidth(optionLabels[7]) / 2, rectY + 2
					* (BitmapFont.getLineHeight() + 3) + 5);
			break;
		case 2:
			BitmapFont.drawText(g, optionLabels[8], halfScreenWidth
					- BitmapFont.getTextWidth(optionLabels[8]) / 2, rectY + 2
					* (BitmapFont.getLineHeight() + 3) + 5);
			break;
		}

		drawSoftKeys(g, "Выбор", "Назад");
	}

	private void paintNameInput(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		String inputLabel = "Введите ваше имя";
		BitmapFont.drawText(g, inputLabel, screenWidth / 2 - BitmapFont.getTextWidth(inputLabel) / 2,
				BitmapFont.getLineHeight() + 5);
		HighScoreTable.drawScreen(g, screenWidth, screenHeight);
	}

	private void paintRating(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		BitmapFont.drawText(g, menuItems[2],
				screenWidth / 2 - BitmapFont.getTextWidth(menuItems[2]) / 2,
				(BitmapFont.getLineHeight()) + 5);
		g.setColor(0xffffff);
		// Five rows start three line heights above the middle; each row shows the name on the left
		// and the score right-aligned.
		int currY = screenHeight / 2 - BitmapFont.getLineHeight() * 3;
		for (int i = 0; i < 5; i++) {
			BitmapFont.drawText(g, (i + 1) + ". "
					+ HighScoreTable.records[i][0], 5, currY + i
					* (BitmapFont.getLineHeight() + 3));
			BitmapFont.drawText(g, HighScoreTable.records[i][1], screenWidth
					- BitmapFont.getTextWidth(HighScoreTable.records[i][1]) - 5, currY + i
					* (BitmapFont.getLineHeight() + 3));
		}
		drawSoftKeys(g, "", "Назад");
	}

	private void paintHelp(Graphics g) {
		try {
			System.out.println("in");
			// Высота области текста рассчитана на экран высотой 320
			int rectHeight = 320 - (BitmapFont.getLineHeight() << 1) - 4;
			linesPerPage = rectHeight / (BitmapFont.getLineHeight() + 1);
			g.drawImage(background, 0, 0, 0);
			g.setColor(0xffffff);
			String text;
			for (int i = 0; ((i < linesPerPage) && (i < helpLines.size())); i++) {
				text = helpLines.elementAt(i).toString();
				// The \r marker is stripped and the line is centred on x 120; other lines start at
				// x 11.
				if (text.charAt(0) == '\r') {
					text = text.substring(1, text.length());
					BitmapFont.drawText(g, text, 120 - (BitmapFont.getTextWidth(text) >> 1),
							(320 >> 1) - (rectHeight >> 1) + i
									* (BitmapFont.getLineHeight() + 1) + 1);
				} else
					BitmapFont.drawText(g, text, 11, (320 >> 1) - (rectHeight >> 1) + i
							* (BitmapFont.getLineHeight() + 1) + 1);
			}
			drawSoftKeys(g, "", "Назад");
			System.out.println("out");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void paintAbout(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		BitmapFont.drawText(g, menuItems[4],
				screenWidth / 2 - BitmapFont.getTextWidth(menuItems[4]) / 2,
				(BitmapFont.getLineHeight()) + 5);
		int lineShift = 0;
		try {
			for (int i = 0; i < aboutLines.size(); i++) {
				if (i > 1)
					lineShift = 40;
				String s = aboutLines.elementAt(i).toString();
				BitmapFont.drawText(g, s, screenWidth / 2 - BitmapFont.getTextWidth(s) / 2, 45 + i
						* 2 * BitmapFont.getLineHeight() + lineShift);
			}
		} catch (Exception e) {
		}

		drawSoftKeys(g, "", "Назад");
	}

	private void paintPromo(Graphics g) {
		g.drawImage(background, 0, 0, 0);
		int lineShift = 0;
		int shift;
		try {
			for (int i = 0; i < promoLines.size(); i++) {
				String s = promoLines.elementAt(i).toString();
				// Each promo line sits at 85 + 2 * i * lineHeight.
				shift = 85 + i * BitmapFont.getLineHeight() * 2;

				BitmapFont.drawText(g, s, screenWidth / 2 - BitmapFont.getTextWidth(s) / 2, shift);
				// Ends holding the index of the last line, so the address lands two line heights
				// below it; with two lines and a 12 px font, it is drawn at 85 + 48 = 133.
				lineShift = i;
			}
		} catch (Exception e) {
		}

		g.setColor(0xffffff);
		g.setFont(font);
		if (MarsGameCanvas.siteUrl != null)
			g.drawString(MarsGameCanvas.siteUrl, screenWidth / 2
					- font.stringWidth(MarsGameCanvas.siteUrl) / 2, 85 + 2 * (lineShift + 1)
					* BitmapFont.getLineHeight(), 0);
		BitmapFont.drawText(g, menuItems[5],
				screenWidth / 2 - BitmapFont.getTextWidth(menuItems[5]) / 2,
				(BitmapFont.getLineHeight()) + 5);
		drawSoftKeys(g, "Перейти", "Назад");
	}

	private void paintExit(Graphics g) {
		final int rectWidth = 120;
		// A 120 px box at x 60, three lines high and vertically centred on y 160, with the
		// question on its middle line.
		final int rectHeight = 3 * BitmapFont.getLineHeight();
		final int rectX = 60;
		final int rectY = 160 - (rectHeight >> 1);
		g.drawImage(background, 0, 0, 0);
		BitmapFont.drawText(g, menuItems[6],
				screenWidth / 2 - BitmapFont.getTextWidth(menuItems[6]) / 2,
				(BitmapFont.getLineHeight()) + 5);
		BorderDrawer.drawBorder(g, rectX, rectY, rectWidth, rectHeight);
		BitmapFont.drawText(g, exitQuestion, 120 - (BitmapFont.getTextWidth(exitQuestion) >> 1),
				rectY + BitmapFont.getLineHeight());
		drawSoftKeys(g, "Да", "Нет");
	}

}

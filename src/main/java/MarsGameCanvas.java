/*
 * Runs a fixed 240x320 arcade game as a state machine. The integer state field selects what update
 * advances and what render draws, and render itself moves some states on: logo to menu, level
 * splash to level load, and pause frame to paused. keyPressed only stores a key; handleKey, called
 * from update, acts on it later, so input is handled in frame order. loadLevel paints a progress
 * bar while it builds a level, and play then runs against a 150-second timer that leaves out
 * paused time. Level, score and options are kept as three-byte SaveStorage records, and high
 * scores go through HighScoreTable.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Sets the inherited renderEnabled flag true whenever a screen must be redrawn, and false after
 * static screens are drawn: the idle menu, the start prompt, the level splash and the frozen pause
 * frame.
 */
public final class MarsGameCanvas extends GameView {

	// Images
	private Image logoImage;
	private Image backgroundImage;
	private Image bedImage;
	private int bedOffset = 0;  // vertical lift of the bed image above the bottom edge
	private Image highlightImage;
	private Image numberImage;
	/**
	 * Current phase code. It starts at -2, so the first update loads the logo and the first render
	 * moves on to the menu (state 1).
	 */
	private int state = -2;
	/**
	 * -144 means no key is waiting. Each handleKey branch that consumes a key puts it back. A key
	 * pressed in a state whose update never calls handleKey stays pending until such a state is
	 * reached.
	 */
	private int pendingKey = -144;
	private MenuScreen menu;
	/**
	 * When true, the menu's continue item (index 7) goes through the level splash and reloads the
	 * level. When false, it resumes the paused level directly. It is set true when a save past
	 * level 1 is found, and when applyOption reports a change.
	 */
	private boolean reloadOnContinue = true;
	private SoundPlayer feedback = new SoundPlayer(); // sound and vibro
	// Level data
	private int dogCount;
	/**
	 * Dog indices sorted by ascending Y by sortOrder. Render walks this array so that, within a
	 * zone, dogs higher on screen are drawn first.
	 */
	private int[] order;
	/**
	 * Pool of six dogs. Only the first dogCount are used in a level; loadLevel creates them on
	 * first use and resets them on every level.
	 */
	private Dog[] dogs = new Dog[6];
	private GirlSprite girl;
	/**
	 * Dogs reached by aliens this level. Each one costs 5 points of the level bonus and is shown
	 * on the level-complete panel.
	 */
	private int missedCount = 0;
	private int satisfiedCount = 0;
	// Aliens
	private int spawnIndex = 0;
	/**
	 * Fixed pool of six aliens, reused across spawns and levels. State -1 marks a free slot that a
	 * spawn may take.
	 */
	private Alien[] aliens = new Alien[6];
	private Random random = new Random();
	// Options
	public static int complexity = 1; // difficulty, raised after all levels are finished
	// Progress and timer
	private int score = 0;
	/**
	 * Bonus computed when the girl finishes. It is added to score and shown on the level-complete
	 * panel.
	 */
	private int levelBonus = 0;
	private int level = 1;
	/**
	 * timerStart is set when the start prompt is dismissed. timeLeft is recomputed each play frame
	 * from timerStart and pausedTotal.
	 */
	private long timerStart = 0L;
	private long timeLeft = 0L;
	/**
	 * pauseStart and pauseEnd bracket one pause. pausedTotal sums every pause of the level and is
	 * subtracted from elapsed time.
	 */
	private boolean paused = false;
	private long pauseStart = 0L;
	private long pauseEnd = 0L;
	private long pausedTotal = 0L;
	/**
	 * Percent drawn by the loading bar in state 11. loadLevel steps it through 5, 10, 30, 60, 80
	 * and 100.
	 */
	private int loadProgress = 0;
	/**
	 * Value of the SiteURL application property. When it is null, menu item 5 is disabled and the
	 * link key on menu screen 5 does nothing.
	 */
	public static String siteUrl;
	/**
	 * Counts rendered play frames modulo 25. lastFrameTime is stamped whenever the count is 0.
	 */
	int frameCounter = 0;
	long lastFrameTime = 0L;
	// Initialize the game canvas and menu
	public MarsGameCanvas() {
		this.setFrameRate(22);
		this.setFullScreenMode(true);
		try {
			this.menu = new MenuScreen(240, 320);
		} catch (Exception ex) {
			System.out.println("Exception durion creating menu");
		}

		// loadGame has already restored level and score into the fields. Continue is enabled only
		// when it succeeded and the saved level is not 1.
		if (this.loadGame() && this.level != 1) {
			this.menu.setEnabled(7, true);
			this.menu.resetFocus();
			this.reloadOnContinue = true;
		} else {
			this.menu.setEnabled(7, false);
		}

		try {
			this.numberImage = Image.createImage("/img/number.png");
		} catch (Exception ex) {
			System.out.println("Exception durion creating level Image");
		}

		try {
			this.highlightImage = Image.createImage("/img/hl.png");
		} catch (Exception ex) {
			System.out.println("Exception durion creating HL Image");
		}

		// Options are read after the menu exists, so sound, vibration and complexity are in place
		// before anything plays.
		loadOptions();
		// GM.instance is the application object. A missing property disables menu item 5 instead
		// of leaving a dead link.
		siteUrl = GM.instance.getAppProperty("SiteURL");
		if (siteUrl == null) {
			this.menu.setEnabled(5, false);
		}
	}
	// Handle key input
	public final void keyPressed(int key) {
		// Only the latest key is remembered: two presses between frames leave just the second one
		// for handleKey.
		this.pendingKey = key;
	}
	// Get screen dimensions
	public final int getWidth() {
		// The size is fixed whatever the device. Hard-coded layout such as the 120/160 centre of
		// the level splash relies on these values.
		return 240;
	}
	public final int getHeight() {
		return 320;
	}
	// Load and initialize a new level
	private void loadLevel() {
		// State 11 is set first, so every render call in this method draws the loading screen.
		// Each step renders, flushes and sleeps 25 ms so the bar visibly advances.
		this.feedback.playSound(false, 4, true);
		this.loadProgress = 5;
		this.state = 11;
		Graphics graphics = this.getGraphics();
		this.renderEnabled = true;
		this.render(graphics);
		this.flushGraphics();
		try {
			Thread.sleep(25);
		} catch (Exception exception) {
		}
		this.loadProgress = 10;
		// Theme picks the background, bed and hair style. Levels 1-2 use theme 1, 3-4 theme 2 and
		// 5-6 theme 3. Any other level keeps the previous dogCount and theme 1.
		int theme = 1;
		switch (this.level) {
			case 1:
				this.dogCount = 2;
				break;
			case 2:
				this.dogCount = 3;
				break;
			case 3:
				this.dogCount = 3;
				theme = 2;
				break;
			case 4:
				this.dogCount = 4;
				theme = 2;
				break;
			case 5:
				this.dogCount = 5;
				theme = 3;
				break;
			case 6:
				this.dogCount = 6;
				theme = 3;
				break;
		}
		try {
			this.backgroundImage = Image.createImage("/img/fon" + theme + ".png");
		} catch (Exception ex) {
			// A blank full-screen image replaces a missing background, so play rendering still has
			// something to draw.
			this.backgroundImage = Image.createImage(this.getWidth(), this.getHeight());
			System.out.println("Exception durion creating fon");
		}
		this.render(graphics);
		this.flushGraphics();
		try {
			Thread.sleep(25);
		} catch (Exception exception) { }
		this.loadProgress = 30;
		try {
			this.bedImage = Image.createImage("/img/bed" + theme + ".png");
			// The bed is lifted by a different amount per theme: 18 px for theme 1, 30 px for
			// theme 2 and 15 px for theme 3.
			if (theme == 2) {
				this.bedOffset = 30;
			}
			if (theme == 1) {
				this.bedOffset = 18;
			}
			if (theme == 3) {
				this.bedOffset = 15;
			}
		} catch (Exception ex) {
			// A 1x1 placeholder keeps the bed drawing and centring arithmetic working when the
			// resource is missing.
			this.bedImage = Image.createImage(1, 1);
			System.out.println("Exception durion creating bed");
		}
		this.render(graphics);
		this.flushGraphics();
		try {
			Thread.sleep(25);
		} catch (Exception exception) {
		}
		this.loadProgress = 60;

		// Allocated once with room for all six dogs; only the first dogCount entries are
		// meaningful.
		if (this.order == null) {
			this.order = new int[6];
		}
		// Dogs beyond dogCount keep whatever state they had, but gameplay and rendering loop only
		// to dogCount.
		for (int idx = 0; idx < this.dogCount; ++idx) {
			if (this.dogs[idx] == null) {
				this.dogs[idx] = new Dog(idx);
			}
			this.dogs[idx].reset();
		}
		// Order is rebuilt after the dogs are reset, because render and the re-sort in update
		// index dogs through it.
		this.sortOrder();
		this.render(graphics);
		this.flushGraphics();
		try {
			Thread.sleep(25);
		} catch (Exception exception) {
		}
		this.loadProgress = 80;
		if (this.girl == null) {
			this.girl = new GirlSprite();
		}
		// Themes 1-3 map to hair styles 0-2.
		this.girl.setHairStyle(theme - 1);
		this.render(graphics);
		this.flushGraphics();
		try {
			Thread.sleep(25);
		} catch (Exception exception) {
		}
		this.loadProgress = 100;

		// All six aliens are reset each level, even though dogCount varies. The shared spawn
		// counter and trajectory index are zeroed with them.
		for (int idx = 0; idx < 6; ++idx) {
			if (this.aliens[idx] == null) {
				this.aliens[idx] = new Alien(idx);
			}
			this.aliens[idx].reset();
			Alien.spawnCount=0;
			Alien.nextTrajectory=0;
		}
		// Theme 2 uses a fall offset of 10; the other themes use 0.
		Alien.fallOffset = (theme == 2) ? 10 : 0;
		// Per-level counters restart here. Clearing pausedTotal stops the previous level's pauses
		// from extending the new timer.
		this.missedCount = 0;
		this.satisfiedCount = 0;
		this.pausedTotal = 0L;
		this.render(graphics);
		this.flushGraphics();
		try {
			Thread.sleep(25);
		} catch (Exception exception) {
		}
	}
	// Release memory for game assets
	private void releaseImages() {
		// Called when a level ends, either completed or timed out. loadLevel loads both images
		// again before the next play frame.
		this.backgroundImage = null;
		this.bedImage = null;
		System.gc();
	}
	// Sort dogs by vertical position
	private void sortOrder() {
		// Selection sort over indices 0..dogCount-1, ascending by getPosY. For dog Ys [50, 20,
		// 35]: the first pass picks dog 1, giving [1,0,2]; the second swaps in dog 2 (35 < 50),
		// giving [1,2,0].
		for (int pos = 0; pos < this.dogCount; ++pos) {
			this.order[pos] = pos;
		}

		for (int pos = 0; pos < this.dogCount - 1; ++pos) {
			int minY = this.dogs[this.order[pos]].getPosY();
			int minIndex = pos;

			for (int scan = pos + 1; scan < this.dogCount; ++scan) {
				if (this.dogs[this.order[scan]].getPosY() < minY) {
					minY = this.dogs[this.order[scan]].getPosY();
					minIndex = scan;
				}
			}

			int temp = this.order[minIndex];
			this.order[minIndex] = this.order[pos];
			this.order[pos] = temp;
		}
	}
	// Handle the pending key for the current state
	private void handleKey() {
		// Handles only a real key. Each state branch decides what the key means and clears it
		// afterwards.
		if(this.pendingKey != -144) {
			switch (this.state) {
				case 0:
					// In state 0 the menu's current screen chooses the key mapping. Screen 0 is
					// the main list, and screens 1 to 7 are its sub-screens.
					switch (this.menu.screen) {
						case 0:
							switch (this.pendingKey) {
								case -5:
								case KEY_NUM5:
									// Focus 0 starts a new game, focus 1-6 open the sub-screen
									// with the same number, and focus 7 continues.
									switch (this.menu.getFocus()) {
										case 0:
											// A new game resets score and level, goes to the level
											// splash (3) and enables continue. Saving at once
											// overwrites any older save.
											this.score = 0;
											this.level = 1;
											this.state = 3;
											this.renderEnabled = true;
											this.menu.setEnabled(7, true);
											this.reloadOnContinue = false;
											this.menu.resetFocus();
											this.saveGame();
											break;
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
										case 6:
											// The focus index doubles as the screen number.
											// Setting state 1 makes render draw the new screen.
											this.menu.screen = this.menu.getFocus();
											this.state = 1;
											this.renderEnabled = true;
											break;
										case 7:
											// A reload rebuilds the level through the splash.
											// Otherwise play resumes in state 5, and resumeTimer
											// adds the time spent in the menu to pausedTotal.
											if (this.reloadOnContinue) {
												this.state = 3;
												this.renderEnabled = true;
												this.menu.setEnabled(7, true);
												this.reloadOnContinue = false;
												this.menu.resetFocus();
											} else {
												this.state = 5;
												this.resumeTimer();
											}
											break;
									}
									break;
								case -4:
								case KEY_NUM6:
									// Moving focus sets state 1 so the menu animates. Render drops
									// back to state 0, and stops redrawing, once menu.arrowState
									// reaches 0.
									SoundPlayer.vibrate(150);
									this.feedback.playSound(true, 0, false);
									this.menu.moveFocus(true);
									this.state = 1;
									this.renderEnabled = true;
									break;
								case -3:
								case KEY_NUM4:
									this.feedback.playSound(true, 0, false);
									SoundPlayer.vibrate(150);
									this.menu.moveFocus(false);
									this.state = 1;
									this.renderEnabled = true;
									break;
							}
							break;
						case 1:
							switch (this.pendingKey) {
								case -7:
								case KEY_POUND:
									this.menu.screen = 0;
									this.state = 1;
									this.renderEnabled = true;
									break;
								case -6:
								case -5:
								case KEY_STAR:
								case KEY_NUM5:
									// Options are saved on every confirm. When applyOption reports
									// a change, the next continue reloads the level instead of
									// resuming it.
									if (this.menu.applyOption()) {
										this.reloadOnContinue = true;
									}
									saveOptions();
									this.state = 1;
									this.renderEnabled = true;
									break;
								case -2:
								case KEY_NUM8:
									this.menu.moveOption(true);
									this.state = 1;
									this.renderEnabled = true;
									break;
								case -1:
								case KEY_NUM2:
									this.menu.moveOption(false);
									this.state = 1;
									this.renderEnabled = true;
									break;
							}
							break;
						case 2:
							switch (this.pendingKey) {
								case -7:
								case -5:
								case KEY_POUND:
								case KEY_NUM5:
									this.menu.screen = 0;
									this.state = 1;
									this.renderEnabled = true;
									break;
							}
							break;
						case 3:
							switch (this.pendingKey) {
								case -7:
								case -5:
								case KEY_POUND:
								case KEY_NUM5:
									this.menu.screen = 0;
									this.state = 1;
									this.renderEnabled = true;
									break;
							}
							break;
						case 4:
							switch (this.pendingKey) {
								case -7:
								case -5:
								case KEY_POUND:
								case KEY_NUM5:
									this.menu.screen = 0;
									this.state = 1;
									this.renderEnabled = true;
									break;
							}
							break;
						case 5:
							switch (this.pendingKey) {
								case -7:
								case -5:
								case KEY_POUND:
								case KEY_NUM5:
									this.menu.screen = 0;
									this.state = 1;
									this.renderEnabled = true;
									break;
								case -6:
								case KEY_STAR:
									// platformRequest gets the site link; any failure is swallowed
									// and the menu stays put.
									if (siteUrl != null) {
										try {
											GM.instance.platformRequest(siteUrl);
										} catch (Exception exception) {
										}
									}
									break;
							}
							break;
						case 6:
							switch (this.pendingKey) {
								case -7:
								case -5:
								case KEY_POUND:
								case KEY_NUM5:
									this.menu.screen = 0;
									this.state = 1;
									this.renderEnabled = true;
									break;
								case -6:
								case KEY_STAR:
									// This key on screen 6 calls the inherited stop().
									this.stop();
									break;
							}
							break;
						case 7:
							switch (this.pendingKey) {
								case -7:
								case KEY_POUND:
									// Confirming the name stores the typed text with the score. It
									// then resets the saved game to level 1, score 0, shows menu
									// screen 2 and resets the letter cursor.
									HighScoreTable.insertRecord(HighScoreTable.message, this.score);
									HighScoreTable.message = "";
									this.score = 0;
									this.level = 1;
									this.saveGame();
									this.menu.screen = 2;
									this.menu.setEnabled(7, false);
									this.menu.resetFocus();
									HighScoreTable.selectedIndex = 0;
									break;
								case -5:
								case KEY_NUM5:
									// Names are capped at 6 letters; further confirms are ignored.
									if (HighScoreTable.message.length() < 6) {
										HighScoreTable.message = HighScoreTable.message + "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"
												.charAt(HighScoreTable.selectedIndex);
									}
									break;
								case -6:
								case KEY_STAR:
									// Deletes the last letter. An empty name stays empty.
									if (HighScoreTable.message.length() > 1) {
										HighScoreTable.message = HighScoreTable.message.substring(0,
												HighScoreTable.message.length() - 1);
									} else if (HighScoreTable.message.length() == 1) {
										HighScoreTable.message = "";
									}
									break;
								case -4:
								case KEY_NUM6:
									// Left and right step through the alphabet string linearly,
									// wrapping at both ends.
									++HighScoreTable.selectedIndex;
									if (HighScoreTable.selectedIndex >= "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"
											.length()) {
										HighScoreTable.selectedIndex = 0;
									}
									break;
								case -3:
								case KEY_NUM4:
									--HighScoreTable.selectedIndex;
									if (HighScoreTable.selectedIndex < 0) {
										HighScoreTable.selectedIndex = "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"
												.length() - 1;
									}
									break;
								case -2:
								case KEY_NUM8:
									// The 32-letter string is treated as 4 rows of 8 columns. Down
									// adds 8, and from the last row (index 24 or more) it wraps to
									// the same column of the first row: 27 becomes 27 % 8 = 3.
									HighScoreTable.selectedIndex = HighScoreTable.selectedIndex >= "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"
											.length() - 8 ?
											HighScoreTable.selectedIndex % 8 :
											HighScoreTable.selectedIndex + 8;
									break;
								case -1:
								case KEY_NUM2:
									// Up subtracts 8, and from the first row it wraps to the same
									// column of the last row: 3 becomes 32 - 8 + 3 = 27.
									HighScoreTable.selectedIndex = HighScoreTable.selectedIndex
											>= 8 ? HighScoreTable.selectedIndex - 8
											: "АБВГДЕЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ"
													.length() - 8 + HighScoreTable.selectedIndex;
									break;
							}
							// Any key on the name screen redraws the screen through state 1.
							this.renderEnabled = true;
							this.state = 1;
							this.pendingKey = -144;
							break;
	
					}
					// Clears the key for all menu screens, including keys no screen maps.
					this.pendingKey = -144;
					break;
				case 4:
					// On the start prompt any key starts play with a full 150000 ms (2:30) and
					// stamps the start time.
					this.timeLeft = 150000L;
					this.state = 5;
					this.timerStart = System.currentTimeMillis();
					this.pendingKey = -144;
					return;
				case 5:
					switch (this.pendingKey) {
						// This pair pauses the timer and returns to the menu; continue from there
						// resumes or reloads.
						case -7:
						case KEY_POUND:
							this.pauseTimer();
							this.state = 1;
							break;
						case -6:
						case KEY_STAR:
							// This pair pauses the timer and goes to state 8, which draws one
							// frozen frame and then waits in state 7.
							this.pauseTimer();
							this.state = 8;
							break;
						// Keys 1-6 act on dogs 0-5, and only when that many dogs exist. A dog in
						// state 1 is moved to state 3 and turns on the shared calm flag with a
						// reset bark counter. A dog in state 0 is moved to state 1 with hit set,
						// and a sound plays.
						case KEY_NUM1:
							if (this.dogCount >= 1 && this.dogs[0] != null) {
								if (this.dogs[0].getState() == 1) {
									this.dogs[0].setState(3);
									Dog.calm = true;
									Dog.resetBarkCounter();
								} else if (this.dogs[0].getState() == 0) {
									this.dogs[0].setState(1);
									this.dogs[0].hit = true;
									this.feedback.playSound(true, 1, false);
								}
							}
							break;
						case KEY_NUM2:
							if (this.dogCount >= 2 && this.dogs[1] != null) {
								if (this.dogs[1].getState() == 1) {
									this.dogs[1].setState(3);
									Dog.calm = true;
									Dog.resetBarkCounter();
								} else if (this.dogs[1].getState() == 0) {
									this.dogs[1].setState(1);
									this.dogs[1].hit = true;
									this.feedback.playSound(true, 1, false);
								}
							}
							break;
						case KEY_NUM3:
							if (this.dogCount >= 3 && this.dogs[2] != null) {
								if (this.dogs[2].getState() == 1) {
									this.dogs[2].setState(3);
									Dog.calm = true;
									Dog.resetBarkCounter();
								} else if (this.dogs[2].getState() == 0) {
									this.dogs[2].setState(1);
									this.dogs[2].hit = true;
									this.feedback.playSound(true, 1, false);
								}
							}
							break;
						case KEY_NUM4:
							if (this.dogCount >= 4 && this.dogs[3] != null) {
								if (this.dogs[3].getState() == 1) {
									this.dogs[3].setState(3);
									Dog.calm = true;
									Dog.resetBarkCounter();
								} else if (this.dogs[3].getState() == 0) {
									this.dogs[3].setState(1);
									this.dogs[3].hit = true;
									this.feedback.playSound(true, 1, false);
								}
							}
							break;
						case KEY_NUM5:
							if (this.dogCount >= 5 && this.dogs[4] != null) {
								if (this.dogs[4].getState() == 1) {
									this.dogs[4].setState(3);
									Dog.calm = true;
									Dog.resetBarkCounter();
								} else if (this.dogs[4].getState() == 0) {
									this.dogs[4].setState(1);
									this.dogs[4].hit = true;
									this.feedback.playSound(true, 1, false);
								}
							}
							break;
						case KEY_NUM6:
							if (this.dogCount >= 6 && this.dogs[5] != null) {
								if (this.dogs[5].getState() == 1) {
									this.dogs[5].setState(3);
									Dog.calm = true;
									Dog.resetBarkCounter();
								} else if (this.dogs[5].getState() == 0) {
									this.dogs[5].setState(1);
									this.dogs[5].hit = true;
									this.feedback.playSound(true, 1, false);
								}
							}
							break;
					}
					this.pendingKey = -144;
					return;
				case 6:
					// On the level-complete panel any key except -7 advances.
					switch (this.pendingKey) {
						case -7:
							break;
						default:
							++this.level;
							// Past level 6 the game ends. The player goes to name entry if the
							// score places in the table, otherwise to the main menu with continue
							// disabled. Complexity rises by one, up to 2, and is saved.
							if (this.level > 6) {
								if (HighScoreTable.findPosition(this.score) > -1) {
									this.menu.screen = 7;
								} else {
									this.menu.screen = 0;
									this.menu.setEnabled(7, false);
								}
								if (complexity < 2) {
									++complexity;
								}
								saveOptions();
								this.menu.resetFocus();
								this.state = 1;
							} else {
								// Otherwise the next level starts from its splash, and the save is
								// updated so continue resumes at that level.
								this.state = 3;
								this.saveGame();
							}
							this.renderEnabled = true;
					}
					this.pendingKey = -144;
					return;
				case 7:
					switch (this.pendingKey) {
						// While paused, this pair opens the menu with the timer still paused.
						case -7:
						case KEY_POUND:
							this.state = 1;
							this.renderEnabled = true;
							break;
						// This pair resumes play: resumeTimer adds the pause length to
						// pausedTotal.
						case -6:
						case KEY_STAR:
							this.state = 5;
							this.resumeTimer();
							this.renderEnabled = true;
							break;
					}
					this.pendingKey = -144;
					return;
				case 10:
					// Any key on the game-over screen resets level and score, saves that, and
					// returns to the main menu without continue.
					this.menu.screen = 0;
					this.menu.setEnabled(7, false);
					this.score = 0;
					this.level = 1;
					this.menu.resetFocus();
					this.saveGame();
					this.state = 1;
					this.renderEnabled = true;
					this.pendingKey = -144;
					return;
			}
		}
	}
	// Advance the current state by one frame
	public final void update() {
		// Called once per frame. Only states 0, 4, 5, 6, 7 and 10 read input, and other states are
		// advanced by render.
		switch (this.state) {
			case -2:
				try {
					// A blank screen-sized image replaces a missing logo. The state does not
					// change here: render moves -2 to 1.
					this.logoImage = Image.createImage("/img/logo.png");
				} catch (Exception ex) {
					this.logoImage = Image.createImage(this.getWidth(), this.getHeight());
					System.out.println("Exception during creating logo image");
				}

				this.feedback.startLoading();
			return;
			case 0:
				this.handleKey();
			return;
			case 2:
				// Before every level load the high-score table is written out. The level is then
				// built, and the start prompt (state 4) follows.
				HighScoreTable.saveTable();
				this.loadLevel();
				this.state = 4;
				this.renderEnabled = true;
				return;
			case 4:
				this.handleKey();
				return;
			case 5:
				{
					// Remaining time excludes pauses. Started at 10000, now 70000, paused 5000:
					// elapsed is 55000 and 95000 ms remain, shown as 01:35.
					this.timeLeft = 150000L - (System.currentTimeMillis() - this.timerStart - this.pausedTotal);
					if (this.timeLeft < 0L) {
						this.timeLeft = 0L;
					}

					this.handleKey();
					this.renderEnabled = true;
					int flaggedAlien = -1;

					// An alien's update may raise the shared spawnFlag. It is read and cleared
					// after each alien, so the last alien to raise it in this frame is the one
					// recorded.
					for (int idx = 0; idx < 6; ++idx) {
						this.aliens[idx].update();
						if (Alien.spawnFlag) {
							flaggedAlien = idx;
							Alien.spawnFlag = false;
						}
					}

					Alien.tickSpawnTimer();
					// Searches at most six slots from spawnIndex for a free alien (state -1). If
					// none is free, it stops back at the starting slot and reuses that alien.
					if (Alien.spawnReady) {
						// find a free slot, at most one full round
						for (int idx = 0; idx < 6 && this.aliens[this.spawnIndex].getState() != -1; ++idx) {
							++this.spawnIndex;
							if (this.spawnIndex == 6) {
								this.spawnIndex = 0;
							}
						}

						this.aliens[this.spawnIndex].reset();
						// Spawn positions cycle through slotOffsets rows 0, 1 and 2.
						this.aliens[this.spawnIndex].setPosition(GameConfig.slotOffsets[Alien.spawnCount][0], GameConfig.slotOffsets[Alien.spawnCount][1]);
						++Alien.spawnCount;
						if (Alien.spawnCount > 2) {
							Alien.spawnCount = 0;
						}

						// The new alien starts in state 0, and the search for the next spawn
						// begins at the following slot.
						this.aliens[this.spawnIndex].setState(0);
						if (++this.spawnIndex == 6) {
							this.spawnIndex = 0;
						}

						Alien.spawnReady = false;
					}

					// A flagged alien sets two random dogs to state 1, or three at complexity 2.
					// The picks can repeat, so fewer distinct dogs may change.
					if (flaggedAlien >= 0) {
						int first = Math.abs(this.random.nextInt()) % this.dogCount;
						int second = Math.abs(this.random.nextInt()) % this.dogCount;
						if (complexity == 2) {
							int third = Math.abs(this.random.nextInt()) % this.dogCount;
							this.dogs[third].setState(1);
						}

						this.dogs[first].setState(1);
						this.dogs[second].setState(1);
						Alien.spawnFlag = false;
						// A single sound plays if at least one dog is in state 1.
						for (int scan = 0; scan < this.dogCount; ++scan) {
							if (this.dogs[scan].getState() == 1) {
								this.feedback.playSound(true, 1, false);
								break;
							}
						}
					}

					// Raised by an alien: it raises the girl's level, counts one satisfied alien
					// and plays sound 3.
					if (Alien.finalFlag) {
						this.girl.increaseLevel();
						Alien.finalFlag = false;
						++this.satisfiedCount;
						this.feedback.playSound(true, 3, false);
					}

					int anyActive = 0;

					// Aliens in states 1 to 4 count as active.
					for (int idx = 0; idx < 6; ++idx) {
						if (this.aliens[idx].getState() >= 1
								&& this.aliens[idx].getState() <= 4) {
							anyActive = 1;
							break;
						}
					}

					// While calm is set, the shared bark timer advances once per frame.
					if (Dog.calm) {
						Dog.tickBark();
					}

					// With no active alien, a dog in state 1 that was not set by its key (hit
					// false) returns to state 0.
					for (int idx = 0; idx < this.dogCount; ++idx) {
						this.dogs[idx].update();
						if (anyActive == 0
								&& this.dogs[idx].getState() == 1
								&& !this.dogs[idx].hit) {
							this.dogs[idx].setState(0);
						}
					}

					// A dog that moved since the last sort triggers a re-sort so drawing order
					// follows Y.
					if (Dog.moved) {
						this.sortOrder();
						Dog.moved = false;
					}

					// An alien in states 1 to 3 that overlaps a dog in state 1 is caught. At most
					// one dog is handled per alien, thanks to the break.
					for (int idx = 0; idx < 6; ++idx) {
						if (this.aliens[idx].getState() >= 1
								&& this.aliens[idx].getState() <= 3) {
							for (int scan = 0; scan < this.dogCount; ++scan) {
								if (this.dogs[scan].getState() == 1
										&& CollisionChecker.overlaps(
												this.aliens[idx].getPosX(),
												this.aliens[idx].getPosY(),
												this.aliens[idx].getWidth(),
												this.aliens[idx].getHeight(),
												this.dogs[scan].getPosX(),
												this.dogs[scan].getPosY(),
												this.dogs[scan].getWidth(),
												this.dogs[scan].getHeight())) {
									int offset;
									// A coin flip chooses dog state 2 with sequence base 6, or
									// state 6 with base 16. The dog's zone is added to get the
									// frame sequence.
									if (Math.abs(this.random.nextInt()) % 2 == 1) {
										this.dogs[scan].setState(2);
										offset = 6;
									} else {
										this.dogs[scan].setState(6);
										offset = 16;
									}

									this.dogs[scan].setSequence(offset + this.dogs[scan].zone);
									SoundPlayer.vibrate(150);
									this.feedback.playSound(true, 2, false);
									// The dog faces right (2) when the alien is to its right,
									// otherwise left (0).
									if (this.aliens[idx].getPosX() > this.dogs[scan].getPosX()) {
										this.dogs[scan].facing = 2;
									} else {
										this.dogs[scan].facing = 0;
									}
									// The alien is freed for reuse, and every dog's hit flag is
									// cleared, so idle dogs can again fall back to state 0.
									this.aliens[idx].setState(-1);

									for (int k = 0; k < this.dogCount; ++k) {
										this.dogs[k].hit = false;
									}

									++this.missedCount;
									break;
								}
							}
						}
					}

					this.girl.update();
					if (this.girl.finished) {
						this.girl.finished = false;
						this.state = 6;
						this.releaseImages();
						// The bonus divides remaining ms by 100 - 20 x complexity. At complexity 1
						// with 40000 ms left and 3 misses: 40000/80 - 15 = 485. A negative result
						// is clamped to 0.
						int divisor = 100 - complexity * 20;
						this.levelBonus = (int)(this.timeLeft / divisor - this.missedCount * 5);
						if (this.levelBonus < 0) {
							this.levelBonus = 0;
						}

						this.score += this.levelBonus;
						SoundPlayer.vibrate(500);
						this.feedback.playSound(true, 4, true);
						// Returns right away, so the timeout check below cannot also end this
						// frame's level.
						return;
					}

					// When the girl completes a cycle, the first alien found in state 5 moves to
					// state 6 at the leave point for the girl's current level.
					if (this.girl.cycleDone) {
						this.girl.cycleDone = false;

						for (int idx = 0; idx < 6; ++idx) {
							if (this.aliens[idx].getState() == 5) {
								this.aliens[idx].setState(6);
								this.aliens[idx].setPosition(GameConfig.leavePoints[this.girl.level][0], GameConfig.leavePoints[this.girl.level][1]);
								break;
							}
						}
					}

					if (this.timeLeft <= 0L) {
						SoundPlayer.vibrate(150);
						// findPosition returning -1 means the score does not place. Dog 0 is then
						// shown alone, horizontally centred, with its bottom 15 px above the
						// screen bottom, in game-over state 10.
						if (HighScoreTable.findPosition(this.score) == -1) {
							this.dogs[0].setState(5);
							this.dogs[0].setPosition(
									this.getWidth() / 2 - this.dogs[0].getWidth() / 2,
									this.getHeight() - this.dogs[0].getHeight() - 15);
							this.state = 10;
							this.renderEnabled = true;
						} else {
							// A placing score goes straight to name entry (menu screen 7).
							this.menu.screen = 7;
							this.menu.setEnabled(7, false);
							this.state = 1;
							this.renderEnabled = true;
						}

						// Both outcomes drop the level images; the next loadLevel loads them
						// again.
						this.releaseImages();
					}
				}
				break;
			case 6:
				this.handleKey();
				this.girl.update();
				return;
			case 7:
				this.handleKey();
				return;
			case 10:
				this.handleKey();
				// The game-over screen keeps animating dog 0.
				this.dogs[0].update();
				return;
			default:
		}
	}
	// Save/load game and options
	private void saveGame() {
		// Stores level and score as two base-128 parts. A score of 1000 is saved as 7 and 104, and
		// loadGame rebuilds it as 7*128+104 = 1000.
		byte[] data = new byte[3];
		data[0] = (byte)this.level;
		data[1] = (byte)(this.score / 128);
		data[2] = (byte)(this.score % 128);
		SaveStorage.saveRecord("game", data);
	}
	/**
	 * Layout is sound flag, vibration flag, complexity. Exceptions are caught so a storage failure
	 * only logs.
	 */
	private static void saveOptions() {
		try {
			byte[] data = new byte[3];
			data[0] = (byte)(SoundPlayer.soundEnabled ? 1 : 0);
			data[1] = (byte)(SoundPlayer.vibrateEnabled ? 1 : 0);
			data[2] = (byte)complexity;
			SaveStorage.saveRecord("options", data);
		} catch (Exception ex) {
			System.out.println("Exception durion saving options");
		}
	}
	private static void loadOptions() {
		byte[] data;
		// With no record, the defaults stay in place.
		if ((data = SaveStorage.loadRecord("options")) == null) {
			return;
		}
		// Each field has its own try, so a short record sets what it holds and leaves later fields
		// unchanged.
		try {
			SoundPlayer.soundEnabled = data[0] == 1;
		} catch (Exception ex) {
			System.out.println("exception durion init Menu.sound from RMS");
		}
		try {
			SoundPlayer.vibrateEnabled = data[1] == 1;
		} catch (Exception ex) {
			System.out.println("exception durion init Menu.vibra from RMS");
		}
		try {
			complexity = data[2];
		} catch (Exception ex) {
			System.out.println("exception durion init complexity from RMS");
		}
	}
	private boolean loadGame() {
		// A missing record makes data null. Indexing it throws, the catch resets level to 1 and
		// the method reports failure.
		byte[] data = SaveStorage.loadRecord("game");
		try {
			this.level = data[0];
		} catch (Exception ex) {
			System.out.println("Error reading currentLevel from RMS");
			this.level = 1;
			return false;
		}
		// Score is read only for a saved level above 1; at level 1 it keeps its initial 0.
		if (this.level > 1) {
			try {
				this.score = data[1] * 128 + data[2];
			} catch (Exception ex) {
				System.out.println("Error reading score from RMS");
				this.score = 0;
				return false;
			}
		}
		return true;
	}
	// Pause and resume timer
	private void pauseTimer() {
		this.paused = true;
		this.pauseStart = System.currentTimeMillis();
	}
	private void resumeTimer() {
		// The guard stops a resume without a matching pause from adding a stale interval twice.
		if (this.paused) {
			this.paused = false;
			this.pauseEnd = System.currentTimeMillis();
			this.pausedTotal += this.pauseEnd - this.pauseStart;
		}
	}
	// Handle app hide event (pause game)
	public final void hideNotify() {
		// If the app is hidden during play, the timer pauses and the frozen pause frame is shown.
		if (this.state == 5) {
			this.pauseTimer();
			this.state = 8;
		}
	}
	// Render the game screen
	public final void render(Graphics graphics) {
		// Each frame starts from a black screen before the state-specific drawing.
		graphics.setColor(0);
		graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
		switch (this.state) {
			case -2:
				// Render, not update, takes the game from the initial state to the menu, after one
				// frame in the background colour.
				graphics.setColor(this.backgroundColor);
				graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
				this.state = 1;
				this.renderEnabled = true;
			return;
			case -1:
				if (this.logoImage != null) {
					graphics.drawImage(this.logoImage, 0, 0, 0);
					return;
				}
			break;
			case 1:
				if (this.logoImage != null) {
					graphics.drawImage(this.logoImage, 0, 0, 0);
				}

				// Once the menu's arrow animation reaches 0, the menu waits for input in state 0
				// and redrawing stops.
				if (this.menu.arrowState == 0) {
					this.state = 0;
					this.renderEnabled = false;
				}

				this.menu.paint(graphics);
			return;
			case 3:
				graphics.setColor(this.backgroundColor);
				graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
				if (this.numberImage != null) {
					// The lower part of numberImage (from y = 10) is drawn left of centre as a
					// label. Level digits are cut from its top strip, 7x10 each, at x = 7 x digit
					// value.
					graphics.drawRegion(this.numberImage, 0, 10, 
							this.numberImage.getWidth(), this.numberImage.getHeight() - 10, 
							0, 120 - this.numberImage.getWidth() / 2 - 7, 160, 0);
					String levelText = String.valueOf(this.level);
					int digits = 1;
					// One digit is drawn for levels up to 10 and two above 10. Each digit is
					// placed 7 px after the previous one, right of the label.
					if (this.level > 10) {
						digits = 2;
					}

					for (int d = 0; d < digits; ++d) {
						try {
							graphics.drawRegion(
									this.numberImage,
									"0123456789".indexOf(levelText.substring(d, d + 1)) * 7, 0, 7, 10, 0, 120 + this.numberImage.getWidth() / 2 + d * 7,
									160, 0);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				graphics.setColor(0xffffff);
				this.renderEnabled = false;
				// Drawing the splash moves to state 2, so the next update loads the level while
				// this frame stays on screen.
				this.state = 2;
			return;
			case 4:
				graphics.setColor(this.backgroundColor);
				graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
				if (this.numberImage != null) {
					graphics.drawRegion(this.numberImage, 0, 10, 
							this.numberImage.getWidth(), this.numberImage.getHeight() - 10, 
							0, 120 - this.numberImage.getWidth() / 2 - 7, 160, 0);
					String levelText = String.valueOf(this.level);
					int digits = 1;
					if (this.level > 10) {
						digits = 2;
					}
					for (int d = 0; d < digits; ++d) {
						try {
							graphics.drawRegion(
									this.numberImage,
									"0123456789".indexOf(levelText.substring(d, d + 1)) * 7, 
									0, 
									7, 
									10, 
									0, 
									120 + this.numberImage.getWidth() / 2 + d * 7,
									160, 
									0);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				// The start prompt is drawn once, under the level number; update then waits for
				// any key.
				BitmapFont.drawText(
						graphics,
						"старт",
						this.getWidth() / 2 - BitmapFont.getTextWidth("старт") / 2,
						this.getHeight() / 2 + 45);
				this.renderEnabled = false;
			return;
			case 5:
				{
					// The time is stamped on the first frame of every 25.
					if (this.frameCounter == 0) {
						this.lastFrameTime = System.currentTimeMillis();
					}
	
					graphics.drawImage(this.backgroundImage, 0, 0, 0);
	
					int idx;
					// Aliens in state 0 are drawn first, behind everything else.
					for (idx = 0; idx < 6; ++idx) {
						if (this.aliens[idx].getState() == 0) {
							this.aliens[idx].paint(graphics);
						}
					}

					// draw dogs and aliens back to front, zone by zone
					for (int layer = 0; layer < 3; ++layer) {
						// For each zone, its dogs (in Y order) are drawn, then the aliens whose
						// state is that zone plus one, so aliens in states 1 to 3 interleave with
						// dog zones 0 to 2.
						for (idx = 0; idx < this.dogCount; ++idx) {
							if (this.dogs[this.order[idx]].zone == layer) {
								this.dogs[this.order[idx]].paint(graphics);
							}
						}

						for (idx = 0; idx < 6; ++idx) {
							if (this.aliens[idx].getState() == layer + 1) {
								this.aliens[idx].paint(graphics);
							}
						}
					}

					// Aliens in state 4 go over all dogs but under the bed, and aliens in state 6
					// are drawn after the bed, in front of it.
					for (idx = 0; idx < 6; ++idx) {
						if (this.aliens[idx].getState() == 4) {
							this.aliens[idx].paint(graphics);
						}
					}

					// The bed is centred horizontally and sits 2 px plus bedOffset above the
					// bottom edge.
					graphics.drawImage(
							this.bedImage, 
							this.getWidth()/2 - this.bedImage.getWidth()/2, 
							this.getHeight()-this.bedImage.getHeight()-2-this.bedOffset, 0);

					for (idx = 0; idx < 6; ++idx) {
						if (this.aliens[idx].getState() == 6) {
							this.aliens[idx].paint(graphics);
						}
					}

					this.girl.paint(graphics);

					// Bottom bar pieces and the clock colon are cut from highlightImage.
					// glyphMetrics rows give the x, y and width of each glyph, 8 px tall.
					if (this.highlightImage != null) {
						graphics.drawRegion(
							this.highlightImage,
							62, 22, 32, 14, 
							0,
							this.getWidth() - 32, 
							this.getHeight() - 14, 0);
						graphics.drawRegion(this.highlightImage,62,22,32,14,Sprite.TRANS_MIRROR,0,
							this.getHeight()-14,0);
						graphics.drawRegion(this.highlightImage,this.highlightImage.getWidth() - 28, 0, 
							28, 19,0, this.getWidth()/2-14,this.getHeight()-19,0);
						graphics.drawRegion(this.highlightImage,
							Layout.glyphMetrics["01:54236789".indexOf(':')][0],Layout.glyphMetrics["01:54236789".indexOf(':')][1],
								Layout.glyphMetrics["01:54236789".indexOf(':')][2],8, 0,
								this.getWidth()/2-1,this.getHeight()-8-4,0);
					}

					// Soft-key captions: menu on the right, pause on the left, both on the last
					// text line.
					String label = "меню";
					BitmapFont.drawText(
							graphics, 
							label, 
							this.getWidth() - BitmapFont.getTextWidth(label) - 2,
							this.getHeight() - BitmapFont.getLineHeight());
					BitmapFont.drawText(
							graphics, 
							"пауза", 
							2, 
							this.getHeight() - BitmapFont.getLineHeight());

					int minutes;
					// Minutes and seconds are zero-padded to two digits. 95000 ms gives
					// 95000/60000 = 1, shown as 01, and 95 % 60 = 35.
					String minuteText = ((minutes = (int)this.timeLeft / 60000) > 9) ? String.valueOf(minutes)
							: "0" + String.valueOf(minutes);
					int seconds;
					String secondText = ((seconds = (int)(this.timeLeft / 1000L) % 60) > 9) ? String.valueOf(seconds)
							: "0" + String.valueOf(seconds);

					int offset = 1;
					// Minute digits are drawn right to left, each shifted left by its own width,
					// so they end just left of the centre colon.
					for (int digit = 1; digit >= 0; --digit) {
						int glyph = "01:54236789".indexOf(minuteText.charAt(digit));
						offset += Layout.glyphMetrics[glyph][2];
						graphics.drawRegion(
							this.highlightImage,
							Layout.glyphMetrics[glyph][0],Layout.glyphMetrics[glyph][1],Layout.glyphMetrics[glyph][2],
							8,0,this.getWidth()/2-offset,this.getHeight()-8-4,0);
					}

					// Second digits are drawn left to right, starting 1 px right of centre and
					// advancing by each glyph's width.
					int secondOffset = 1;
					for (int digit = 0; digit < 2; ++digit) {
						int glyph = "01:54236789".indexOf(secondText.charAt(digit));
						graphics.drawRegion(
							this.highlightImage,
							Layout.glyphMetrics[glyph][0], Layout.glyphMetrics[glyph][1], Layout.glyphMetrics[glyph][2],
							8,0,this.getWidth()/2+secondOffset,this.getHeight()-8-4,0);
						secondOffset += Layout.glyphMetrics[glyph][2];
					}

					++this.frameCounter;
					// The counter wraps every 25 frames.
					if (this.frameCounter >= 25) {
						this.frameCounter = 0;
					}
				}
			break;
			case 6:
				{
					graphics.setColor(this.backgroundColor);
					graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
					this.girl.paint(graphics);

					String title = "Уровень пройден";
					// The summary panel stacks title, misses, satisfied count, bonus and total at
					// 0, 1.5, 3, 4.5 and 6 line heights below y = 20.
					BorderDrawer.drawBorder(graphics, 10, 15, this.getWidth() - 20, 87);
					BitmapFont.drawText(
						graphics, 
						title,
						this.getWidth() / 2 - BitmapFont.getTextWidth(title) / 2,
						20);
					String lostText = "Потеряно марсиан: " + this.missedCount;
					BitmapFont.drawText(
							graphics,
							lostText,
							this.getWidth() / 2 - BitmapFont.getTextWidth(lostText) / 2,
							20 + BitmapFont.getLineHeight() * 3 / 2);
					String satisfiedText = "Удовлетворено марсиан: " + this.satisfiedCount;
					BitmapFont.drawText(
							graphics,
							satisfiedText,
							this.getWidth() / 2 - BitmapFont.getTextWidth(satisfiedText) / 2,
							20 + BitmapFont.getLineHeight() * 3);
					String bonusText = "Бонус за уровень: " + this.levelBonus;
					BitmapFont.drawText(
							graphics,
							bonusText,
							this.getWidth() / 2 - BitmapFont.getTextWidth(bonusText) / 2,
							20 + BitmapFont.getLineHeight() * 9 / 2);
					String totalText = "Всего очков: " + this.score;
					BitmapFont.drawText(
							graphics,
							totalText,
							this.getWidth() / 2 - BitmapFont.getTextWidth(totalText) / 2,
							20 + BitmapFont.getLineHeight() * 6);
				}
			return;
			case 8:
				{
					// Redraws the play scene once with pause overlays, then switches to state 7
					// and stops redrawing, so the frozen frame stays until a key is handled.
					graphics.drawImage(this.backgroundImage, 0, 0, 0);
					int idx;
					for (idx = 0; idx < 6; ++idx) {
						if (this.aliens[idx].getState() == 0) {
							this.aliens[idx].paint(graphics);
						}
					}

					for (int layer = 0; layer < 3; ++layer) {
						for (idx = 0; idx < this.dogCount; ++idx) {
							if (this.dogs[this.order[idx]].zone == layer) {
								this.dogs[this.order[idx]].paint(graphics);
							}
						}

						for (idx = 0; idx < 6; ++idx) {
							if (this.aliens[idx].getState() == layer + 1) {
								this.aliens[idx].paint(graphics);
							}
						}
					}

					for (idx = 0; idx < 6; ++idx) {
						if (this.aliens[idx].getState() == 4) {
							this.aliens[idx].paint(graphics);
						}
					}

					graphics.drawImage(this.bedImage,
						this.getWidth() / 2 - this.bedImage.getWidth() / 2,
						this.getHeight() - this.bedImage.getHeight() - 2 - this.bedOffset, 0);

					for (idx = 0; idx < 6; ++idx) {
						if (this.aliens[idx].getState() == 6) {
							this.aliens[idx].paint(graphics);
						}
					}

					this.girl.paint(graphics);
					if (this.highlightImage != null) {
						// Extra highlightImage regions are drawn for the pause view: a bottom-left
						// strip and two pieces around the screen centre.
						graphics.drawRegion(this.highlightImage, 62, 22, 32, 14, 0, this.getWidth() - 32, this.getHeight() - 14, 0);
						graphics.drawRegion(this.highlightImage,21, 0, 63, 14, 0, 0, this.getHeight() - 14, 0);
						graphics.drawRegion(this.highlightImage,0, 0, 21, 36, 0, this.getWidth() / 2 - 10, this.getHeight() / 2 - 36, 0);
						graphics.drawRegion(this.highlightImage,21, 22, 41, 14, 0, this.getWidth() / 2 - 20, this.getHeight() / 2 + 2, 0);
						graphics.drawRegion(this.highlightImage,this.highlightImage.getWidth() - 28, 0, 28, 19, 0, this.getWidth() / 2 - 14, this.getHeight() - 19, 0);
						graphics.drawRegion(this.highlightImage,Layout.glyphMetrics["01:54236789".indexOf(':')][0], Layout.glyphMetrics["01:54236789".indexOf(':')][1],
								Layout.glyphMetrics["01:54236789".indexOf(':')][2], 8, 0, this.getWidth() / 2 - 1, this.getHeight() - 8 - 4, 0);
					}

					String label = "меню";
					BitmapFont.drawText(
							graphics,
							label,
							this.getWidth() - BitmapFont.getTextWidth(label) - 2,
							this.getHeight() - BitmapFont.getLineHeight());
					int minutes;
					String minuteText = ((minutes = (int)this.timeLeft / 60000) > 9) ? String.valueOf(minutes)
							: "0" + String.valueOf(minutes);
					int seconds;
					String secondText = ((seconds = (int)(this.timeLeft / 1000L) % 60) > 9) ? String.valueOf(seconds)
							: "0" + String.valueOf(seconds);

					int offset = 1;

					for (int digit = 1; digit >= 0; --digit) {
						int glyph = "01:54236789".indexOf(minuteText.charAt(digit));
						offset += Layout.glyphMetrics[glyph][2];
						graphics.drawRegion(
								this.highlightImage,
								Layout.glyphMetrics[glyph][0],
								Layout.glyphMetrics[glyph][1],
								Layout.glyphMetrics[glyph][2], 8, 0,
								this.getWidth() / 2 - offset,
								this.getHeight() - 8 - 4,
								0);
					}

					int secondOffset = 1;

					for (int digit = 0; digit < 2; ++digit) {
						int glyph = "01:54236789".indexOf(secondText.charAt(digit));
						graphics.drawRegion(
								this.highlightImage,
								Layout.glyphMetrics[glyph][0],
								Layout.glyphMetrics[glyph][1],
								Layout.glyphMetrics[glyph][2], 8, 0,
								this.getWidth() / 2 + secondOffset,
								this.getHeight() - 8 - 4,
								0);
						secondOffset += Layout.glyphMetrics[glyph][2];
					}

					// After this one frame, state 7 waits for a key and the screen is not redrawn.
					this.renderEnabled = false;
					this.state = 7;
				}
			return;
			case 10:
				{
					// The game-over panel is centred 30 px above mid-screen, with the retry hint
					// two lines below the title.
					int top = this.getHeight() / 2 - 30;
					graphics.setColor(0);
					graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
					this.dogs[0].paint(graphics);

					String title = "КОНЕЦ ИГРЫ";
					BorderDrawer.drawBorder(
							graphics,
							20,
							top - 5,
							this.getWidth() - 40,
							40);

					BitmapFont.drawText(
							graphics,
							title,
							this.getWidth()/2 - BitmapFont.getTextWidth(title)/2,
							top);

					String hint = "попробуй еще раз";
					BitmapFont.drawText(graphics, hint, 
						this.getWidth()/2 - BitmapFont.getTextWidth(hint)/2, top+BitmapFont.getLineHeight()*2);
				}
				return;
			case 11:
				graphics.setColor(this.backgroundColor);
				graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
				if (this.numberImage != null) {
					graphics.drawRegion(
						this.numberImage, 0, 10, 
						this.numberImage.getWidth(), this.numberImage.getHeight() - 10, 
						0, 120 - this.numberImage.getWidth() / 2 - 7, 160, 0);
					String levelText = String.valueOf(this.level);
					int digits = 1;
					if (this.level > 10) {
						digits = 2;
					}

					for (int d = 0; d < digits; ++d) {
						try {
							graphics.drawRegion(
									this.numberImage,
									"0123456789".indexOf(levelText.substring(d, d + 1)) * 7, 0, 7, 10, 0, 120 + this.numberImage.getWidth() / 2 + d * 7,
									160, 0);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}

				// Bar width is loadProgress x 60 / 100: 30% gives 18 px and 100% the full 60 px,
				// starting 30 px left of centre, 45 px below mid-screen, 9 px tall.
				graphics.setColor(0x6BE0DA);
				graphics.fillRect(
						this.getWidth()/2 - 30, 
						this.getHeight()/2 + 45,
						this.loadProgress * 60 / 100, 
						9);
				// round off the corners of the progress bar
				graphics.setColor(0);
				// Single black pixels are cut from the top and bottom rows at x offsets -30 and
				// +58/+59 from the centre.
				graphics.fillRect(
						this.getWidth()/2 - 30, 
						this.getHeight()/2 + 45, 
						2, 
						1);
				graphics.fillRect(
						this.getWidth()/2 + 58, 
						this.getHeight()/2 + 45, 
						2, 
						1);
				graphics.fillRect(
						this.getWidth()/2 - 30, 
						this.getHeight()/2 + 45 + 8, 
						2, 
						1);
				graphics.fillRect(
						this.getWidth()/2 + 58, 
						this.getHeight()/2 + 45 + 8, 
						2, 
						1);
				graphics.fillRect(
						this.getWidth()/2 - 30,this.getHeight()/2+45+1, 
						1,1);
				graphics.fillRect(
						this.getWidth()/2 + 59,this.getHeight()/2+45+1, 
						1,1);
				graphics.fillRect(
						this.getWidth()/2 - 30,this.getHeight()/2+45+7, 
						1,1);
				graphics.fillRect(
						this.getWidth()/2 + 59,this.getHeight()/2+45+7, 
						1,1);
				// Logs each loading step to the console.
				System.out.println("loading process = " + this.loadProgress);
			return;
		}
	}
}

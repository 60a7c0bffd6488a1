/*
 * Launches the game in a headless MicroEmulator and drives the one shared canvas through key
 * events. It keeps in step with the game loop by watching maincanvas.mill through await, tick,
 * reach and press. The play tests depend on name order: each starts from the main menu that the
 * one before left, mostly by quitting a match through pauseEntry(4). Game state is read straight
 * from maincanvas statics. The rules tests build a small court with court and ball, then call
 * single canvas methods and check the statics they change.
 */
import static org.junit.Assert.*;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

/**
 * Starts the game as the phone does and plays it through its keys, one test a part, in order on
 * one running MIDlet; the rules tests come after Exit, when the game no longer ticks, and call the
 * canvas's own methods on state that they set.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SlamItTest {
	/**
	 * Soft key codes of a full-screen canvas; in these tests SOFT1 selects and SOFT2 goes back or
	 * pauses.
	 */
	static final int SOFT1 = -6, SOFT2 = -7;
	/**
	 * Set once in startMidlet and never replaced, so whatever one test leaves on screen is where
	 * the next begins.
	 */
	static maincanvas c;

	@BeforeClass
	public static void startMidlet() {
		// Record stores live in memory, so no saved state carries between runs; the app is loaded
		// by the system class loader, so the game's maincanvas statics are the ones this class
		// reads.
		Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "SlamIt"});
		await("the game's canvas", () -> current() instanceof maincanvas);
		c = (maincanvas) current();
	}

	/**
	 * Null when no MIDlet is current, so the polling lambdas never call getDisplay on a missing
	 * MIDlet.
	 */
	static Object current() {
		return MIDletBridge.getCurrentMIDlet() == null ? null
			: Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static void await(String what, BooleanSupplier done) {
		// The deadline is checked only after done is false, so a condition that is already true
		// never fails; an interrupt is swallowed and polling goes on.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try { Thread.sleep(5); } catch (InterruptedException e) {}
		}
	}

	/** Waits until a tick has begun and had time to end; the next comes 125 ms after it. */
	static void tick() {
		// mill changes at each tick, so a snapshot lets the wait below end on the next change.
		long m = maincanvas.mill;
		await("a tick", () -> maincanvas.mill != m);
		// 40 ms lets the tick finish, yet falls well inside the 125 ms gap before the next one.
		try { Thread.sleep(40); } catch (InterruptedException e) {}
	}

	/** Waits for a state, then for the tick that reached it to end, so a key is not cleared. */
	static void reach(String what, BooleanSupplier done) {
		await(what, done);
		tick();
	}

	/** Presses and releases a key, then lets the game take it in. */
	static void press(int key) {
		// Pressed and released at once, so each call is one tap; both ticks pass before the caller
		// checks any state.
		c.keyPressed(key);
		c.keyReleased(key);
		tick();
		tick();
	}

	/**
	 * Relies on the menu cursor resting on entry 0, which opens level select (see play2MainMenu);
	 * 5 then picks the highlighted level.
	 */
	static void startMatch() {
		reach("the main menu", () -> maincanvas.prog == maincanvas.MENU);
		press(SOFT1);
		press(Canvas.KEY_NUM5);
		// Only an await here: callers either tick themselves or wait for a later phase.
		await("the match", () -> maincanvas.prog == maincanvas.GAME);
	}

	static void pause() {
		// Waits out the START phase so the pause key lands during play.
		reach("play", () -> maincanvas.g_prog == maincanvas.PLAY);
		press(SOFT2);
		assertTrue(maincanvas.stop_f);
	}

	/**
	 * The cursor moves down n places, then SOFT1 selects. As the tests show: 0 continues, 1
	 * restarts, 2 opens help, 3 opens options and 4 quits to the main menu.
	 */
	static void pauseEntry(int n) {
		for (int i = 0; i < n; i++) press(Canvas.KEY_NUM8);
		press(SOFT1);
	}

	@Test
	public void play1Start() {
		await("the logo", () -> maincanvas.prog == maincanvas.LOGO);
		assertNotNull(maincanvas.imglogo);
		assertNotNull(maincanvas.imga);
		reach("the title", () -> maincanvas.prog == maincanvas.TITLE);
		assertNotNull(maincanvas.imgt);
		// Timed from when the title is reached: a press of 5 must move on within 1000 ms.
		long shown = System.currentTimeMillis();
		c.keyPressed(Canvas.KEY_NUM5);
		await("the second load", () -> maincanvas.prog != maincanvas.TITLE);
		assertTrue("select skips the title", System.currentTimeMillis() - shown < 1000);
		reach("the main menu", () -> maincanvas.prog == maincanvas.MENU);
		// The second load must have filled imgch as far as [2][22].
		assertNotNull(maincanvas.imgch[2][22]);
		assertEquals(0, maincanvas.cur_p);
		// Loads the art again through streams that give short reads, which a reader has to loop
		// over to fill its buffers.
		assertNotNull("art read in pieces, as from a packed jar", artReadInPieces());
	}

	/** Loads the canvas anew where each read of a resource gives at most 1000 bytes; returns its last image. */
	static Object artReadInPieces() {
		// The directory or jar the game classes came from, so a fresh loader can read them and
		// their resources.
		URL classes = maincanvas.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] {classes}, SlamItTest.class.getClassLoader()) {
			// Child-first for maincanvas alone, giving a second copy with its own statics and
			// leaving the running game untouched. Every other class, Display and SlamIt included,
			// comes from the parent, so the constructor's parameter types match.
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.equals("maincanvas")) return super.loadClass(name, resolve);
				Class<?> k = findLoadedClass(name);
				// findLoadedClass prevents a second define of the same name, which would throw
				// LinkageError.
				return k != null ? k : findClass(name);
			}
			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(super.getResourceAsStream(name)) {
					// Caps every bulk read at 1000 bytes; read() of a single byte and skip pass
					// through unchanged.
					public int read(byte[] b, int off, int len) throws IOException {
						return super.read(b, off, Math.min(len, 1000));
					}
				};
			}
		}) {
			Class<?> k = loader.loadClass("maincanvas");
			Constructor<?> make = k.getConstructor(Display.class, SlamIt.class);
			Method read = k.getMethod("d_read", int.class, int.class);
			Field last = k.getDeclaredField("imglose");
			// imglose is found through getDeclaredField and may not be public, so all three are
			// opened before use.
			AccessibleObject.setAccessible(new AccessibleObject[] {make, read, last}, true);
			// The display and MIDlet are null, since only reading is exercised; d_read is called
			// with 7291 and 4, and imglose is static, so it is read with a null target.
			read.invoke(make.newInstance(null, null), 7291, 4);
			return last.get(null);
		} catch (Exception e) {
			// Any reflective or I/O failure, including one thrown inside d_read and wrapped by
			// invoke, fails the test with its cause.
			throw new AssertionError(e);
		}
	}

	@Test
	public void play2MainMenu() {
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		// Three downs from 0 end at 2, and three ups later end at 0, so the cursor stops at each
		// end instead of wrapping.
		assertEquals(2, maincanvas.cur_p);
		press(Canvas.KEY_NUM2);
		assertEquals(1, maincanvas.cur_p);
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM2);
		assertEquals(0, maincanvas.cur_p);
		// Ends in MENU with the cursor on 0, which play3 depends on.
		press(SOFT1);
		assertEquals(maincanvas.LEVEL, maincanvas.prog);
		press(SOFT2);
		assertEquals(maincanvas.MENU, maincanvas.prog);
	}

	@Test
	public void play3LevelSelect() {
		press(SOFT1);
		press(Canvas.KEY_NUM8);
		press(SOFT2);
		// Back from level select keeps the main-menu cursor at 0, even though the level cursor had
		// moved.
		assertEquals(maincanvas.MENU, maincanvas.prog);
		assertEquals(0, maincanvas.cur_p);
		press(SOFT1);
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		press(SOFT1);
		assertEquals(maincanvas.GAME, maincanvas.prog);
		assertEquals(2, maincanvas.level);
		assertEquals(1800, maincanvas.time);
		assertEquals(0, maincanvas.score1 + maincanvas.score2);
		// Quits through the pause menu so the next test starts from the main menu.
		pause();
		pauseEntry(4);
	}

	@Test
	public void play4Match() {
		startMatch();
		// One tick in, the match is still in START before kick-off.
		tick();
		assertEquals(maincanvas.START, maincanvas.g_prog);
		reach("kick-off", () -> maincanvas.g_prog == maincanvas.PLAY);
		assertEquals(0, maincanvas.p_no);
		assertEquals(0, maincanvas.b_n);
		int y = maincanvas.ps_y[0];
		// Held for two ticks rather than tapped, so the player covers at least 8 units.
		c.keyPressed(Canvas.KEY_NUM2);
		tick();
		tick();
		c.keyReleased(Canvas.KEY_NUM2);
		assertTrue("up moves the player up", maincanvas.ps_y[0] <= y - 8);
		press(Canvas.KEY_POUND);
		assertEquals("control follows the pass", 1, maincanvas.p_no);
		assertNotEquals("the ball has left the passer", 0, maincanvas.b_n);
		// 611 falls to 610 in one tick, and 610 reads as 1 min 1 s, so one game second is 10 units
		// and a new match's 1800 is 3:00.
		maincanvas.time = 611;
		tick();
		assertEquals(610, maincanvas.time);
		assertEquals(1, maincanvas.min);
		assertEquals(1, maincanvas.sec);
		pause();
		// Restart brings the match back to kick-off for the shot check.
		pauseEntry(1);
		reach("kick-off", () -> maincanvas.g_prog == maincanvas.PLAY);
		c.keyPressed(Canvas.KEY_STAR);
		tick();
		assertEquals("a standing player charges a jump shot", 5, maincanvas.pat[0]);
		c.keyReleased(Canvas.KEY_STAR);
		// pat[4] == 2 is the ball in flight (see ball()), and a negative x3 sends it toward the
		// hoop at x 23 that basketFrom uses.
		await("the shot", () -> maincanvas.pat[4] == 2);
		assertTrue("the ball flies toward the basket", maincanvas.x3 < 0);
		pause();
		pauseEntry(4);
	}

	@Test
	public void play5TimeUp() {
		startMatch();
		reach("play", () -> maincanvas.g_prog == maincanvas.PLAY);
		// Two units left, so the clock runs out within a few ticks and the result shows.
		maincanvas.time = 2;
		reach("time up", () -> maincanvas.time == 0);
		// At 0 to 0 the caption is drawn in the lose colour.
		assertEquals("a tie is lost", 0x800080, resultColour());
		// Raising score1 after time up changes the caption on the next draw. score1 is reset
		// before the assert, so a failure leaves no points behind.
		maincanvas.score1 = 2;
		tick();
		int win = resultColour();
		maincanvas.score1 = 0;
		assertEquals("more points win", 0x00a000, win);
		// The result screen returns to the main menu by itself.
		reach("the main menu", () -> maincanvas.prog == maincanvas.MENU);
	}

	/** Draws the screen and reads the colour where the win or lose caption stands. */
	static int resultColour() {
		// An off-screen image of the canvas size, so draw paints into it rather than onto the
		// display.
		Image screen = Image.createImage(c.getWidth(), c.getHeight());
		int[] pixel = new int[1];
		c.draw(screen.getGraphics());
		// Samples the single pixel 10 left of and 2 above the centre.
		screen.getRGB(pixel, 0, 1, c.getWidth() / 2 - 10, c.getHeight() / 2 - 2, 1, 1);
		// getRGB returns ARGB, so alpha is dropped to compare plain RGB.
		return pixel[0] & 0xffffff;
	}

	@Test
	public void play6Pause() {
		startMatch();
		pause();
		int t = maincanvas.time;
		// stop_f halts the clock but not the loop: mill still changes, which tick() needs in order
		// to return.
		tick();
		assertEquals("the clock stops", t, maincanvas.time);
		press(SOFT1);
		assertFalse("Continue", maincanvas.stop_f);
		pause();
		// Both SOFT1 on the top entry and SOFT2 leave the pause.
		press(SOFT2);
		assertFalse("the right soft key continues", maincanvas.stop_f);
		pause();
		pauseEntry(1);
		assertEquals("Restart", 1800, maincanvas.time);
		assertEquals(maincanvas.START, maincanvas.g_prog);
		assertFalse(maincanvas.stop_f);
		pause();
		// Help opened from the pause keeps the match: Back returns to GAME with stop_f still set,
		// so no new match starts.
		pauseEntry(2);
		assertEquals(maincanvas.HELP, maincanvas.prog);
		press(SOFT2);
		assertEquals("Back returns to the paused match", maincanvas.GAME, maincanvas.prog);
		assertTrue(maincanvas.stop_f);
		pauseEntry(4);
		assertEquals(maincanvas.MENU, maincanvas.prog);
		assertFalse(maincanvas.stop_f);
	}

	@Test
	public void play7Options() {
		press(Canvas.KEY_NUM8);
		// Entry 1 of the main menu opens options.
		press(SOFT1);
		assertTrue(c.MENU_OPTIONS);
		// Each SOFT1 flips BackLight, from on to off and back.
		press(SOFT1);
		assertFalse(c.BackLight);
		press(SOFT1);
		assertTrue(c.BackLight);
		press(SOFT2);
		assertFalse(c.MENU_OPTIONS);
		// Options reached from the pause share the same BackLight, and Back returns to the pause,
		// not to the menu.
		startMatch();
		pause();
		pauseEntry(3);
		assertTrue(c.PAUSE_OPTIONS);
		press(SOFT1);
		assertFalse(c.BackLight);
		press(SOFT2);
		assertFalse(c.PAUSE_OPTIONS);
		assertTrue("Back returns to the pause menu", maincanvas.stop_f);
		pauseEntry(4);
		// Options again from the menu turn the light back on, so the flag ends as it began.
		press(Canvas.KEY_NUM8);
		press(SOFT1);
		press(SOFT1);
		assertTrue(c.BackLight);
		press(SOFT2);
	}

	@Test
	public void play8Help() {
		// Entry 2 of the main menu is help; pageHelp 0 is its index of topics.
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		press(SOFT1);
		assertEquals(maincanvas.HELP, maincanvas.prog);
		assertEquals(0, c.pageHelp);
		press(SOFT1);
		assertEquals("How to play", 1, c.pageHelp);
		// Within a topic SOFT1 turns the page, and helpLine follows helpText1_page entry by entry.
		for (int i = 1; i < c.helpText1_page.length; i++) {
			press(SOFT1);
			assertEquals(c.helpText1_page[i], c.helpLine);
		}
		press(SOFT1);
		assertEquals("after the last page, the index", 0, c.pageHelp);
		press(Canvas.KEY_NUM8);
		press(SOFT1);
		assertEquals("Rules", 2, c.pageHelp);
		for (int i = 1; i < c.helpText2_page.length; i++) press(SOFT1);
		assertEquals(c.helpText2_page[c.helpText2_page.length - 1], c.helpLine);
		press(SOFT1);
		assertEquals(0, c.pageHelp);
		// Opens a topic again; Back from its first page goes to the index, and a second Back
		// leaves help.
		press(SOFT1);
		press(SOFT2);
		assertEquals("Back from a page, the index", 0, c.pageHelp);
		press(SOFT2);
		assertEquals(maincanvas.MENU, maincanvas.prog);
	}

	@Test
	public void play9Exit() {
		Object game = MIDletBridge.getCurrentMIDlet();
		// SOFT2 on the main menu exits. The launcher replaces the game, so it no longer ticks, and
		// the rules tests, which sort after play by name, cannot race it.
		c.keyPressed(SOFT2);
		await("the launcher", () -> MIDletBridge.getCurrentMIDlet() != game);
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
	}

	/** Input for the rules tests: the ball held by player 0, the others idle and far from it. */
	static void court() {
		// All four players stand on the ground at (140, 100), not moving.
		for (int i = 0; i < 4; i++) {
			maincanvas.pat[i] = 0;
			maincanvas.j_f[i] = false;
			maincanvas.m_f[i] = 0;
			maincanvas.p_x[i] = 140;
			maincanvas.ps_y[i] = 100;
			maincanvas.p_z[i] = 0;
		}
		// Each flag a rules test checks starts false or 0, so any flag set afterwards came from
		// the call under test.
		maincanvas.b_n = 0;
		maincanvas.p_no = 0;
		maincanvas.o_f = 0;
		maincanvas.pat[4] = 0;
		maincanvas.change_f = false;
		maincanvas.g_af = false;
		maincanvas.g_as = 0;
		maincanvas.bound_f = false;
		maincanvas.p3_f = false;
	}

	/** Input: the ball in flight at (x, y) with height z and vertical speed z1. */
	static void ball(int x, int y, int z, int z1, int x3) {
		maincanvas.pat[4] = 2;
		// x and y are shifted left 8, which keeps 8 fraction bits: x 23 is stored as 5888.
		maincanvas.x2 = x << 8;
		maincanvas.y2 = y << 8;
		maincanvas.x3 = x3;
		maincanvas.y3 = 0;
		maincanvas.p_z[4] = z;
		maincanvas.p_z1[4] = z1;
	}

	/** Player p shoots from (x, y), and the ball falls through the hoop. */
	static void basketFrom(int p, int x, int y) {
		maincanvas.p_x[p] = x;
		maincanvas.ps_y[p] = y;
		// p3 runs on the shooter's spot before the ball drops; from (72, 62) the basket counts
		// two, from (64, 44) three.
		c.p3(p);
		// At the hoop, height 46 and falling by 2, so one ball_move takes it through.
		ball(23, 66, 46, -2, 0);
		c.ball_move();
	}

	@Test
	public void rulesBasketCountsTwoInsideAndThreeOutside() {
		court();
		maincanvas.score1 = 10;
		maincanvas.score2 = 0;
		basketFrom(0, 72, 62);
		assertEquals("inside the half-circle", 12, maincanvas.score1);
		// 10 + 2 = 12, and sc1 holds the digits units first: {2, 1, 0}.
		assertArrayEquals(new int[] {2, 1, 0}, maincanvas.sc1);
		// Possession moves to o_f 2, the side of players 2 and 3.
		assertEquals("the other team gets the ball", 2, maincanvas.o_f);
		assertTrue(maincanvas.change_f);
		court();
		// Player 2 shoots for o_f 2, so the basket goes to score2.
		maincanvas.o_f = 2;
		basketFrom(2, 64, 44);
		assertEquals("outside the half-circle", 3, maincanvas.score2);
		court();
		// Same spot and height, but z1 of 1 means the ball is rising: no score and no turnover.
		ball(23, 66, 46, 1, 0);
		c.ball_move();
		assertFalse("a rising ball does not score", maincanvas.change_f);
		assertEquals(12 + 3, maincanvas.score1 + maincanvas.score2);
	}

	@Test
	public void rulesLostBallTurnsOver() {
		court();
		// A grounded ball at x 10 moving left stops off the court; the same stop at x 40 stays in
		// play.
		ball(10, 68, 0, -1, -10);
		c.ball_move();
		assertTrue("stopped left of the court edge", maincanvas.change_f);
		assertEquals(2, maincanvas.o_f);
		court();
		ball(40, 68, 0, -1, -10);
		c.ball_move();
		assertFalse("stopped on the court", maincanvas.change_f);
		// Not reset after the x 40 case: from x 175 with x3 of 512 the ball carries off the court.
		ball(175, 68, 30, 0, 512);
		c.ball_move();
		assertTrue("left the court", maincanvas.change_f);
		assertEquals(2, maincanvas.o_f);
	}

	@Test
	public void rulesBallChangesHands() {
		court();
		// The ball at (60, 70), height 7, on player 2 in pat 11; the two hit_all calls differ only
		// in m_f[2].
		maincanvas.p_x[4] = 60;
		maincanvas.ps_y[4] = 70;
		maincanvas.p_z[4] = 7;
		maincanvas.p_x[2] = 60;
		maincanvas.ps_y[2] = 70;
		maincanvas.pat[2] = 11;
		maincanvas.m_f[2] = 1;
		c.hit_all();
		assertEquals("a block faced away misses", 0, maincanvas.b_n);
		maincanvas.m_f[2] = 0;
		c.hit_all();
		assertEquals("a block takes the ball", 2, maincanvas.b_n);
		assertEquals(2, maincanvas.o_f);
		assertTrue(maincanvas.change_f && maincanvas.hb_f);
		assertEquals("and holds it", 2, maincanvas.pat[2]);
		court();
		// court resets only indices 0 to 3, so the ball keeps (60, 70) and height 7, and player 1
		// stands 8 to its left.
		maincanvas.pat[4] = 2;
		maincanvas.p_x[1] = 52;
		maincanvas.ps_y[1] = 70;
		c.hit_all();
		assertEquals("a teammate catches a loose ball", 1, maincanvas.b_n);
		assertEquals(1, maincanvas.p_no);
		assertFalse(maincanvas.change_f);
		court();
		// Player 3 of the computer side holds the ball in pat 7, and ball_alg sends it left to
		// player 2 at x 60.
		maincanvas.o_f = 2;
		maincanvas.b_n = 3;
		maincanvas.pat[3] = 7;
		maincanvas.p_x[2] = 60;
		c.ball_alg();
		assertEquals("the computer passes to its teammate", 2, maincanvas.b_n);
		assertTrue(maincanvas.pat[4] == 2 && maincanvas.x3 < 0);
	}

	@Test
	public void rulesShotKinds() {
		court();
		maincanvas.p_x[0] = 100;
		// bt_n[0] of 1 is the button press that o_num reads for player 0.
		maincanvas.bt_n[0] = 1;
		c.o_num(0);
		assertEquals("a jump shot far out", 5, maincanvas.pat[0]);
		// With p_z1[0] at 8, the next press lets the ball go and puts the player in the air.
		maincanvas.p_z1[0] = 8;
		maincanvas.bt_n[0] = 1;
		c.o_num(0);
		assertEquals("held past full power it leaves the hand", 6, maincanvas.pat[0]);
		assertTrue(maincanvas.j_f[0]);
		court();
		// court resets neither p_x1 nor p_c, so in the dunk case below player 0 still moves left
		// at -8.
		maincanvas.p_x[0] = 60;
		maincanvas.p_x1[0] = -8;
		maincanvas.p_c[0] = 3;
		maincanvas.bt_n[0] = 1;
		c.o_num(0);
		assertEquals("a lay-up on the move near the basket", 9, maincanvas.pat[0]);
		court();
		maincanvas.p_x[0] = 60;
		maincanvas.p_c[0] = 4;
		maincanvas.bt_n[0] = 1;
		c.o_num(0);
		assertEquals("a dunk on every fourth step left", 10, maincanvas.pat[0]);
	}

	@Test
	public void rulesPlayersStayOnCourt() {
		court();
		// From (40, 46) moving (-8, -4): y 42 is held at 44 and x 32 at 38.
		maincanvas.p_x[0] = 40;
		maincanvas.ps_y[0] = 46;
		maincanvas.p_x1[0] = -8;
		maincanvas.ps_y1[0] = -4;
		c.p_move(0);
		assertEquals(44, maincanvas.ps_y[0]);
		assertEquals("the far edge", 38, maincanvas.p_x[0]);
		// At y 104, moving down 4 keeps y at 104, and x 10 - 8 = 2 is held at 8, so the left limit
		// moves 30 across 60 rows.
		maincanvas.ps_y[0] = 104;
		maincanvas.p_x[0] = 10;
		maincanvas.ps_y1[0] = 4;
		c.p_move(0);
		assertEquals(104, maincanvas.ps_y[0]);
		assertEquals("the near edge", 8, maincanvas.p_x[0]);
		// 150 + 8 = 158 is held at 148; ps_y1 is still 4, and y stays at 104.
		maincanvas.p_x[0] = 150;
		maincanvas.p_x1[0] = 8;
		c.p_move(0);
		assertEquals(148, maincanvas.p_x[0]);
	}

	@Test
	public void rulesScoreDigitPlaces() {
		// Index 0 is the units digit. On side 0 the units sit at 100 + 16 and the tens at 100 + 8.
		// On side 1 the leading digit stays at 100 + 48 while the units move out to 100 + 56 or
		// 100 + 64.
		c.sc_coo(7, 100, 0, 0, 8, 16);
		c.sc_coo(7, 100, 1, 48, 56, 64);
		assertEquals("one digit, right-aligned", 116, maincanvas.sc_x[0][0]);
		assertEquals("one digit, left-aligned", 148, maincanvas.sc_x[1][0]);
		c.sc_coo(12, 100, 0, 0, 8, 16);
		c.sc_coo(12, 100, 1, 48, 56, 64);
		// The third slot is a fixed 0, so only side 0's two used digits are compared.
		assertArrayEquals(new int[] {116, 108, 0}, new int[] {maincanvas.sc_x[0][0], maincanvas.sc_x[0][1], 0});
		assertArrayEquals(new int[] {156, 148}, new int[] {maincanvas.sc_x[1][0], maincanvas.sc_x[1][1]});
		c.sc_coo(123, 100, 1, 48, 56, 64);
		assertArrayEquals(new int[] {164, 156, 148}, maincanvas.sc_x[1]);
	}
}

/*
 * Runs a two-on-two basketball game on one full-screen canvas driven by its own thread: run calls
 * update and then main_draw about every 125 ms, and update and draw each switch on prog (load,
 * logo, title, level select, game, menu, help). Key callbacks record held keys in the bitmask ik
 * and one-shot flags in the bt_* arrays at the controlled player's index p_no; update consumes
 * those flags, and k_shoki clears them. During play each tick runs p_alg, p_action and anime for
 * players 0 to 3, then ball logic, collision, camera and depth sort. Nearly all state sits in
 * static fields shared by these methods, and the images draw needs are loaded by the LOAD stages
 * before MENU is reached.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Also the Runnable for its game thread; in the per-object arrays indices 0 to 3 are players (0
 * and 1 on one team, 2 and 3 on the other) and index 4 is the ball.
 */
class maincanvas extends FullCanvas implements Runnable{
	/**
	 * Values of prog, the screen that update and draw dispatch on.
	 */
	public static final int LOAD = 0;
	public static final int LOGO = 1;
	public static final int TITLE = 2;
	public static final int LEVEL = 3;
	public static final int GAME = 4;
	public static final int MENU = 5;
	public static final int HELP = 6;
	/**
	 * Values of g_prog, the phase inside GAME: START holds the kick-off placement and PLAY runs
	 * the match.
	 */
	public static final int START = 0;
	public static final int PLAY = 1;
	public static final int END = 2;
	private SlamIt app;
	private Thread thread = null;
	private maincanvas canvas;
	private Display display = null;
	public static boolean FlgErr=false;
	public static Exception ErrMess;

	//--------- フォントポインタ定義 ----------
	Font f3 = Font.getDefaultFont();
	//------------- 乱数定義 -----------------
	Random random = new Random();
	/**
	 * Shared scratch for random draws; LOAD and e_alg overwrite it, so it carries nothing between
	 * calls.
	 */
	public static int rand;
	//--------- Back Light -------
	boolean BackLight = true;

	//--------- WAIT_SEC FPS ------
	static final int WAIT_SEC = 8;
	/**
	 * Time of the last tick; run waits until 1000/WAIT_SEC = 125 ms have passed, giving about 8
	 * ticks per second.
	 */
	static long mill;
	//------ 各種座標、定数定義 -------
	static int min_x,min_y,moji_x,moji_y;
	/**
	 * Tick counter for the logo and title screens.
	 */
	byte l_c;
	int idx,jdx;
	static int prog,g_prog;
	static boolean stop_f;
	/**
	 * data_c is the loading bar width in pixels; data_no picks the LOAD stage; start_c counts
	 * kick-off ticks; o_f is 0 when players 0 and 1 attack and 2 when players 2 and 3 attack, so
	 * for an attacking holder (b_n+1)%2+o_f is its teammate.
	 */
	static byte data_c,data_no,start_c,o_f;
	/**
	 * change_f marks a possession change waiting to restart; change_c counts its ticks, and after
	 * time-up the ticks before returning to the menu.
	 */
	static boolean change_f;
	static byte change_c;
	/**
	 * Screen position of the arrow over the controlled player, set by scroll.
	 */
	static int cur_x,cur_y;
	/**
	 * Hit marker drawn at h_x,h_y for one frame; draw clears hb_f after drawing it.
	 */
	static boolean hb_f;
	static int h_x,h_y;
	/**
	 * Scores and their digits: sc1 and sc2 hold ones, tens and hundreds at indices 0, 1 and 2;
	 * sc_x rows 0 and 1 place the corner board digits, rows 2 and 3 the large centered ones.
	 */
	static int score1,score2;
	static int[] sc1 = new int[3];
	static int[] sc2 = new int[3];
	static int[][] sc_x = new int[4][3];
	/**
	 * time counts tenths of a game second down from 1800, one per tick; for example time 1234
	 * gives min 1234/600 = 2 and sec (1234-1200)/10 = 3.
	 */
	static int time,min,sec;
	//------------ 位置配列 -------------
	static int[] p_x = new int[5];//x座標
	/**
	 * p_x is court x, on a court 176 wide with its single basket near x 24; p_x1 is x velocity per
	 * tick, 8 while a direction is held.
	 */
	static int[] p_x1 = new int[4];//x移動量
	/**
	 * Screen y inside the play area: depth minus height, and 18 less again for player sprites.
	 */
	static int[] p_y = new int[5];//y座標(real)
	static int[] p_z = new int[5];//z座標
	/**
	 * Vertical velocity; players lose 2 per tick and the ball 1.
	 */
	static int[] p_z1 = new int[5];//z移動量
	/**
	 * Floor depth, also the sort key of z_buffer; indices 5 to 9 are fixed depths of the basket
	 * pieces.
	 */
	static int[] ps_y = new int[10];//y座標(虚像)
	/**
	 * Depth velocity per tick, plus or minus 4.
	 */
	static int[] ps_y1 = new int[4];//y移動量
	/**
	 * Counts ticks spent moving left, reset by moving right or standing; o_num turns a drive into
	 * a dunk when it is a nonzero multiple of 4, and it wraps above 100 back to 0.
	 */
	static byte[] p_c = new byte[4];
	/**
	 * d_f marks a standing jump shot whose ball is released at the top of the jump; j_f marks a
	 * player in the air.
	 */
	static boolean[] d_f = new boolean[4];
	static boolean[] j_f = new boolean[4];
	/**
	 * Index of the player holding, or last given, the ball.
	 */
	static byte b_n;
	/**
	 * Per-player counter so the human's teammate runs its AI only every second tick.
	 */
	static byte[] alg_c = new byte[4];
	/**
	 * Index of the human-controlled player; the key handlers write the bt_* entries at this index.
	 */
	static byte p_no;
	/**
	 * Ball flight in 8.8 fixed point: x2,y2 hold position times 256 and x3,y3 the per-tick
	 * velocity, so x3 of 256 moves one pixel a tick.
	 */
	static int y2,y3,x2,x3;
	/**
	 * Set by a bounce; the rim-pipe deflection only applies before it, and a catch or leaving the
	 * court clears it.
	 */
	static boolean bound_f;
	/**
	 * Depth-speed offsets added to or subtracted from a CPU jump shot to scatter its aim.
	 */
	static int[] kidou_y = { 0,16,32,64,128};
	/**
	 * Per-level threshold: e_alg draws 0 to 9 and skips real decisions when the draw exceeds it,
	 * so level 0 skips on draws 5 to 9 and level 2 never skips.
	 */
	static int[] nanido = {4,7,10};
	static byte[] cur_y2 = { 34,50,66};
	/**
	 * cur_p is the cursor row on the menu and level screens; newGame copies it into level, the
	 * index into nanido.
	 */
	static byte cur_p,level;
	/**
	 * Whether the current shot scores 3 instead of 2.
	 */
	static boolean p3_f;
	/**
	 * chara_p is the depth band found by p3, and p3_p the x per band from which a shot counts 3.
	 */
	static byte chara_p;
	static byte[] p3_p = { 64,72,80,88};
	//----------- アニメーション配列 ---------
	static byte[] ap_f = new byte[4];
	/**
	 * ap_f counts ticks left in the current animation step; per pat state, ap_frame gives each
	 * step's length in ticks, ap_n each step's sprite index and ap_ed the number of steps.
	 */
	static byte[][] ap_frame = {
		{ 1},
		{ 1,1},
		{ 1,1},
		{ 1,1},
		{ 1},
		{ 1},
		{ 1},
		{ 6},
		{ 6},
		{ 5},
		{ 6,4},
		{ 5},
		{ 5} },
	ap_n = { 
		{ 1},
		{ 0,1},
		{ 3,1},
		{ 2,0},
		{ 4},
		{ 9},
		{ 5},
		{ 6},
		{10},
		{11},
		{12,13},
		{ 7},
		{ 8} };
	static byte[] ap_ed = { 1,2,2,2,1,1,1,1,1,1,2,1,1};
	/**
	 * ap_s is the current step, am the sprite drawn (ap_n plus 14 when facing right), and pat the
	 * action state indexing these tables; pat[4] is the ball's own state.
	 */
	static byte[] ap_s = new byte[4];
	static byte[] am = new byte[4];
	static byte[] pat = new byte[5];
	/**
	 * Facing: 0 left, 1 right.
	 */
	static byte[] m_f = new byte[4];
	/**
	 * Draw order of the ten drawable ids, 0 to 4 for players and ball and 5 to 9 for basket
	 * pieces, resorted each tick by z_buffer.
	 */
	static byte[] zd = new byte[10];
	/**
	 * Per pat state, pixels a sprite is raised when drawn and when placing the arrow.
	 */
	static byte[] y_h = { 0,0,0,0,5,0,5,0,5,5,5,0,0};
	/**
	 * Row of imgch each player is drawn from.
	 */
	static byte[] pa = new byte[4];
	/**
	 * Ball sprite frame, toggled between 0 and 1.
	 */
	static byte b_a;
	/**
	 * g_as steps the basket animation after a score while g_af is set; ga_n maps each step to a
	 * basket image; g_f keeps the big score shown during the following change.
	 */
	static byte g_as;
	static boolean g_af;
	static byte[] ga_n = {0,1,0,2};
	static boolean g_f;
	//----------- その他 -----------
	static int c_x,c_max_x;
	/**
	 * c_x is the camera's left edge on the court, kept within 0..c_max_x; c_y1 is a vertical shake
	 * applied to the whole play area during a dunk score.
	 */
	static byte c_y1;
	//-------- KEY CODES ---------
	public static final int KEY_0 = 0x0001;
	/**
	 * Bits of ik, one per key held.
	 */
	public static final int KEY_1 = 0x0002;
	public static final int KEY_2 = 0x0004;
	public static final int KEY_3 = 0x0008;
	public static final int KEY_4 = 0x0010;
	public static final int KEY_5 = 0x0020;
	public static final int KEY_6 = 0x0040;
	public static final int KEY_7 = 0x0080;
	public static final int KEY_8 = 0x0100;
	public static final int KEY_9 = 0x0200;
	public static final int KEY_ASTERISK = 0x0400;
	public static final int KEY_SHARP = 0x0800;
	public static final int KEY_LEFT = 0x10000;
	public static final int KEY_UP = 0x20000;
	public static final int KEY_RIGHT = 0x40000;
	public static final int KEY_DOWN = 0x80000;
	public static final int KEY_SELECT = 0x100000;
	public static final int KEY_SOFT1 = 0x200000;
	public static final int KEY_SOFT2 = 0x400000;
	/**
	 * Keys held now: keyPressed sets bits, keyReleased clears them, and scankey reads them every
	 * play tick.
	 */
	private int ik;
	public static int k = 0,oldk = 0;
	/**
	 * One-shot movement and fire flags per player; bt_n holds a pending action code: 1 shoot or
	 * block, 2 pass or block, 3 jump.
	 */
	static boolean[] bt_r = new boolean[4];
	static boolean[] bt_l = new boolean[4];
	static boolean[] bt_u = new boolean[4];
	static boolean[] bt_d = new boolean[4];
	static boolean[] bt_f = new boolean[4];
	static byte[] bt_n = new byte[4];
	/**
	 * Soft key presses latched until SoftPressed consumes them.
	 */
	static boolean pushSoft1 = false;
	static boolean pushSoft2 = false;
	static boolean _1, _2, _3, _4;
	
	//--------- KEY debug ---
	int ikNum=0;
	/**
	 * helpLine is the first help line shown; helpPage2 is the chosen topic on the topic list and
	 * the page number inside a topic.
	 */
	int helpLine=0, helpPage2=0;
	/**
	 * Options screen opened from the main menu.
	 */
	boolean MENU_OPTIONS=false;
	/**
	 * Options screen opened from the pause menu.
	 */
	boolean PAUSE_OPTIONS=false;
	/**
	 * Whether the player being processed was moving before p_alg rewrote its velocity; o_num reads
	 * it to tell a standing shot from a drive.
	 */
	boolean run_old=false;
	/**
	 * Pause menu row, 0 to 5.
	 */
	int cur_Pause=0;
	/**
	 * 0 is the topic list, 1 the how-to-play pages, 2 the rule pages.
	 */
	int pageHelp=0;
	/**
	 * Null marker in the help texts; DrawHELP ends a page at it.
	 */
	final String _n = null;
	//-------------- MENU ------------------
	final int[] helpText1_page = {
		0, 6, 13, 19, 25, 32, 39, 42, 48 
	};

	/**
	 * helpText1_page holds each page's first index here; every page after the first starts just
	 * past a null marker, and at most six lines are shown.
	 */
	final String[] helpText1 = {
		"<common to offence",
		"and defense>",
		"Press UP or the",
		"2 key to move your",
		"player up.",
		_n,
		"Press DOWN or the",
		"8 key to move your",
		"player down.",
		"Press RIGHT or the",
		"6 key to move your",
		"player to the right.",
		_n,
		"Press LEFT or the",
		"4 key to move your",
		"player to the left.",
		"Press the 1 key to",
		"move the player up-left.",
		_n,
		"Press the3 key to",
		"move the player",
		"up-right.Press the",
		"7 key to move",
		"the player down-left.",
		_n,
		"Press the 9 key to",
		"move the player",
		"down-right.",
		"Press the 0 key to jump",
		"(when not",
		"holding the ball).",
		_n,
		"<when on offence>",
		"Press the * key to shoot.",
		"When pressed",
		"while moving,",
		"a lay up or slam dunk",
		"is performed.",
		_n,
		"Hold the key down",
		"for longer shots.",
		_n,
		"<when on defense>",
		"Press the * key to block ",
		"an opponent's left side.",
		"If they have the ball,",
		"you can try to steal it.",
		_n,
		"Press the # key to block",
		"an opponent's right side.",
		"If they have the ball,",
		"you can try to steal it."
	};
	/**
	 * Page starts for helpText2, laid out the same way.
	 */
	final int[] helpText2_page = {
		0, 7, 13, 17, 23 
	};
	final String[] helpText2 = {
		"<Rules>",
		"The team with the higher",
		"score at the end of",
		"3-minutes(not real time)",
		"wins. In a tie,the CPU",
		"wins.",
		_n,
		"The team with the ball",
		"is on offense. Scoring,",
		"stealing or a ball",
		"out of bounds will",
		"cause a turnover.",
		_n,
		"The arrow indicates",
		"the players you can",
		"control.",
		_n,
		"Baskets scored from",
		"outside the half-circle",
		"are worth 3 points.",
		"All shots from inside",
		"are worth 2 points.",
		_n,
		"Not all of the",
		"actual rules are used."
	};
	/**
	 * Help line spacing: small system font height plus 2.
	 */
	int fss = Font.getFont(Font.FACE_SYSTEM, 0, Font.SIZE_SMALL).getHeight()+2;
	//--------- IMAGE SIZES -----
	int file0_size[] = { 377,2815,127,124,105,138,132,226,231,224,260,243,246,110,214,207,202,804,126,190,190};
	/**
	 * Each entry is the byte length of one image stored back to back in a data file, in load
	 * order; d_read slices the file by these.
	 */
	int file5_size[] = { 244,252,260,252,259,254,256,258,253,255,231,232};
	int file6_size[] = { 278,278,296,285,299,288,278,279,300,285,242};
	int file1_size[][] = { 
		{302,313,302,312,313,289,311,331,323,281,301,318,328,336,301,319,313,317,312,288,314,335,323},
		{296,297,295,296,303,297,300,316,308,283,299,308,327,322,294,297,295,301,301,297,302,317,310},
		{281,291,285,289,283,273,291,303,301,267,286,295,308,313,283,292,288,288,282,276,293,306,304}
	};
	//-----------------------------
	static Image[][] imgch = new Image[3][23];
	static Image imgt,imgka,imgbka,imgue,imglogo,imgcur; 
	static Image imgstart,imgpause,imgchange,imgmain,imga,imgh,imgwin,imglose;
	static Image[] imgball = new Image[2];
	static Image[][] imgno = new Image[2][12];
	static Image[] imggoal = new Image[3];
	static Image[] imggo = new Image[3];


	/**
	 * Centers a 112-pixel square play area; the court is 176 wide, so c_max_x is how far the
	 * camera can scroll. On a 128-pixel-wide screen min_x = 64-56 = 8 and c_max_x = 48; on a
	 * screen 176 or wider it is 0. moji_y sits 10 above the area's bottom.
	 */
	public maincanvas(Display display,SlamIt sruser){
		this.display = display;
		this.app = sruser;
		min_x = (getWidth()>>1)-56;
		min_y = (getHeight()>>1)-56;
		moji_x = getWidth()-72;
		moji_y = min_y+112-10;
		c_max_x = 176-getWidth();
		if (c_max_x<0) c_max_x = 0;
	}
	/**
	 * serviceRepaints blocks until the requested paint is done, so update does not run again
	 * before this frame is drawn.
	 */
	public void main_draw(){
		repaint();
		serviceRepaints();
	}
	public void paint(Graphics g){
		draw(g);
	}
	/**
	 * Only the first call creates the thread; later calls do nothing.
	 */
	public void start() {
		if (thread == null) {
			display.setCurrent(this);
			thread = new Thread(this);
			thread.start();
		}
	}
	/**
	 * Spins with yield until 125 ms have passed since mill; any exception from a tick is swallowed
	 * so the loop keeps running.
	 */
	public void run(){
		while (true) {
			Thread.yield();
			try {
				if ((System.currentTimeMillis() - mill) < 1000/WAIT_SEC) continue; // 空回り
				mill = System.currentTimeMillis(); // 時刻更新
				update();
				main_draw();
			} catch (Exception e) {}
    	}
	}
	/**
	 * Returns true once per latched press and clears the latch, so a second check in the same tick
	 * sees false; other arguments return false.
	 */
	public boolean SoftPressed(int softKey) {
		switch(softKey) {
		case 1:
			if(pushSoft1) {
				pushSoft1 = false;
				return true;
			}
		break;
		case 2:
			if(pushSoft2) {
				pushSoft2 = false;
				return true;
			}
		break;
		}
		return false;
	}

	/**
	 * Clears the flags set by keys 1 to 4.
	 */
	public void NumKey_Shoki() {
		_1 = false;
		_2 = false;
		_3 = false;
		_4 = false;
	}
	/**
	 * Sets the held bit in ik and the matching one-shot flag at p_no; opposite directions clear
	 * each other's bit so only the later of a pair stays held. Key 0 stores 3 in bt_n, * stores 1
	 * and # stores 2; p_alg decides whether that means shoot, pass, block or jump.
	 */
	public void keyPressed(int keyCode) {
		int gameAction = 0;
		switch(keyCode) {
		case Canvas.KEY_NUM0:
			ik |= KEY_0;
			bt_n[p_no] = 3; //jump
			break;
		case Canvas.KEY_NUM1:
			ik |= KEY_1;
			_1 = true;
			break;
		case Canvas.KEY_NUM2: //up
			_2 = true;
			ik |= KEY_2;
			ik &= ~KEY_8;
			bt_u[p_no] = true;
			break;
		case Canvas.KEY_NUM3:
			_3 = true;
			ik |= KEY_3;
			break;
		case Canvas.KEY_NUM4: //left
			_4 = true;
			ik |= KEY_4;
			ik &= ~KEY_6;
			bt_l[p_no] = true;
			break;
		case Canvas.KEY_NUM5: //select
			ik |= KEY_5;
			bt_f[p_no] = true;
			break;
		case Canvas.KEY_NUM6: //right
			ik |= KEY_6;
			ik &= ~KEY_4;
			bt_r[p_no] = true;
			break;
		case Canvas.KEY_NUM7:
			ik |= KEY_7;
			break;
		case Canvas.KEY_NUM8: //down
			ik |= KEY_8;
			ik &= ~KEY_2;
			bt_d[p_no] = true;
			break;
		case Canvas.KEY_NUM9:
			ik |= KEY_9;
			break;
		case Canvas.KEY_STAR:
			ik |= KEY_ASTERISK;
			bt_n[p_no] = 1; //shoot
			break;
		case Canvas.KEY_POUND:
			ik |= KEY_SHARP;
			bt_n[p_no] = 2; //block
			break;
		// Raw codes -6 and -7 latch the two soft keys read by SoftPressed(1) and SoftPressed(2).
		case -6:
			pushSoft1 = true;
			break;
		case -7:
			pushSoft2 = true;
			break;
		default:
			// getGameAction can throw for an unmapped code; gameAction then stays 0 and matches no
			// case.
			try {
				gameAction = getGameAction(keyCode);
			} catch(Exception e) {}
			switch(gameAction) {
			case Canvas.LEFT:
				ik |= KEY_LEFT;
				ik &= ~KEY_RIGHT;
				bt_l[p_no] = true;
				break;
			case Canvas.UP:
				ik |= KEY_UP;
				ik &= ~KEY_DOWN;
				bt_u[p_no] = true;
				break;
			case Canvas.RIGHT:
				ik |= KEY_RIGHT;
				ik &= ~KEY_LEFT;
				bt_r[p_no] = true;
				break;
			case Canvas.DOWN:
				ik |= KEY_DOWN;
				ik &= ~KEY_UP;
				bt_d[p_no] = true;
				break;
			case Canvas.FIRE:
				ik |= KEY_SELECT;
				bt_f[p_no] = true;
				break;
			}
			break;
		}
		ikNum = ik;
	}
	/**
	 * Clears held bits only; one-shot flags stay until consumed or cleared by k_shoki.
	 */
	public void keyReleased(int keyCode) {
		int gameAction = 0;
		switch(keyCode) {
		case Canvas.KEY_NUM0:
			ik &= ~KEY_0;
			break;
		case Canvas.KEY_NUM1:
			ik &= ~KEY_1;
			break;
		case Canvas.KEY_NUM2:
			ik &= ~KEY_2;
			break;
		case Canvas.KEY_NUM3:
			ik &= ~KEY_3;
			break;
		case Canvas.KEY_NUM4:
			ik &= ~KEY_4;
			break;
		case Canvas.KEY_NUM5:
			ik &= ~KEY_5;
			break;
		case Canvas.KEY_NUM6:
			ik &= ~KEY_6;
			break;
		case Canvas.KEY_NUM7:
			ik &= ~KEY_7;
			break;
		case Canvas.KEY_NUM8:
			ik &= ~KEY_8;
			break;
		case Canvas.KEY_NUM9:
			ik &= ~KEY_9;
			break;
		case Canvas.KEY_STAR:
			ik &= ~KEY_ASTERISK;
			break;
		case Canvas.KEY_POUND:
			ik &= ~KEY_SHARP;
			break;
		default:
			try {
				gameAction = getGameAction(keyCode);
			} catch(Exception e) {}
			switch(gameAction) {
			case Canvas.LEFT:
				ik &= ~KEY_LEFT;
				break;
			case Canvas.UP:
				ik &= ~KEY_UP;
				break;
			case Canvas.RIGHT:
				ik &= ~KEY_RIGHT;
				break;
			case Canvas.DOWN:
				ik &= ~KEY_DOWN;
				break;
			case Canvas.FIRE:
				ik &= ~KEY_SELECT;
				break;
			}
			break;
		}
	}
	/**
	 * Rebuilds this tick's movement flags for p_no from held keys, so holding a key keeps moving;
	 * keys 1, 3, 7 and 9 set two flags for a diagonal. Holding * while charging (pat 5) keeps bt_n
	 * at 1 so o_num keeps building jump speed.
	 */
	public void scankey(){
		if (0!=(ik&KEY_1)) {
			bt_u[p_no] = true;
			bt_l[p_no] = true;
		}
		if (0!=(ik&KEY_3)) {
			bt_u[p_no] = true;
			bt_r[p_no] = true;
		}
		if (0!=(ik&KEY_7)){
			bt_d[p_no] = true;
			bt_l[p_no] = true;
		}
		if (0!=(ik&KEY_9)){
			bt_d[p_no] = true;
			bt_r[p_no] = true;
		}
		if ((0!=(ik&KEY_UP))|| (0!=(ik&KEY_2)))
			bt_u[p_no] = true;
		if ((0!=(ik&KEY_DOWN))|| (0!=(ik&KEY_8)))
			bt_d[p_no] = true;
		if ((0!=(ik&KEY_LEFT))|| (0!=(ik&KEY_4)))
			bt_l[p_no] = true;
		if ((0!=(ik&KEY_RIGHT))|| (0!=(ik&KEY_6)))
			bt_r[p_no] = true;
		if ((0!=(ik&KEY_ASTERISK))&& (pat[p_no]==5))
			bt_n[p_no] = 1;
	}
	/**
	 * One tick of logic for the current screen; screen changes are mostly followed by k_shoki so a
	 * press made on one screen is not acted on by the next.
	 */
	public void update(){
		switch(prog){

			//--------------- LOAD ---------------
			case LOAD:
				// A whole load stage runs in this one tick; LOAD sets the next prog itself.
				LOAD();
				k_shoki();
				break;

			//--------------- LOGO ---------------
			case LOGO:
				// 15 ticks, about two seconds, then the title; the logo image is released once
				// shown.
				l_c++;
				if (l_c==15){
					l_c = 0;
					prog = TITLE;
					k_shoki();
					imglogo = null;
				}
				break;

			//--------------- TITLE ---------------
			case TITLE:
				// Waits 20 ticks or a select press, then runs load stage 1 for the character
				// sheets, which ends on MENU.
				l_c++;
				if (bt_f[p_no]) {
					l_c = 20;
					k_shoki();
				}
				if (l_c>=20){
					k_shoki();
					imgt = null;
					prog = LOAD;
					data_no = 1;
				}
				break;

			//--------------- LEVEL SELECT ---------------
			case LEVEL:
				// The cursor stays within the three levels; select starts newGame, which reads
				// cur_p as the level.
				if(SoftPressed(2)) {
					prog = MENU;
					cur_p = 0;
					k_shoki();
					return;
				}
				if (bt_u[p_no]){
					bt_u[p_no] = false;
					if (cur_p>0) cur_p--;
				}
				if (bt_d[p_no]){
					bt_d[p_no] = false;
					if (cur_p<2) cur_p++;
				}
				if (bt_f[p_no] || SoftPressed(1)){
					bt_f[p_no] = false;
					newGame();
				}
			break;

			//--------------- GAME ---------------
			case GAME:
				switch(g_prog){

					//------ kick off --------
					case START:
						// On the first kick-off tick the attacking pair is placed on the right
						// with the ball: players 0,1 when o_f is 0, otherwise 2,3.
						if (start_c==0){
							if (o_f==0) 
								shoki(0,1,2,3);
							else 
								shoki(2,3,0,1);
						}
						// The START banner shows until start_c reaches 16 or select is pressed.
						start_c++;
						if ((start_c<16)&&(!bt_f[p_no]))
							break;
						g_prog = PLAY;
						k_shoki();
						break;

					//-------- game play --------
					case PLAY:
						// Soft key 2 opens the pause menu on Continue; while stop_f is set only
						// the pause logic runs.
						if(!stop_f) {
							if(SoftPressed(2)) {
								stop_f = true;
								PAUSE_OPTIONS = false;
								cur_Pause = 0;
								k_shoki();
							}
						}
						if (stop_f){
							PAUSE();
							break;
						}
						// The clock drops one tenth of a game second per tick and stops at 0.
						if (time>0){
							time--;
							min = time/600;
							sec = (time-min*600)/10;
						}
						//--------- time up ----------
						if (time==0){
							// After time-up the result stays for 32 ticks or until select, then
							// the menu opens; the simulation no longer runs.
							change_c++;
							if ((change_c==32)||(bt_f[p_no])){
								bt_f[p_no] = false;
								cur_p = 0;
								g_prog = START;
								cur_p = 0;
								prog = MENU;
							}
							break;
						}

						//----------- change ------------
						if (change_f){
							// A possession change lasts 16 ticks, or until select, while play goes
							// on; then START re-places both teams for the new o_f.
							change_c++;
							if ((change_c>=16)||(bt_f[p_no])){
								bt_f[p_no] = false;
								change_c = 0;
								change_f = false;
								start_c = 0;
								g_prog = START;
								break;
							}
						}
						//-------- algoritizm --------
						for(idx=0;idx<4;idx++){
							// The shared field idx is this loop's counter, so these calls must not
							// use idx themselves. After the loop, ball_alg runs only while the
							// ball is not in flight (pat[4] 2), ball_move always, and hit_all is
							// skipped during a change so nobody catches or blocks then.
							p_alg(idx);
							p_action(idx);
							anime(idx);
						}
						//----- ball alg --------------
						if (pat[4]!=2) ball_alg();
						//--------- ball move ---------------
						ball_move();
						//----------- hit check --------------
						if (!change_f) hit_all();
						//------------ scr ------------------
						scroll();
						//----------- z buffer --------------
						z_buffer();
				}	// end of switch(g_prog)
				break;
			
			case MENU:
				// The options screen takes all input until its back key.
				if(MENU_OPTIONS) {
					OptionsProc();
					break;
				}
				// Soft key 2 on the main menu exits through the SlamIt object's destroyApp.
				if(SoftPressed(2)) {
					try {
						app.destroyApp(true);
					} catch(Exception e) {}
					return;
				}
				
				if (bt_u[p_no]){
					bt_u[p_no] = false;
					if (cur_p>0) cur_p--;
				}
				if (bt_d[p_no]){
					bt_d[p_no] = false;
					if (cur_p<2) cur_p++;
				}
				if (bt_f[p_no] || SoftPressed(1)){
					bt_f[p_no] = false;
					// cur_p is copied and reset so the next screen's cursor starts at the top row.
					byte cur_p2  = cur_p;
					cur_p = 0;
					switch(cur_p2) {
					case 0:
						prog = LEVEL;
						k_shoki();
						break;
					case 1:
						MENU_OPTIONS = true;
						k_shoki();
						break;
					case 2:
						prog = HELP;
						pageHelp = 0;
						NumKey_Shoki();
						k_shoki();						
						break;
					}
				}
				break;
			
			//----------- HELP ------------
			case HELP:
				// Topic list: soft key 1 opens the highlighted topic at its first page; soft key 2
				// leaves, back to a paused game if stop_f is set (its pause menu then shows
				// again), otherwise to the menu.
				switch(pageHelp) {
				case 0:
					if(SoftPressed(1)) {
						if(helpPage2 == 0) {
							pageHelp = 1;
						}
						else {
							pageHelp = 2;
						}
						helpPage2 = 0;
						helpLine = 0;
						NumKey_Shoki();
						k_shoki();
						return;
					}
					if(SoftPressed(2)) {
						if(stop_f) {
							prog = GAME;
						}
						else {
							prog = MENU;
							cur_p = 0;
							k_shoki();
						}
						return;
					}
					if (bt_u[p_no]){
						bt_u[p_no] = false;
						helpPage2 = 0;
						break;
					}
					if (bt_d[p_no]){
						bt_d[p_no] = false;
						helpPage2 = 1;
						break;
					}
				break;
				case 1:
					// Soft key 1 steps through page starts and past the last page returns to the
					// topic list; helpText2 has 5 pages, so pressing on page index 4 makes
					// helpPage2 5 and goes back. Soft key 2 goes back at once.
					if(SoftPressed(2)) {
						helpPage2 = 0;
						pageHelp = 0;
						ikNum=0;
						k_shoki();
						return;
					}
					if(SoftPressed(1)) {
						k_shoki();
						helpPage2++;
						if (helpPage2 < helpText1_page.length) {
							helpLine = helpText1_page[helpPage2];
						} else {
							helpPage2 = 0;
							pageHelp = 0;
							ikNum=0;
						}
					}
				break;
				case 2:
					if(SoftPressed(2)) {
						helpPage2 = 0;
						pageHelp = 0;
						ikNum=0;
						k_shoki();
						return;
					}
					if(SoftPressed(1)) {
						k_shoki();
						helpPage2++;
						if (helpPage2 < helpText2_page.length) {
							helpLine = helpText2_page[helpPage2];
						} else {
							helpPage2 = 0;
							pageHelp = 0;
							ikNum=0;
						}
					}
				}
			}

		// Explicit garbage collection every tick.
		System.gc();

	}
	/**
	 * Shared by the main menu and pause: soft key 2 clears both option flags; soft key 1 toggles
	 * the backlight with DeviceControl.setLights, level 100 for on and 0 for off.
	 */
	public void OptionsProc() {
		if(SoftPressed(2)) {
			MENU_OPTIONS = false;
			PAUSE_OPTIONS = false;
			k_shoki();
			return;
		}
		if(SoftPressed(1)) {
			BackLight = !BackLight;
			if(BackLight) {
				DeviceControl.setLights(0, 100);
			}
			else {
				DeviceControl.setLights(0, 0);
			}
			return;
		}
	}
	/**
	 * While paused, input goes to the options screen or to the pause menu.
	 */
	public void PAUSE() {
		if(PAUSE_OPTIONS) {
			OptionsProc();
		}
		else {
			PAUSE_SELECT();
		}
	}
	/**
	 * Rows 0 to 5 match drawPause's Continue, Restart, Help, Options, Main Menu and Quit.
	 */
	public void PAUSE_SELECT() {
		if (bt_u[p_no]){
			bt_u[p_no] = false;
			if (cur_Pause>0) cur_Pause--;
		}
		if (bt_d[p_no]){
			bt_d[p_no] = false;
			if (cur_Pause<5) cur_Pause++;
		}
		if(SoftPressed(2)) {
			stop_f = false;
			k_shoki();
			return;
		}
		if (bt_f[p_no] || SoftPressed(1)){
			bt_f[p_no] = false;
			int cur_p2  = cur_Pause;
			cur_Pause = 0;
			switch(cur_p2) {
			case 0:
				stop_f = false;
				k_shoki();
				break;
			// Restart reads cur_p as the level; it still holds the level picked on the level
			// screen, since play does not change it before time-up.
			case 1:
				newGame();
				stop_f = false;
				break;
			// stop_f stays set so the help screen's back key returns to this paused game.
			case 2:
				prog = HELP;
				helpPage2 = 0;
				break;
			case 3:
				PAUSE_OPTIONS = true;
				k_shoki();
				break;
			case 4:
				prog = MENU;
				cur_p = 0;
				stop_f = false;
				k_shoki();
				break;
			case 5:
				try {
					app.destroyApp(true);
				} catch(Exception e) {}
				break;
			}
		}
	}

	/**
	 * Starts a match at the chosen level with players 0 and 1 attacking: resets positions, the
	 * clock to 1800 tenths (3:00), scores and digit positions, then enters GAME at kick-off. pa
	 * gives players 0 and 1 sheets 1 and 0 and the CPU pair sheet 2.
	 */
	void newGame(){
		o_f = 0;
		shoki(0,1,2,3);
		pa[0] = 1;
		pa[1] = 0;
		pa[2] = 2;
		pa[3] = 2;
		time = 1800;
		min = 3;
		sec = 0;
		score1 = 0;
		score2 = 0;
		scroll();
		level = cur_p;
		change_f = false;
		change_c = 0;
		start_c = 0;
		for (idx=0;idx<3;idx++){
			sc1[idx] = 0;
			sc2[idx] = 0;
		}
		// With score 0, row 0 (even) puts the ones digit at moji_x+16 and row 1 (odd) at
		// moji_x+48, either side of the separator that draw_score puts at moji_x+32.
		sc_coo(score1,moji_x,0,0,8,16);
		sc_coo(score2,moji_x,1,48,56,64);
		stop_f = false;
		g_prog = START;
		prog = GAME;
	}
	/**
	 * Two stages chosen by data_no. Stage 0 loads the general images, both digit sets and one of
	 * two court images at random, then shows the logo; stage 1 loads the three character sheets
	 * and opens the menu. In stage 0 the bar grows 2 per image, 44 images giving 88 pixels, before
	 * it is set to 100.
	 */
	public void LOAD(){
		if (data_no==0){				
			//------ IMAGE ----
			d_read(7291,4);
			//------ num read ------
			d_read(3006,5);
			d_read(3108,6);
			//--------- random court image ---------
			try
			{
				// The absolute value of nextInt()%2 is 0 or 1, each picking one court image.
				rand = Math.abs(random.nextInt()%2);
				if(rand==0)
					imga = Image.createImage("/coat-a.png");
				else
					imga = Image.createImage("/coat-b.png");
				System.gc();
			}
			catch(Exception e) {
				// A failed court image still lets loading move on to the logo.
				k_shoki();
			}
			data_c = 100;
			// Draws the full bar once before moving on.
			main_draw();
			prog = LOGO;
			k_shoki();
		}
		else {
			//------ character images ----
			d_read(7182,0);
			// Between sheets the bar jumps 16 and then 17, on top of the 1 per frame d_read adds.
			data_c += 16;
			d_read(6961,1);
			data_c += 17;
			d_read(6678,2);
			k_shoki();
			prog = MENU;
			
		}
		// Reset so the next stage starts from an empty bar.
		data_c = 0;
		k_shoki();
	}
	/**
	 * Places the attacking pair p1,p2 at x 120 facing left and the defenders p3,p4 at x 48 facing
	 * right, gives the ball to p1, and resets motion, animation, basket depths, the goal animation
	 * and the camera (c_x = 176 minus screen width). Control starts on p1 when o_f is 0 and on p3
	 * otherwise; with the two calls in update that is player 0 either way.
	 */
	public void shoki(int p1,int p2,int p3,int p4){
		c_x = 176-getWidth();
		//------------- game variables ----------------
		g_af = false;
		g_as = 0;
		g_f = false;
		//------------ p座標 --------------------
		p_x[p1] = 120;
		ps_y[p1] = 62;
		m_f[p1] = 0;
		p_x[p2] = 120;
		ps_y[p2] = 86;
		m_f[p2] = 0;
		p_x[p3] = 48;
		ps_y[p3] = 62;
		m_f[p3] = 1;
		p_x[p4] = 48;
		ps_y[p4] = 86;
		m_f[p4] = 1;
		b_n = (byte) p1;
		//--------------  ball座標 ------------------
		p_x[4]=p_x[b_n]+2;
		ps_y[4]=ps_y[b_n]+1;
		p_z[4] = 7;
		p_z1[4]= 0;
		p_y[4] = ps_y[4]-p_z[4];
		pat[4] =    0;
		//-------------  goal座標 -------------
		ps_y[5] = 66;
		ps_y[6] = 75;
		ps_y[7] = 60;
		ps_y[8] = 65;
		ps_y[9] = 72;
		//------------- z buffer --------------
		zd[5] = 5;
		zd[6] = 6;
		zd[7] = 7;
		zd[8] = 8;
		zd[9] = 9;
		for (idx=0;idx<5;idx++){
			if (idx<4){
				p_z[idx] = 0;
				p_z1[idx] = 0;
				p_y[idx] = ps_y[idx]+p_z[idx]-18;
				pat[idx] = 0;
				ap_f[idx] = 0;
				ap_s[idx] = 0;
				am[idx] = 1;
				d_f[idx] = false;
				j_f[idx] = false;
				if (m_f[idx]==1){
					am[idx] += 14;
				}
			}
			// Initial order lists the ball first; z_buffer below sorts all ten anyway.
			zd[idx] = (byte) (4-idx);
		}
		//-------- 最初のpno -----------
		if (o_f==0) 
			p_no = b_n;
		else 
			p_no = (byte) p3;
		scroll();
		z_buffer();
		k_shoki();
	}
	/**
	 * Sets the x of each shown digit of score sc in row sc_n, with n1, n2, n3 as three slots; even
	 * rows right-align to n3 and odd rows left-align to n1. Score 25 in row 0 with (0,8,16) puts
	 * tens at m_x+8 and ones at m_x+16; in row 1 with (48,56,64) tens go to m_x+48 and ones to
	 * m_x+56.
	 */
	public void sc_coo(int sc,int m_x,int sc_n,int n1,int n2,int n3){
		if (sc>=100){
			sc_x[sc_n][2] = m_x+n1;
			sc_x[sc_n][1] = m_x+n2;
			sc_x[sc_n][0] = m_x+n3;
		}else{
			if (sc>=10){
				if (sc_n%2==0){
					sc_x[sc_n][1] = m_x+n2;
					sc_x[sc_n][0] = m_x+n3;
				}else{
					sc_x[sc_n][1] = m_x+n1;
					sc_x[sc_n][0] = m_x+n2;
				}
			}else{
				if (sc_n%2==0){
					sc_x[sc_n][0] = m_x+n3;
				}else{
					sc_x[sc_n][0] = m_x+n1;
				}
			}
		}
	}
	/**
	 * Clears one player's movement flags, leaving bt_f and bt_n.
	 */
	public void k_m_shoki(int i){
		bt_u[i] = false;
		bt_d[i] = false;
		bt_r[i] = false;
		bt_l[i] = false;
	}
	/**
	 * Clears every one-shot flag and both soft key latches; ik is kept, so keys still held keep
	 * acting through scankey.
	 */
	public void k_shoki(){
		for(int i=0;i<4;i++) {
			bt_u[i] = false;
			bt_d[i] = false;
			bt_r[i] = false;
			bt_l[i] = false;
			bt_f[i] = false;
			bt_n[i] = 0;
		}
		pushSoft1 = false;
		pushSoft2 = false;
	}
	/**
	 * Turns one player's input or AI decision into velocity, facing and pat state. h adds 2 so a
	 * holder with the ball in hand gets pat 2 or 3 instead of 0 or 1.
	 */
	public void p_alg(int p_num){
		int h=0;
		if ((b_n==p_num)&&(pat[4]!=2)) h = 2;
			// run_old records whether the player moved last tick, before velocity is rewritten
			// below.
			if ((p_x1[p_num]==0)&&(ps_y1[p_num]==0)){
				run_old = false;
			}else{
				run_old = true;
			}
		//------------ command input -------------
		if (p_num==p_no){
			scankey();
		}else{
			// The human's teammate runs e_alg every second tick and the CPU pair every tick, only
			// while pat is below 5; on skipped ticks the teammate's flags from its last e_alg stay
			// set, so it repeats that move.
			if (p_num<2){
				alg_c[p_num]++;
				if (alg_c[p_num]==2){
					alg_c[p_num] = 0;
					if (pat[p_num]<5) e_alg(p_num);
				}
			}else{
				if (pat[p_num]<5) e_alg(p_num);
			}
		}
		//----------- num_in -----------
		if (bt_n[p_num]!=0){
			// A pending action goes to o_num when the player's team attacks (0,1 with o_f 0; 2,3
			// with o_f 2), otherwise to d_num.
			if (p_num<2){
				if (o_f==0)
					o_num(p_num);
				else
					d_num(p_num);
			}else{
				if (o_f==2)
					o_num(p_num);
				else
					d_num(p_num);
			}
		}else{
			// Releasing * while charging launches the jump shot: p3 decides 3 points and the
			// player goes airborne as pat 6 with the speed built so far.
			if (pat[p_num]==5){
				p3(p_num);
				j_f[p_num] = true;
				pat[p_num] = 6;
			}
		}
		//---------------------------------
		if (pat[p_num]>=5){
			// From pat 5 up the player is in a fixed action and ignores movement flags.
			k_m_shoki(p_num);
			return;
		}
		if ((!bt_u[p_num])&&(!bt_d[p_num])) ps_y1[p_num] =  0;
		if ((!bt_r[p_num])&&(!bt_l[p_num])){
			p_x1[p_num] = 0;
			p_c[p_num]  = 0;
		}
		// Down is applied after up and left after right, so when both of a pair are set, down and
		// left win.
		if (bt_u[p_num]) ps_y1[p_num] = -4;
		if (bt_d[p_num]) ps_y1[p_num] =  4;
		if (bt_r[p_num]){
			p_x1[p_num] = 8;
			p_c[p_num] = 0;
			if (pat[p_num]<=5) m_f[p_num] = 1;
		}
		if (bt_l[p_num]){
			p_x1[p_num] = -8;
			p_c[p_num]++;
			if (p_c[p_num]>100) p_c[p_num] = 0;
			if (pat[p_num]<=5) m_f[p_num] = 0;
		}
		// The human's flags are spent here; scankey sets them again next tick while keys are held.
		if (p_num==p_no) k_m_shoki(p_num);
		// States above 3 keep their pat; only standing and running states are rewritten from
		// velocity.
		if (pat[p_num]>3) return;
		if ((ps_y1[p_num]==0)&&(p_x1[p_num]==0)){
			pat[p_num] =  (byte) (0+h);
		}else{
			pat[p_num] =  (byte) (1+h);
		}
	}
	/**
	 * Attacking actions. * from a holder with the ball in hand starts a standing jump shot (pat 5)
	 * when not moving now or last tick, or when x is 72 or more; otherwise it drives: a dunk (pat
	 * 10, up speed 9) when p_c is a nonzero multiple of 4, else a layup (pat 9, up speed 8). Left
	 * held 4 ticks gives p_c 4 and a dunk; 3 ticks gives a layup.
	 */
	public void o_num(int p_num){
		switch(bt_n[p_num]){

			//---------------- shoot ---------------------
			case 1:
				//--------------- ジャンプシュート ----------
				bt_n[p_num] = 0;
				p3_f = false;
				// p3_f is cleared first so the last shot's value is not reused; no new shot starts
				// once airborne.
				if(j_f[p_num]) break;
				//pat5:空中で元に戻る
				if (pat[p_num]==5){
					// Each tick * stays held adds 2 to the up speed; starting from 2 it passes 8
					// on the fourth tick, which launches the jump at speed 8.
					p_z1[p_num] = p_z1[p_num]+2;
					if (p_z1[p_num]>8){
						p3(p_num);
						p_z1[p_num] = 8;
						pat[p_num] = 6;//空中
						j_f[p_num] = true;
					}
				}else if ((pat[p_num]<5)&&(b_n==p_num)&&(pat[4]<2)){
					if (((!run_old)&&(p_x1[p_num]==0)&&(ps_y1[p_num]==0))||(p_x[p_num]>=72)){
						p_x1[p_num] = 0;
						ps_y1[p_num] = 0;
						pat[p_num]  = 5;
						d_f[p_num] = true;
						p_z1[p_num] =  2;
					}else{
						if ((p_c[p_num]%4==0)&&(p_c[p_num]!=0)){
							pat[p_num] = 10;
							p_z1[p_num] = 9;
						}else{
							pat[p_num] = 9;
							p_z1[p_num] = 8;
						}
						j_f[p_num] = true;
					}
					ap_s[p_num] = 0;
					ap_f[p_num] = ap_frame[pat[p_num]][0];
					// The shooter turns to face left, toward the basket.
					m_f[b_n] = 0;
				}
				break;

			//-------------- pass ------------------
			case 2:
				// Pass: the holder stops, faces the teammate and plays pat 7, and ball_alg
				// launches the ball. If the controlled player passed, control moves to the other
				// player of the pair.
				bt_n[p_num] = 0;
				if ((b_n==p_num)&&(pat[4]!=2)&&(pat[p_num]<5)){
					pat[p_num] = 7;
					ap_s[p_num] = 0;
					ap_f[p_num] = ap_frame[7][0];
					p_x1[b_n] = 0;
					ps_y1[b_n] = 0;
					if (p_x[b_n]>=p_x[(b_n+1)%2+o_f]){
						m_f[b_n] = 0;
					}else{
						m_f[b_n] = 1;
					}
					//自分でボール外したら自動で変更
					if (p_num==p_no)
						p_no = (byte) ((p_no+1)%2);
				}
				break;
			// Jump only from standing or running without the ball (pat 0 or 1): up speed 8 under
			// gravity 2 gives heights 8, 14, 18, 20, 20, 18, 14, 8, 0, landing on the ninth tick.
			case 3:
				bt_n[p_num] = 0;
				if(pat[p_num]<2) {
					pat[p_num] = 4;
					j_f[p_num] = true;
					p_z1[p_num] = 8;
				}
				break;
		}
	}
	/**
	 * Maps depth to a band, then sets p3_f if x reaches that band's threshold. Depth 44 or 100
	 * gives band 0; 48, 92 or 96 band 1; 52 to 88 band 2; 104 and up band 3; other depths keep the
	 * previous band. Depth 60 at x 80 gives band 2, threshold 80, so 3 points.
	 */
	public void p3(int p_num){
		if ((ps_y[p_num]==44)||(ps_y[p_num]==100)){
			chara_p = 0;
		}else if ((ps_y[p_num]==48)||(ps_y[p_num]==92)||(ps_y[p_num]==96)){
			chara_p = 1;
		}else if ((ps_y[p_num]>=52)&&(ps_y[p_num]<=88)){
			chara_p = 2;
		}else if (ps_y[p_num]>=104){
			chara_p = 3;
		}
		if (p_x[p_num]>=p3_p[chara_p]){
			p3_f = true;
		}
	}
	/**
	 * Defensive actions. Code 1 plays pat 11 when facing left and 12 when facing right, code 2 the
	 * reverse, and a grounded player stops first; hit_all reads pat and facing to pick which side
	 * can touch the ball. Code 3 jumps as in o_num.
	 */
	public void d_num(int p_num){
		switch(bt_n[p_num]){
			//-------------- block ------------------
			case 1:
				bt_n[p_num] = 0;
				if (pat[p_num]>=11) break;
				if (!j_f[p_num]){
					p_x1[p_num] = 0;
					ps_y1[p_num] = 0;
				}
				if (m_f[p_num]==0){
					pat[p_num] = 11;
				}else{
					pat[p_num] = 12;
				}
				ap_s[p_num] = 0;
				ap_f[p_num] = ap_frame[pat[p_num]][0];
				break;
			case 2:
				bt_n[p_num] = 0;
				if (pat[p_num]>=10) break;
				if (!j_f[p_num]){
					p_x1[p_num] = 0;
					ps_y1[p_num] = 0;
				}
				if (m_f[p_num]==0){
					pat[p_num] = 12;
				}else{
					pat[p_num] = 11;
				}
				ap_s[p_num] = 0;
				ap_f[p_num] = ap_frame[pat[p_num]][0];
				break;
			case 3:
				bt_n[p_num] = 0;
				if(pat[p_num]<2) {
					pat[p_num] = 4;
					j_f[p_num] = true;
					p_z1[p_num] = 8;
				}
				break;
		}
	}
	/**
	 * CPU decision for one player, made by setting its bt_* flags and bt_n as a key press would.
	 * The marked opponent is (p_num+2)%4, pairing 0 with 2 and 1 with 3.
	 */
	public void e_alg(int p_num){
		int si = 0,y = 0;
		int sr1,sr2;
		k_m_shoki(p_num);
		int p_num2 = (p_num+2)%4;
		int p2_x = p_x[p_num2];
		int p2_y = ps_y[p_num2];
		rand = Math.abs(random.nextInt()%10);
		// A draw above nanido[level] makes the player only turn toward its mark (when o_f is 0)
		// and, if holding the ball, pass with chance 2 in 10.
		if (rand>nanido[level]){
			if (o_f==0){
				if (p_x[p_num]>p_x[p_num2])
					m_f[p_num] = 0;
				else
					m_f[p_num] = 1;
			}
			if(p_num==b_n) {
				rand = Math.abs(random.nextInt()%10);
				if(rand < 2)
					bt_n[p_num] = 2;
			}
			return;
		}
		// Any player reaching here while the ball flies chases it.
		if (pat[4]==2){
			e_alg2(p_num);
			return;
		}
		// Attacking: near a mark that is in an action above pat 5 (within 24 both ways) it steps
		// any direction but the one serch says points at the mark; otherwise it heads for x 24..40
		// and depth 64..76.
		if (((o_f==0)&&(p_num<2))||((o_f==2)&&(p_num>1))){
			sr1 = Math.abs(p_x[p_num]-p2_x);
			sr2 = Math.abs(ps_y[p_num]-p2_y);
			if ((sr1<=24)&&(sr2<=24)&&(pat[p_num2]>5)){
				y = serch(p_num,p2_x,p2_y);
				do{
					rand = Math.abs(random.nextInt()%9);
				}while(rand==y);
				switch(rand){
					case 0: bt_l[p_num] = true;bt_u[p_num] = true;break;
					case 1: bt_u[p_num] = true;break;
					case 2: bt_r[p_num] = true;bt_u[p_num] = true;break;
					case 3: bt_l[p_num] = true;break;
					case 4: bt_u[p_num] = true;break;
					case 5: bt_r[p_num] = true;break;
					case 6: bt_d[p_num] = true;bt_l[p_num] = true;break;
					case 7: bt_d[p_num] = true;break;
					case 8: bt_r[p_num] = true;bt_d[p_num] = true;break;
				}
			}else{
				ex_move(p_num,24,40);
				ey_move1(p_num,64,76);
			}
			// A holder within x 96 and depth 48..88 shoots with chance 4 in si, where si =
			// |16-x|+1: at x 40 si is 25, at x 20 it is 5, so shots get likelier nearer x 16. A
			// moving shooter drops its depth motion 6 times in 10, otherwise also presses left,
			// making the shot a drive.
			if((p_num==b_n)&&(p_x[b_n]<=96)&&
				(ps_y[b_n]>=48)&&(ps_y[b_n]<=88)){
				si = Math.abs(16-p_x[p_num])+1;
				rand = Math.abs(random.nextInt()%si);
				if(rand<4){
					bt_n[p_num] = 1;
					if(ps_y1[p_num]!=0) {
						rand = Math.abs(random.nextInt()%10);
						if(rand<6)
							ps_y1[p_num] = 0;
						else
							bt_l[p_num] = true;
					}
					bt_d[p_num] = false;
					bt_u[p_num] = false;
				}
			}
		}else if (p_num2==b_n){
			sr1 = Math.abs(p_x[p_num]-p2_x);
			sr2 = Math.abs(ps_y[p_num]-p2_y);
			if (p_x[p_num]<=(p2_x-8)) bt_r[p_num] = true; else bt_l[p_num] = true;
			if (ps_y[p_num]<p2_y) bt_d[p_num] = true; 
			if (ps_y[p_num]>p2_y) bt_u[p_num] = true;
			if ((sr1<=8)&&(sr2<=4)){
				if (m_f[p_num]==0){
					if (p_x[p_num]<p2_x)
						bt_n[p_num] = 2;
					else
						bt_n[p_num] = 1;
				}else{
					if (p_x[p_num]<p2_x)
						bt_n[p_num] = 2;
					else
						bt_n[p_num] = 1;
				}
			}
		}else{
					// Marking a player without the ball: drifts toward a point 48 right of and 16
					// deeper than the mark, and reaches for the holder when within 8 of it both
					// ways.
					if ((p_x[p_num]<=(p2_x+48))) bt_r[p_num] = true; else bt_l[p_num] = true;
			if ((ps_y[p_num]<=(p2_y+16))) bt_d[p_num] = true; else bt_u[p_num] = true;
			sr1 = Math.abs(p_x[p_num]-p_x[b_n]);
			sr2 = Math.abs(ps_y[p_num]-ps_y[b_n]);
			if ((sr1<=8)&&(sr2<=8)){
				if (m_f[p_num]==0){
					if (p_x[p_num]<p_x[b_n])
						bt_n[p_num] = 2;
					else
						bt_n[p_num] = 1;
				}else{
					if (p_x[p_num]<p_x[b_n])
						bt_n[p_num] = 2;
					else
						bt_n[p_num] = 1;
				}
			}
		}
		// Near a court limit the opposite flag is forced so the player turns back; the left limit
		// slants as 46-((y-28)>>1), 38 at depth 44 and 8 at depth 104.
		if (ps_y[p_num]<=44) bt_d[p_num] = true;
		if (ps_y[p_num]>=104) bt_u[p_num] = true;
		if (p_x[p_num]<=46-((ps_y[p_num]-28)>>1))bt_r[p_num] = true;
		if (p_x[p_num]>=148)bt_l[p_num] = true;
	}
	/**
	 * Chases the ball; when the ball is more than 16 above the player's height it jumps with
	 * chance 1 in 10.
	 */
	public void e_alg2(int i){
		int sa = 0;
		if (p_x[i]<p_x[4]) bt_r[i] = true;
		if (p_x[i]>p_x[4]) bt_l[i] = true;
		if (ps_y[i]<ps_y[4]) bt_d[i] = true;
		if (ps_y[i]>ps_y[4]) bt_u[i] = true;
		sa = p_z[4]-(p_z[i]+16);
		if ((sa>0)&&(Math.abs(random.nextInt()%10)<(1)))
			bt_n[i] = 3;
	}
	/**
	 * Direction from player i toward (x2,y2) as 0 to 8, row by row: 0 up-left, 1 up, 2 up-right, 3
	 * left, 4 both equal, 5 right, 6 down-left, 7 down, 8 down-right. Player at (100,70) and
	 * target (90,60) give x4 10 and y4 10, so 0, up-left.
	 */
	public int serch(int i,int x2,int y2){
		int x3,y3,x4,y4;
		x3 = 0;y3 = 0;
		x4 = p_x[i]-x2;
		y4 = ps_y[i]-y2;
		if (x4<0) x3 = 2;
		else if (x4==0) x3 = 1;
		if (y4<0) y3 = 6;
		else if (y4==0) y3 = 3;
		return x3+y3;
	}
	/**
	 * Pushes player i toward the x range ex1..ex2 and returns whether a flag was set.
	 */
	public boolean ex_move(int i,int ex1,int ex2){
		boolean exf = false;
		if(p_x[i]<ex1){
			bt_r[i] = true;
			exf = true;
		}
		if(p_x[i]>ex2){
			bt_l[i] = true;
			exf = true;
		}
		return exf;
	}
	/**
	 * Pushes player i down when at or above depth ey1 and up when past ey2; returns whether a flag
	 * was set.
	 */
	public boolean ey_move1(int i,int ey1,int ey2){
		boolean eyf = false;
		if(ps_y[i]<=ey1){
			bt_d[i] = true;
			eyf = true;
		}
		if(ps_y[i]>ey2){
			bt_u[i] = true;
			eyf = true;
		}
		return eyf;
	}
	/**
	 * Advances a player's action and height, then moves it. While the basket animation runs a
	 * dunker's ap_f is pinned at 2, so anime never reaches the next step and the player hangs
	 * without moving.
	 */
	public void p_action(int p_num){
		//---------- finish dunk ------------------
		if ((pat[p_num]==10)&&(g_af)){
			ap_f[p_num] = 2;
			return;
		}
		//----------- ad loop ---------------------
		if ((pat[p_num]>=8)&&(pat[p_num]<=10)&&(ap_f[p_num]==1)&&((ap_s[p_num]==ap_ed[pat[p_num]]-1))){
			// Shots (pat 8 to 10) end on the final tick of their last step, going to pat 4 if
			// airborne and 0 if not.
			p_x1[p_num]  = 0;
			ps_y1[p_num] = 0;
			if (j_f[p_num])
				pat[p_num] = 4;
			else
				pat[p_num]=  0;
			ap_f[p_num]  = 0;
		}
		//--------------- 攻撃のあれ -----------------
		if ((pat[p_num]==7)&&(ap_f[p_num]==1)){
			// A pass ends on the final tick of its single step.
			if (j_f[p_num]){
				pat[p_num] = 4;
			}else{
				if ((p_x1[p_num]==0)&&(ps_y1[p_num]==0))
					pat[p_num] = 0;
				else 
					pat[p_num] = 1;
				ap_s[p_num] = 0;
			}
		}
		if (pat[p_num]>10){
			if (ap_f[p_num]==1){
				if (!j_f[p_num])
					pat[p_num] = 0;
				else
					pat[p_num] = 4;
			ap_f[p_num] = 0;
			}
		}
		// Gravity 2 per tick; a standing jump shot becomes pat 8 at the apex (speed 0), which
		// makes ball_alg throw.
		if (j_f[p_num]){ // jumping
			p_z[p_num]  += p_z1[p_num];
			p_z1[p_num] -= 2;
			//--------------- 着地の処理 ------------------
			if ((p_z1[p_num]==0)&&(d_f[p_num])){
				pat[p_num] = 8;
				d_f[p_num] = false;
			}
			// Reaching the floor ends any airborne action.
			if (p_z[p_num]<=0){
				p_z[p_num] = 0;
				p_x1[p_num] = 0;
				ps_y1[p_num] = 0;
				pat[p_num] = 0;
				ap_f[p_num] = 0;
				j_f[p_num] = false;
			}
		}
		p_move(p_num);
	}
	/**
	 * Applies velocity, keeping the player inside depth 44..104 and between the slanted left limit
	 * and x 148.
	 */
	public void p_move(int p_num){
		//-----------  x座標変化 -----------
		p_x[p_num] += p_x1[p_num];
		ps_y[p_num] +=ps_y1[p_num];
		//---------- y座標不能域 -------------
		if (ps_y[p_num]<44) ps_y[p_num] = 44;
		if (ps_y[p_num]>104) ps_y[p_num] = 104;
		//-------- x座標不能域 ----------
		byte wr = (byte)(46-((ps_y[p_num]-28)>>1));
		if (p_x[p_num]<wr) p_x[p_num] = wr;
		if (p_x[p_num]>148) p_x[p_num] = 148;
	}
	/**
	 * Counts the step down; at 0 moves to the next step modulo the step count and loads its
	 * length. For pat 10 the steps last 6 and 4 ticks with sprites 12 and 13. Also recomputes
	 * screen y from depth and height.
	 */
	public void anime(int p_num){
		//---------------  アニメ処理 ------------
		ap_f[p_num]--;
		if (ap_f[p_num]<=0){
			ap_s[p_num] = (byte) ((ap_s[p_num]+1)%ap_ed[pat[p_num]]);
			ap_f[p_num] = ap_frame[pat[p_num]][ap_s[p_num]];
		}
		am[p_num] = ap_n[pat[p_num]][ap_s[p_num]];
		if (m_f[p_num]==1){
			am[p_num] += 14;
		}
		p_y[p_num] = ps_y[p_num]-p_z[p_num]-18;
	}
	/**
	 * Sets the ball state pat[4] from the holder's pat while the ball is not flying, and starts a
	 * flight through b_shift when a pass or shot is released. Other holder states leave the ball
	 * state as it was.
	 */
	public void ball_alg(){
	    switch(pat[b_n]){
		//-----------------  防御状態 ------------------
		case 2:case 3:
			pat[4] = 0;
			break;
		//------------------  攻撃モード ------------------
		//--------- human ---------------
		case 5: //slam dunk
			pat[4] = 5;
			break;
		//---------------------------------
		case 6: 
			pat[4] = 1;
			break;
		//---------------------------------
		case 7: 
			p_x[4] = p_x[b_n]+8;
			ps_y[4] = ps_y[b_n];
			p_z[4] = 6+p_z[b_n];
			p_z1[4] = 3;
			x3 = (Math.abs(p_x[b_n]-p_x[(b_n+1)%2+o_f])<<8)>>3;
			y3 = (Math.abs(ps_y[b_n]-ps_y[(b_n+1)%2+o_f])<<8)>>3;
			b_shift(p_x[(b_n+1)%2+o_f],ps_y[(b_n+1)%2+o_f]);
			b_n =  (byte) ((b_n+1)%2+o_f);
			break;
		//--------------------------------
		//--------- computer ---------------
		case 8:
			p_x[4] = p_x[b_n]+8;
			ps_y[4] = ps_y[b_n];
			p_z[4] = 24+p_z[b_n];
			p_z1[4] = (p_x[b_n]>>5)+7;
			x3 = ((Math.abs(p_x[4]-24))<<8)/(p_z1[4]<<1);
			y3 = ((Math.abs(ps_y[b_n]-68))<<8)/((p_z1[4]-1)<<1);
			int ra = Math.abs(random.nextInt()%((p_x[b_n]>>4)+1));
			if(ra>4) ra = 4;
			if(0==Math.abs(random.nextInt()%2)) {
				y3 += kidou_y[ra];
			}
			else
				y3 -= kidou_y[ra];
			if (x3>896) x3 = 896; 
			b_shift(24,69);
			break;
		//---------------------------------
		case 9:
			if (ap_f[b_n]>=2){
				pat[4] = 3;
				break;
			}
			p_x[4] = p_x[b_n]+4;
			p_z1[4] = 3;
			x3 = ((Math.abs(p_x[4]-24))<<8)/(9);
			y3 = ((Math.abs(ps_y[b_n]-68))<<8)/(9);
			if (x3>384) x3 = 384;
			if (y3>384) y3 = 384;
			b_shift(24,69);
			break;
		//---------------------------------
		case 10:
			if (ap_f[b_n]==3&&ap_s[b_n]==1){
				p_z[4] = p_z[b_n]+20;
				p_z1[4] = 0;
				pat[4] = 2;
				x3 = 0;
				y3 = 0;
				x2 = p_x[4]<<8;
				y2 = ps_y[4]<<8;
			} else
				pat[4] = 4;
			break;
		default:
			if ((pat[b_n]>=2)&&(pat[b_n]<=3)){
				pat[4] = 0;
			}
			break;
	    }
	}
	/**
	 * Speeds arrive as magnitudes and their signs are set to point at (bax,bay), the depth test
	 * using the holder's depth; then the fixed-point position is loaded and the ball enters
	 * flight.
	 */
	public void b_shift(int bax,int bay){
		if (p_x[4]>bax) x3 = x3*-1;
		if (ps_y[b_n]>bay) y3 = y3*-1;
		x2 = p_x[4]<<8;
		y2 = ps_y[4]<<8;
		pat[4] = 2;
	}
	/**
	 * Moves the ball for its state, then updates its screen y, sprite frame and the basket
	 * animation.
	 */
	public void ball_move(){
		switch(pat[4]){
		//----------  保持 ----------
		case 0:
			// Dribble: the ball sits at the hand on the facing side, 7 up on the first animation
			// step and on the floor otherwise.
			if (m_f[b_n]==1){
				p_x[4]=p_x[b_n]+14;
			}else{
				p_x[4]=p_x[b_n]+2;
			}
			if (ap_s[b_n]==0){
				p_z[4] =   7;
			}else{
				p_z[4] =   0;
			}
			ps_y[4] = ps_y[b_n]+1;
			break;
		//-------------  持ち上げ ------------

		case 1:
			if (m_f[b_n]==1){
				p_x[4]=p_x[b_n]+14;
			}else{
				p_x[4]=p_x[b_n]+2;
			}
			p_z[4] = p_z[b_n]+12;
			ps_y[4] = ps_y[b_n]-1;
			break;
		//--------------------------------
		case 2:
			//------------ 通常x,y,z移動 ----------------
			p_z[4] += p_z1[4];
			// Flight: gravity 1 per tick; pixel position is the fixed-point value shifted right by
			// 8.
			p_z1[4]-= 1;
			x2  += x3;
			y2  += y3;
			p_x[4] = x2>>8;
			ps_y[4]= y2>>8;
			//----------- バウンド処理 -----------------
			if (p_z[4]<=0){
				// Bounce: rebound speed is fall speed minus 6, so falling at -10 rebounds at 4,
				// and each sideways speed loses 16 (1/16 pixel a tick) toward 0. A ball that stops
				// moving in x left of the court's slanted limit is a turnover.
				bound_f = true;
				p_z[4]  = 0;
				p_z1[4] = Math.abs(p_z1[4])-6;
				if (x3<0){
					x3 += 16;
					if (x3>0) x3 = 0;
				}else if (x3>0){
					x3 -= 16;
					if (x3<0) x3 = 0;
				}
				if (y3<0){
					y3 += 16;
					if (y3>0) y3 = 0;
				}else if (y3>0){
					y3 -= 16;
					if (y3<0) y3 = 0;
				}
				if ((x3==0)&&(!change_f)){
					byte wl = (byte)(46-((ps_y[4]-28)>>1));
					if (p_x[4]<wl){
						change_f = true;
						o_f = (byte) ((o_f+2)%4);
					}
				}
			}
			//y座標制限
			if (ps_y[4]<=(28+12)){
				// Depth limits at 40 and 108 reflect the depth speed.
				ps_y[4]= (28+12);
				y3 = y3*-1;
			}
			if (ps_y[4]>=(120-12)){
				ps_y[4] = (120-12);
				y3 = y3*-1;
			}
			//ゴールパイプチェック (左ゴだけ)
			if ((p_z[4]>=(28+12))&&(p_z[4]<=(62+12))&&(ps_y[4]<=(72+16))&&(ps_y[4]>=(58))&&(p_x[4]>=(0+4+(84-ps_y[4])))&&(p_x[4]<(0+10+(84-ps_y[4])))&&(x3<0)&&(!bound_f)){
				// A leftward ball before its first bounce, at height 40..74 and depth 58..88,
				// entering a 6-pixel band starting at 4+(84-depth), is put at the band's right
				// edge and sent back right; at depth 70 the band is x 18..23.
				x2 = ((0+10+(84-ps_y[4])))<<8;
				p_x[4] = x2>>8;
				x3 = x3*-1;
			}
			//シュート判定
			if (hit_check2((0+27),(57+13),(44),(8),(9),(6))){
				// Scores only while falling, with no basket animation and no change pending. The
				// ball is set under the rim at (28,70): x2 = 28*256 = 7168, y2 = 70*256 = 17920,
				// falling at 4.
				if (p_z1[4]<0&&!g_af&&!change_f){
					x3 = 0;
					y3 = 0;
					x2 = 7168;
					y2 = 17920;
					ps_y[4] = 70;
					p_x[4] = 28;
					p_z1[4] = -4;
					change_f = true;
					// Points go to the team o_f marks as attacking; then o_f swaps between 0 and 2
					// and a change begins.
					if (o_f==0){
						if (p3_f) score1 += 3; else score1 += 2;
						sc1[2] = score1/100;
						sc1[1] = (score1%100)/10;
						sc1[0] = score1%10;
						sc_coo(score1,moji_x,0,0,8,16);
					}else{
						if (p3_f) score2 += 3; else score2 += 2;
						sc2[2] = score2/100;
						sc2[1] = (score2%100)/10;
						sc2[0] = score2%10;
						sc_coo(score2,moji_x,1,48,56,64);
					}
					sc_coo(score1,min_x,2,0,16,32);
					sc_coo(score2,min_x,3,72,88,96);
					o_f = (byte) ((o_f+2)%4);
					g_af = true;
					g_f = true;
					// A dunker is held at the rim and c_y1 starts the shake.
					if (pat[b_n]==10){
						p_x[b_n] = 26;
						p_x1[b_n] = 0;
						ps_y1[b_n] = 0;
						p_z[b_n] = 18;
						c_y1 = 4;
					}
				}
			}
			//x座標制限
			if ((p_x[4]<=-8)||(p_x[4]>=176)){
				// Leaving the court sideways is a turnover unless one is already pending.
				if (!change_f){
					change_f = true;
					o_f = (byte) ((o_f+2)%4);
				}
				bound_f = false;
			}
			break;
		//---------- dunk ----------
		case 5:
			// Carried in front of the charging shooter.
			p_z[4] = p_z[b_n]+8;
			p_x[4]=p_x[b_n]+8;
			ps_y[4] = ps_y[b_n]+1;
			break;
		// Other states (3 and 4) hold the ball high above the holder.
		default:
			p_z[4] = p_z[b_n]+28;
			p_x[4]=p_x[b_n]+4;
			ps_y[4] = ps_y[b_n]+1;
			break;
		}
		p_y[4] = ps_y[4]-p_z[4];
		// The ball frame toggles while dribbling or while moving in flight.
		if (((pat[4]==2)&&(x3!=0||y3!=0))||(pat[4]==0))
			b_a = (byte) ((b_a+1)%2);
		// During a dunk score c_y1 flips sign each tick (4, -4, ...); after 4 ticks g_as wraps to
		// 0 and the shake and animation end.
		if (g_af){
			if (pat[b_n]==10) c_y1 *= -1;
			g_as = (byte) ((g_as+1)%4);
			if (g_as==0){
				c_y1 = 0;
				g_af = false;
			}
		}
	}
	/**
	 * Blocks are tested first, then catches; the first player in index order to touch the ball
	 * takes it through after_hit.
	 */
	public void hit_all(){
		//------------- man to man -------------
		for (idx=0;idx<4;idx++){
			if ((pat[idx]!=12)&&(pat[idx]!=11)) continue;
			// Pat 11 facing left or pat 12 facing right tests a box at x+3, the other two cases
			// one at x+21; a hit also shows the hit marker at the ball.
			if ((m_f[idx]==0&&(pat[idx]==11))||
				(m_f[idx]==1&&(pat[idx]==12))){
				if (hit_check2((p_x[idx]+3),(ps_y[idx]+4),(p_z[idx]+7),(8),(6),(4))){
					hb_f = true;
					h_x = p_x[4];
					h_y = ps_y[4]-p_z[4];
					after_hit(idx);
					return;
				}
			}else{
				if (hit_check2((p_x[idx]+21),(ps_y[idx]+4),(p_z[idx]+7),(8),(6),(4))){
					hb_f = true;
					h_x = p_x[4];
					h_y = ps_y[4]-p_z[4];
					after_hit(idx);
					return;
				}
			}
		}
		//------------- stealing -------------
		if (pat[4]!=2) return;
		// Only a ball in flight can be caught, by any player not in an action above pat 5,
		// teammates included.
		for (idx=0;idx<4;idx++){
			if (pat[idx]<=5){
				if (hit_check2((p_x[idx]+12),(ps_y[idx]+4),(p_z[idx]+7),(12),(4),(8))){
					//--------- steal scs!!! --------
					after_hit(idx);
					return;
				}
			}
		}
	}
	/**
	 * True when the ball's point (x+4, depth+4, height) lies strictly within w, h and d of the
	 * given center. A ball at (24,66) with height 44 against the basket box (27,70,44) differs by
	 * 1, 0 and 0, inside 8, 9 and 6.
	 */
	public boolean hit_check2(int x2,int y2,int z2,int w,int h,int d){
		int x1 = Math.abs(p_x[4]+4-x2);
		int y1 = Math.abs(ps_y[4]+4-y2);
		int z1 = Math.abs(p_z[4]  -z2);
		//--------- 当たり判定 -----------
		return (x1<w)&&(y1<h)&&(z1<d);
	}
	/**
	 * Gives the ball to p_num, moves control to it on the human pair, and starts a change if
	 * possession crossed teams. An airborne catcher takes state 6 with the ball raised; a
	 * standing, running or blocking one becomes 2, holding.
	 */
	public void after_hit(int p_num){
		bound_f = false;
		b_n = (byte) p_num;
		if (b_n<2) p_no = b_n;
		//---------------- change check ------------------
		if ((o_f==0)&&(b_n>1)){
			change_f = true;
			o_f = 2;
		}
		if ((o_f==2)&&(b_n<2)){
			change_f = true;
			o_f = 0;
		}
		//---------------- 処理 ---------------------
		if(j_f[b_n]) pat[b_n] = 6;//落とす
		if ((pat[b_n]<=1)||(pat[b_n]>=11))//取る
			pat[b_n] = 2;
		y3 = 0;x3 = 0;
		ap_s[b_n] = 0;
		pat[4] = 0;
	}
	/**
	 * The camera follows the ball in flight, keeping it 32..80 pixels from the screen's left,
	 * otherwise the holder at 24..72; then the arrow is placed over the controlled player, offset
	 * by facing and the shake.
	 */
	public void scroll(){
		if (pat[4]==2)
			scr2(p_x[4],32,80);
		else
			scr2(p_x[b_n],24,72);
		//----------- cur座標 ---------
		if (m_f[p_no]==0)
			cur_x = p_x[p_no]-c_x+10;
		else
			cur_x = p_x[p_no]-c_x+7;
		cur_y = min_y+p_y[p_no]-8-y_h[pat[p_no]]+c_y1;
	}
	/**
	 * Moves c_x only when x2 leaves the window x3..x4, within 0..c_max_x. With c_max_x 48, c_x 48
	 * and a holder at 60, 60-48 = 12 is under 24, so c_x becomes 36.
	 */
	public void scr2(int x2,int x3,int x4){
		//x3よりボールがカメラの左によっている
		if ((x2-c_x<x3)&&(c_x>0)){
			c_x = x2-x3;
			if (c_x<0) c_x = 0;
		}
		//x4よりボールがカメラの右によっている
		if ((x2-c_x>x4)&&(c_x<c_max_x)){
			c_x = x2-x4;
			if (c_x>c_max_x) c_x = c_max_x;
		}
	}
	/**
	 * Exchange sort of the ten draw ids by depth, smallest first, so objects lower on screen are
	 * drawn later and on top.
	 */
	public void z_buffer(){
		for (idx=0;idx<9;idx++){
			for (jdx=idx+1;jdx<10;jdx++){
				if (ps_y[zd[idx]]>ps_y[zd[jdx]]){
					byte work = zd[idx];
					zd[idx] = zd[jdx];
					zd[jdx] = work;
				}

			}
		}
	}
	/**
	 * Clears to black and draws the current screen; game drawing is clipped to the play area,
	 * shifted down by the shake.
	 */
	public void draw(Graphics g) {
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),getHeight());

		switch(prog){
			case LOAD: draw_load(g);
			break;
			case LOGO: draw_logo(g);
			break;
			case TITLE: g.drawImage(imgt,(getWidth()>>1)-56,min_y,0);
			break;
			case LEVEL: draw_level(g);
			break;
			case GAME:
			g.clipRect(0,min_y+c_y1,getWidth(),112);
			//-------------------------------------------
			g.drawImage(imga,0-c_x,min_y+c_y1,0);
			g.drawImage(imgmain,0-c_x,min_y+32+c_y1,0);
			//----------- アニメ表示 ------------
			g.drawImage(imgbka,p_x[4]-c_x,min_y+ps_y[4]+c_y1,0);
			// These floor-position images are drawn before any sprite, so sprites cover them.
			for (idx=0;idx<4;idx++)
				g.drawImage(imgka,p_x[idx]-c_x,min_y+ps_y[idx]+c_y1,0);
			// Sprites in z_buffer order: id 4 is the ball at its raised y, 5 to 9 basket pieces at
			// fixed spots, 0 to 3 players from their sheet and frame, raised by y_h.
			for (idx=0;idx<10;idx++){
				switch(zd[idx]){
					case 4:
						g.drawImage(imgball[b_a],p_x[4]-c_x,min_y+p_y[4]+c_y1,0);
						break;
					case 5:
						g.drawImage(imgue,19-c_x,min_y+27+c_y1,0);
						break;
					case 6:
						g.drawImage(imggoal[ga_n[g_as]],19-c_x,min_y+30+c_y1,0);
						break;
					case 7:
						g.drawImage(imggo[0],23-c_x,min_y+1+c_y1,0);
						break;
					case 8:
						g.drawImage(imggo[1],17-c_x,min_y+1+c_y1,0);
						break;
					case 9:
						g.drawImage(imggo[2],6-c_x,min_y+1+c_y1,0);
						break;
					default:
						g.drawImage(imgch[pa[zd[idx]]][am[zd[idx]]],p_x[zd[idx]]-c_x,min_y+p_y[zd[idx]]-y_h[pat[zd[idx]]]+c_y1,0);
						break;
				}
			}
			g.drawImage(imgcur,cur_x,cur_y,0);
			//--------------- score point ----------------
			if (hb_f){
				// The hit marker shows for a single frame.
				g.drawImage(imgh,h_x-c_x,min_y+h_y,0);
				hb_f = false;
			}
			draw_score(g,0,0,moji_x+32,moji_y);
			g.drawImage(imgno[0][min],0,moji_y,0);    //分
			g.drawImage(imgno[0][11],8,moji_y,0);              //:
			g.drawImage(imgno[0][sec/10],16,moji_y,0);
			g.drawImage(imgno[0][sec%10],24,moji_y,0);

			// A tie shows the lose image, since only a higher score1 wins.
			if (time<=0){
				if (score1>score2){
					g.drawImage(imgwin,(getWidth()>>1)-14,(getHeight()>>1)-4,0);
				}else{
					g.drawImage(imglose,(getWidth()>>1)-16,(getHeight()>>1)-4,0);
				}
			}else{
				if ((g_prog==START)&&(start_c>0))
					g.drawImage(imgstart,(getWidth()>>1)-20,min_y+56,0);
				// During a change after a score the large score is drawn mid-screen.
				if ((change_f)&&(g_prog==PLAY)){
					g.drawImage(imgchange,(getWidth()>>1)-18,min_y+56,0);
					if (g_f) draw_score(g,1,2,min_x+52,min_y+32);
				}
				if ((stop_f)&&(g_prog==PLAY)){
					// The clip set for the play area is widened again so the pause panel can use
					// the whole screen.
					g.setClip(0,0,getWidth(),getHeight());
					drawPause(g);
				}
			}
			break;

			case MENU:
				draw_meinmenu(g);
			break;
			
			case HELP:
				DrawHELP(g);
			break;
			
		}
		// Collection after each frame as well.
		System.gc();
	}
	/**
	 * Draws both scores with image 10 as separator at x: hundreds only when nonzero, tens when
	 * tens or hundreds are nonzero, ones always. Row i places the first score, row i+1 the second.
	 */
	public void draw_score(Graphics g,int k,int i,int x,int y){
		//-- scoreboad --
		if (sc1[2]!=0){
			g.drawImage(imgno[k][sc1[2]],sc_x[i][2],y,0);
		}
		if ((sc1[1]!=0)||(sc1[2]!=0)){
			g.drawImage(imgno[k][sc1[1]],sc_x[i][1],y,0);
		}
		g.drawImage(imgno[k][sc1[0]],sc_x[i][0],y,0);
		g.drawImage(imgno[k][10],x,y,0);
		i++;
		if (sc2[2]!=0){
			g.drawImage(imgno[k][sc2[2]],sc_x[i][2],y,0);
		}
		if ((sc2[1]!=0)||(sc2[2]!=0)){
			g.drawImage(imgno[k][sc2[1]],sc_x[i][1],y,0);
		}
		g.drawImage(imgno[k][sc2[0]],sc_x[i][0],y,0);
	}
	/**
	 * Centers msg horizontally; pos is relative to min_y, so callers pass an absolute y minus
	 * min_y.
	 */
	public void mes_cen(Graphics g,String msg,int pos){
		int ww = f3.stringWidth(msg);
		g.drawString(msg,(getWidth()>>1)-(ww>>1),min_y+pos   ,0   );
	}
	/**
	 * data_c is the bar's fill width in pixels inside a frame about 100 wide.
	 */
	public void draw_load(Graphics g){
		g.setColor(255,255,255);
		mes_cen(g,"Now Loading",(56-11));
		g.setColor(255,0,51);
		g.fillRect(min_x+6,min_y+(16+57),data_c,11);
		g.setColor(150,150,150);
		g.drawRect(min_x+4,min_y+(14+57),96+7,14);
		g.setColor(255,255,255);
		g.drawRect(min_x+5,min_y+(15+57),96+5,12);
	}
	public void draw_logo(Graphics g){
		g.setColor(255,255,255);
		g.fillRect(0,0,getWidth(),getHeight());
		g.drawImage(imglogo,min_x+16,min_y+20+30,0);
	}
	/**
	 * Three rows 18 pixels apart around mid-screen; the highlight bar moves 18 per cursor step and
	 * the chosen label is white. ar1, twice the width of "A", sizes the bars.
	 */
	public void draw_level(Graphics g){
		int ar1 = f3.stringWidth("A")*2;
		int y = (getHeight()/2)-ar1/2;
		g.setColor(0,0,255);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(255,200,0);
		g.fillRect(0,0,getWidth(),ar1+4);
		g.fillRect(0,getHeight()-(ar1+4),getWidth(),ar1+4);
		g.setColor(150,150,255);
		g.fillRect(0,((y-18)+(cur_p*18))-1,getWidth(),ar1+2);
		g.setColor(255,255,255);
		g.drawString("Level Select",2,2,0);
		g.drawString("Select",2,getHeight()-ar1-2,0);
		g.drawString("Back",getWidth()-f3.stringWidth("Back")-2,getHeight()-ar1-2,0);
		if (cur_p==0){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"LEVEL1",(y-18)-min_y);
		if (cur_p==1){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"LEVEL2",(y)-min_y);
		if (cur_p==2){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"LEVEL3",(y+18)-min_y);
	}
	/**
	 * Same layout as draw_level; with options open it draws the options header and DrawOptions
	 * instead of the rows.
	 */
	public void draw_meinmenu(Graphics g){
		int ar1 = f3.stringWidth("A")*2;
		int y = (getHeight()/2)-ar1/2;
		g.setColor(0,0,255);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(255,200,0);
		g.fillRect(0,0,getWidth(),ar1+4);
		g.fillRect(0,getHeight()-(ar1+4),getWidth(),ar1+4);
		g.setColor(150,150,255);
		g.fillRect(0,((y-18)+(cur_p*18))-1,getWidth(),ar1+2);
		
		if(MENU_OPTIONS) {
			g.setColor(255,255,255);
			g.drawString("Options",2,2,0);
			g.drawString("Select",2,getHeight()-ar1-2,0);
			g.drawString("Back",getWidth()-f3.stringWidth("Back")-2,getHeight()-ar1-2,0);
			
			DrawOptions(g);
		} else {
		
		g.setColor(255,255,255);
		g.drawString("Main Menu",2,2,0);
		g.drawString("Select",2,getHeight()-ar1-2,0);
		g.drawString("Exit",getWidth()-f3.stringWidth("Exit")-2,getHeight()-ar1-2,0);

		if (cur_p==0){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"New Game",(y-18)-min_y);
		if (cur_p==1){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"Options",(y)-min_y);
		if (cur_p==2){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"Help",(y+18)-min_y);
		}
	}
	/**
	 * Six rows one font height apart in a panel at the top, with the highlight on row cur_Pause.
	 */
	public void drawPause(Graphics g) {
		int ar = f3.getHeight();
		int x = ar;
		int y = 2;
		int w = getWidth()-ar*2;
		int h = ar*6+4;
		g.setColor(0,0,255);
		g.fillRect(x, y, w, h);
		g.setColor(0,0,100);
		g.drawRect(x, y, w, h);
		g.setColor(255,200,0);
		g.fillRect(0,getHeight()-(ar+4),getWidth(),ar+4);
		if(PAUSE_OPTIONS) {
			g.setColor(255,255,255);
			g.drawString("Back",getWidth()-f3.stringWidth("Back")-2,getHeight()-ar-2,0);
			g.setColor(150,150,255);
			g.fillRect(x,    (min_y+2)+2+cur_Pause*ar   ,    w,ar);
			
			DrawOptions(g);
		} else {
		
		g.setColor(255,255,255);
		g.drawString("Select",2,getHeight()-ar-2,0);
		g.drawString("Back",getWidth()-f3.stringWidth("Back")-2,getHeight()-ar-2,0);
		//cursor
		g.setColor(150,150,255);
		g.fillRect(x,    (y)+2+cur_Pause*ar   ,    w,ar);
		if(PAUSE_OPTIONS) {
			DrawOptions(g);
		} else {
		if (cur_Pause==0){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"Continue",(y)+2+ar*0-min_y);
		if (cur_Pause==1){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"Restart" ,(y)+2+ar*1-min_y);
		if (cur_Pause==2){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"Help"    ,(y)+2+ar*2-min_y);
		if (cur_Pause==3){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"Options" ,(y)+2+ar*3-min_y);
		if (cur_Pause==4){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"Main Menu"    ,(y)+2+ar*4-min_y);
		if (cur_Pause==5){
			g.setColor(255,255,255);
		}else{
			g.setColor(200,200,255);
		}
		mes_cen(g,"Quit"    ,(y)+2+ar*5-min_y);
		
		}
		}
	}
	/**
	 * From the main menu the backlight setting is drawn near mid-screen, from pause near the top
	 * of the play area; ON is red and OFF keeps the label's white.
	 */
	void DrawOptions(Graphics g) {
		int ar = f3.stringWidth("A")*2;
		int ar_h = ar;
		int y = min_y+2;
		int w = getWidth()-ar*2;
		int h = ar*5+4;
		if(prog == MENU) {
			g.setColor(255,255,255);
			g.drawString("Back Light",getWidth()/2-f3.stringWidth("Back Light")/2,getHeight()/2-18-ar_h/2  ,0);
			if(BackLight) {
				g.setColor(255,0,0);
				g.drawString("ON",getWidth()/2-f3.stringWidth("ON")/2,getHeight()/2-18+ar_h*1-ar_h/2  ,0);
			} else {
				g.drawString("OFF",getWidth()/2-f3.stringWidth("OFF")/2,getHeight()/2-18+ar_h*1-ar_h/2  ,0);
			}
		}
		else {
			g.setColor(255,255,255);
			g.drawString("Back Light",getWidth()/2-f3.stringWidth("Back Light")/2,y+2+0*ar_h  ,0);
			if(BackLight) {
				g.setColor(255,0,0);
				g.drawString("ON",getWidth()/2-f3.stringWidth("ON")/2,y+2+1*ar_h  ,0);
			} else {
				g.drawString("OFF",getWidth()/2-f3.stringWidth("OFF")/2,y+2+1*ar_h  ,0);
			}
		}
	}
	/**
	 * The topic list highlights row helpPage2 with a white bar and black text; a topic page draws
	 * up to six lines from helpLine in the small font, stops at a null marker, and restores the
	 * default font before returning.
	 */
	void DrawHELP(Graphics g) {
		int ar = f3.stringWidth("A")*2;
		int y = 0;
		g.setColor(0,0,0);
		g.fillRect(0,0,getWidth(),getHeight());
		g.setColor(255,255,255);
		g.fillRect(0,y,getWidth(),ar+4);
		g.fillRect(0,getHeight()-(ar+4),getWidth(),ar+4);
		g.setColor(0,0,0);
		g.drawString("Help",2,2,0);
		g.drawString("Next",2,getHeight()-ar-2,0);
		g.drawString("Back",getWidth()-f3.stringWidth("Back")-2,getHeight()-ar-2,0);
		switch(pageHelp) {
		case 0:
			g.setColor(255,255,255);
			g.fillRect(0,5 +ar+20+ar*helpPage2,getWidth(),ar);
			if(helpPage2==0) {
				g.setColor(0,0,0);
			} else g.setColor(255,255,255);			
			g.drawString("[1]How to play",2,5 +ar+20,0);
			if(helpPage2==1) {
				g.setColor(0,0,0);		
			} else g.setColor(255,255,255);			
			g.drawString("[2]Rules",2,5 +ar*2+20,0);
		break;
		case 1:
			g.drawString("How to play",getWidth()-f3.stringWidth("How to play")-2,2,0);
			//------- HELP ------
			g.setColor(255,255,255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			//表示
			for( int li=0; li<6; li++ ) {
				if((helpLine+li) < helpText1.length) {
				if(helpText1[li+helpLine]==_n) {
					g.setFont(Font.getDefaultFont());
					return;
				}
				g.drawString(
					helpText1[li+helpLine],
					2, ar+5+1 +(fss*li), 0
				);
				}
			}
			g.setFont(Font.getDefaultFont());
		break;
		case 2:
			g.drawString("Rules",getWidth()-f3.stringWidth("Rules")-2,2,0);
			g.setColor(255,255,255);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			//表示
			for( int li=0; li<6; li++ ) {
				if((helpLine+li) < helpText2.length) {
					if(helpText2[li+helpLine]==_n) {
						g.setFont(Font.getDefaultFont());
						return;
					}
					g.drawString(
							helpText2[li+helpLine],
							2, ar+5+1 +(fss*li), 0
					);
				}
			}
			g.setFont(Font.getDefaultFont());
		break;
		}
	}

	/**
	 * Reads size bytes of /data<num>.dat and cuts them into images using that file's length table,
	 * each image starting where the previous ended. readFully needs at least size bytes and size
	 * must cover the table's sum; a read error is swallowed, and a failing image ends that file's
	 * loop, leaving later slots as they were.
	 */
	public void d_read(int size,int num) {
		byte file1[] = new byte[size];
		InputStream istream = null;
		try	{
			istream = getClass().getResourceAsStream("/data"+num+".dat");
			new DataInputStream(istream).readFully(file1);
			istream.close();
		}catch(Exception e){
			
		}
	switch(num){
		case 4:
			try{
			int offset = 0;
			// Position in the table picks the field for each image: 2 and 3 are ball frames, 7 to
			// 9 basket animation frames, 10 to 12 basket pieces, the rest single images.
			for( idx=0; idx < file0_size.length; idx++ ) {
				if(idx==0)
				imglogo = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==1)
				imgt = Image.createImage(file1,offset,file0_size[idx]);
				
				if(idx>=2 && idx<=3)
				imgball[idx-2] = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==4)
				imgbka = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==5)
				imgcur = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==6)
				imgue = Image.createImage(file1,offset,file0_size[idx]);
				if(idx>=7 && idx<=9)
				imggoal[idx-7] = Image.createImage(file1,offset,file0_size[idx]);
				if(idx>=10 && idx<=12)
				imggo[idx-10] = Image.createImage(file1,offset,file0_size[idx]);

				if(idx==13)
				imgka = Image.createImage(file1,offset,file0_size[idx]);
				
				if(idx==14)
				imgchange = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==15)
				imgpause = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==16)
				imgstart = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==17)
				imgmain = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==18)
				imgh = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==19)
				imgwin = Image.createImage(file1,offset,file0_size[idx]);
				if(idx==20)
				imglose = Image.createImage(file1,offset,file0_size[idx]);
				offset += file0_size[idx];
				data_c += 2;
			}
			}catch(Exception e){
			}
		break;
		
		// The two digit sets, 12 and 11 images; index 10 is the separator used by draw_score.
		case 5:
			try{
			int offset = 0;
			for( idx=0; idx < file5_size.length; idx++ ) {
				imgno[0][idx] = Image.createImage(file1,offset,file5_size[idx]);
				offset += file5_size[idx];
				data_c += 2;
			}
			}catch(Exception e){}
		break;
		
		case 6:
			try{
			int offset = 0;
			for( idx=0; idx < file6_size.length; idx++ ) {
				imgno[1][idx] = Image.createImage(file1,offset,file6_size[idx]);
				offset += file6_size[idx];
				data_c += 2;
			}
			}catch(Exception e) {}
		break;
		
		// Files 0 to 2 are the character sheets; the bar is redrawn after every frame.
		default:
			try{
			int offset = 0;
			for( idx=0; idx < file1_size[num].length; idx++ ) {
				imgch[num][idx] = Image.createImage(file1,offset,file1_size[num][idx]);
				offset += file1_size[num][idx];
				data_c++;
				main_draw();
			}
			}catch(Exception e){}
		break;
	}
	// Drops the buffer and collects before the next file is read.
	file1 = null;
	System.gc();
	}
}

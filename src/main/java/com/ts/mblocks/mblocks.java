/*
 * Runs a six-by-five memory tile game. onCreate binds each grid cell to two image views, and
 * initGame deals random drawables in pairs, all face down. onClick keeps at most two selected
 * blocks in block1 and block2 and queues the blocks that must turn in flipBlocks. A Timer task
 * pops one block at a time onto the UI thread: flipBlock starts the first half of a 3D turn,
 * DisplayNextView posts SwapViews for the second half, and SwapViews either re-arms the timer for
 * the next queued block or, once the queue is empty, checks the pair. Matched pairs become HIDDEN,
 * and when every block is HIDDEN the chronometer time and flip count are stored through gameScore
 * and shown.
 */
package com.ts.mblocks;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ts.social.TiddaAdUtility;
import com.ts.topaz.gameScore;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both image views of every cell use this activity as their click listener, so onClick receives
 * all 60 grid views and finds the owning block by view id.
 */
public class mblocks extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {
	final Handler updateHandler = new Handler();
	/**
	 * Replaced instead of rescheduled after each cancel, because a cancelled java.util.Timer
	 * throws IllegalStateException on any new schedule call.
	 */
	Timer flipTimer;
	TimerTask tt;
	/**
	 * Delays the reset of a matched pair by 250 ms so both faces stay visible briefly; it is also
	 * swapped for a new Timer on each use.
	 */
	Timer timerFound;
	Timer timerAd;
	public static TiddaAdUtility adUtility = new TiddaAdUtility();
	WebView view, view2, view4;
	/**
	 * True from initGame until the first tap of a game; onPause and onResume touch the chronometer
	 * only when it is false, that is, while a game clock is running.
	 */
	boolean First = true;
	private final int rows = 6;
	private final int cols = 5;

	private final int NEW_TEXT_REQUEST = 1;
	boolean bDown = true;
	Chronometer mChronometer;
	/**
	 * Holds base minus now at pause time, which is the negative of the elapsed milliseconds.
	 */
	long stoppedTime =0;

	/**
	 * The game logic uses DOWN for an unmatched block showing its back, UP for one showing its
	 * picture, and HIDDEN for a matched block or one not yet dealt.
	 */
	enum blockStatus
	{
		INIT,
		DOWN,
		UP,
		VISISBLE,
		HIDDEN
	}

	/**
	 * One grid cell: mImageView1 is the view showing the back and mImageView2 the one carrying the
	 * picture; the view ids are kept so onClick can match a tapped view to its cell.
	 */
	class block
	{
		ImageView mImageView1 = null, mImageView2 = null;
		/**
		 * x and y are the row and column, and nImage is the drawable resource id dealt to this
		 * cell, shared with exactly one other cell.
		 */
		int x = 0, y = 0, viewID1 = 0, viewID2 = 0, nImage = 0;
		blockStatus status = blockStatus.HIDDEN;
		block(int nView1, int nView2, int x1, int y1)
		{
			mImageView1 = ((ImageView) findViewById(nView1));
			mImageView2 = ((ImageView) findViewById(nView2));
			x = x1;
			y = y1;
			viewID1= nView1;
			viewID2 = nView2;
			nImage = 0;
			status = blockStatus.HIDDEN;
		}
		block(){
	    mImageView1 = null;
	    mImageView2 = null;
	    x = 0;
	    y = 0;
	    viewID1 = 0;
	    viewID2 = 0;
	    nImage = 0;
	    status = blockStatus.HIDDEN;
	  }

		void init(int nView1, int nView2, int x1, int y1)
		{
			mImageView1 = ((ImageView) findViewById(nView1));
			mImageView2 = ((ImageView) findViewById(nView2));
			viewID1= nView1;
			viewID2 = nView2;
			x = x1;
			y = y1;
			nImage = 0;
			status = blockStatus.HIDDEN;
		}

	};

	/**
	 * MediaPlayer.create returns null when the sound cannot be loaded, so the null check lets a
	 * missing sound be skipped; bSound acts as a global mute.
	 */
	void playSound(MediaPlayer mp)
	{
		if(bSound && mp != null)
			try{
				mp.start();	
			}catch(Exception e){}

	}

	@Override
    public void onDestroy() {
       super.onDestroy();
       // Releases each player created in onCreate; the null check covers sounds that failed to
       // load.
       for (MediaPlayer mp : new MediaPlayer[] {mp1, mp2, mp3, mp4})
           if (mp != null)
               mp.release();
    }
	 @Override
	    public void onPause() {
	        // Example: paused 30 s into a game, base minus now is -30000, so stoppedTime becomes
	        // -30000.
	        if(!First){
	        	mChronometer.stop();
		        // so calculate and save the time to stop from now, how much time is left to mChronometer
		        this.stoppedTime =  mChronometer.getBase() - SystemClock.elapsedRealtime();
	        }
	        
	        

	        // pausing code
	        super.onPause();
	    }
	 
	 @Override
	    public void onResume() {
	        super.onResume();
	        if(!First){
	        // resume code
	        this.mChronometer.setBase(SystemClock.elapsedRealtime() + this.stoppedTime);
	        mChronometer.start();
	        this.stoppedTime = 0;
	        }
	        
	    }
	 MediaPlayer mp1, mp2, mp3,mp4;
	 
	 @Override
	    protected void onStop() {       
	        super.onStop();
	    }

	 void initAds(){
	     String strAppid = "YOUR_APP_ID";  
	        String strAppSig = "YOUR_APP_SIGNATURE";
	        // This flag picks which id and signature pair goes to InitFSAd2; while it is false the
	        // first pair is used.
	        boolean bAmazon = false;
	        adUtility = new TiddaAdUtility();
	        if(bAmazon){
	            strAppid = "YOUR_AMAZON_APP_ID";
	    	    strAppSig = "YOUR_AMAZON_APP_SIGNATURE";
	          
	        }
		    String strAppVersion = "YOUR_APP_KEY"; 
		      
		       adUtility.InitFSAd2(Utility.gameName,  this,"YOUR_SECTION_ID", strAppVersion,  strAppid,strAppSig,0,"YOUR_AD_UNIT_ID");
	 }
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		setContentView(R.layout.main1);
	        initAds();

		// Each sound is loaded in its own try block so one failure leaves the others usable; a
		// failed load leaves that player null.
		try {
			mp1 = MediaPlayer.create(this, R.raw.tiick);
			
		} catch (Exception e) {
		}
		try {
			mp2 = MediaPlayer.create(this, R.raw.complete);
		} catch (Exception e) {
		}

		try {
			mp3 = MediaPlayer.create(this, R.raw.finishedsound2);
		} catch (Exception e) {
		}
		
		try {
			mp4 = MediaPlayer.create(this, R.raw.menu_option);
		} catch (Exception e) {
		}

		lbresult1 = (TextView) findViewById(R.id.result1);
		lbresult2 = (TextView) findViewById(R.id.result2);
		lbresult1.setVisibility(View.INVISIBLE);
		lbresult2.setVisibility(View.INVISIBLE);
		String mTextPref;

		SharedPreferences prefs = getSharedPreferences(
				"options", MODE_PRIVATE);
		mTextPref = prefs.getString("level", null);
		// The "level" preference must hold an integer string; parseInt throws on null or
		// non-numeric text, so another screen has to store it before this activity starts.
		nGameType = Integer.parseInt(mTextPref);
		mContainer = (ViewGroup) findViewById(R.id.container);

		oScore = new gameScore();
		// init and getScore must run before getScoreList, whose list updateScore later appends to
		// and saves.
		oScore.setPath("/data/data/com.ts.mblocks/databases/gamescore.sqlite");
		 oScore.init();
		 oScore.getScore();
		    
		    gameScoreList =  oScore.getScoreList();
		    
		
		// Thirty view ids, one per cell in row-major order, for the view each block uses as its
		// back face.
		imageView1.add("2131230766");
		imageView1.add("2131230768");
		imageView1.add("2131230770");
		imageView1.add("2131230772");
		imageView1.add("2131230774");
		imageView1.add("2131230776");
		imageView1.add("2131230778");
		imageView1.add("2131230780");
		imageView1.add("2131230782");
		imageView1.add("2131230784");
		imageView1.add("2131230786");
		imageView1.add("2131230788");
		imageView1.add("2131230790");
		imageView1.add("2131230792");
		imageView1.add("2131230794");
		imageView1.add("2131230796");
		imageView1.add("2131230798");
		imageView1.add("2131230800");
		imageView1.add("2131230802");
		imageView1.add("2131230804");
		imageView1.add("2131230806");
		imageView1.add("2131230808");
		imageView1.add("2131230810");
		imageView1.add("2131230812");
		imageView1.add("2131230814");
		imageView1.add("2131230816");
		imageView1.add("2131230818");
		imageView1.add("2131230820");
		imageView1.add("2131230822");
		imageView1.add("2131230824");
		
		// Thirty matching ids, in the same order, for the view each block uses as its picture
		// face.
		imageView2.add("2131230767");
		imageView2.add("2131230769");
		imageView2.add("2131230771");
		imageView2.add("2131230773");
		imageView2.add("2131230775");
		imageView2.add("2131230777");
		imageView2.add("2131230779");
		imageView2.add("2131230781");
		imageView2.add("2131230783");
		imageView2.add("2131230785");
		imageView2.add("2131230787");
		imageView2.add("2131230789");
		imageView2.add("2131230791");
		imageView2.add("2131230793");
		imageView2.add("2131230795");
		imageView2.add("2131230797");
		imageView2.add("2131230799");
		imageView2.add("2131230801");
		imageView2.add("2131230803");
		imageView2.add("2131230805");
		imageView2.add("2131230807");
		imageView2.add("2131230809");
		imageView2.add("2131230811");
		imageView2.add("2131230813");
		imageView2.add("2131230815");
		imageView2.add("2131230817");
		imageView2.add("2131230819");
		imageView2.add("2131230821");
		imageView2.add("2131230823");
		imageView2.add("2131230825");
		
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// The row-major index of cell (i, j) is i*cols + j; for example, row 1, column 2
				// gives 1*5 + 2 = 7, the eighth id in each list.
				String st1 = imageView1.get((i * cols) + j);
				int id1 = Integer.parseInt(st1);
				String st2 = imageView2.get((i * cols) + j);
				int id2 = Integer.parseInt(st2);
				blocks[i][j] = new block(id1, id2, i, j);
				blocks[i][j].mImageView2.setOnClickListener(this);
				blocks[i][j].mImageView1.setOnClickListener(this);
				blocks[i][j].mImageView1.setFocusable(true);
				blocks[i][j].mImageView2.setFocusable(true);
			}
		}

		// drawable resource ids of the tile images
		imageList.add("2130837514");
		imageList.add("2130837525");
		imageList.add("2130837536");
		imageList.add("2130837542");
		imageList.add("2130837543");
		imageList.add("2130837544");
		imageList.add("2130837545");
		imageList.add("2130837546");
		imageList.add("2130837547");
		imageList.add("2130837515");
		imageList.add("2130837516");
		imageList.add("2130837517");
		imageList.add("2130837518");
		imageList.add("2130837519");
		imageList.add("2130837520");
		imageList.add("2130837521");
		imageList.add("2130837522");
		imageList.add("2130837523");
		imageList.add("2130837524");
		imageList.add("2130837526");
		imageList.add("2130837527");
		imageList.add("2130837528");
		imageList.add("2130837529");
		imageList.add("2130837530");
		imageList.add("2130837531");
		imageList.add("2130837532");
		imageList.add("2130837533");
		imageList.add("2130837534");
		imageList.add("2130837535");
		imageList.add("2130837537");
		imageList.add("2130837627");
		imageList.add("2130837538");
		imageList.add("2130837539");
		imageList.add("2130837540");
		imageList.add("2130837541");

// how many recently used images are kept out of the next picks
		if(nGameType == 2){
			nRandomCount = 15;
			
		}
		else
			nRandomCount = 5;

		
		btPlay = (Button) findViewById(R.id.play);
		btPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// Taps on Play are ignored while a flip sequence is running, so a new deal cannot
				// interleave with queued animations.
				if(bProcessing == false){
					if(bDown)
						bDown = false;
					else
						bDown = true;
					playSound(mp4);		
					initGame(bDown);
				}
			}
		});


		btHelp = (Button) findViewById(R.id.help);
		btHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				playSound(mp4);


	            // Help and statistics are opened with the same request code.
	            Intent intent = new Intent(mblocks.this, Help.class);
	            startActivityForResult(intent, NEW_TEXT_REQUEST);
	            
			}
		});

		btHistory = (Button) findViewById(R.id.history);
		btHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				playSound(mp4);

				
				
				Intent intent = new Intent(mblocks.this, statistics.class);
	            startActivityForResult(intent, NEW_TEXT_REQUEST);

			
			}
		});

		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		mChronometer.setFormat(null);
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		
		tvTime = (TextView) findViewById(R.id.timelebel);
		tvFlippedView = (TextView) findViewById(R.id.flippedlabel);
		tvFlipped = (TextView) findViewById(R.id.flippedView);
		// The first deal happens before flipTimer is created; this works because only onClick and
		// flipBlock use that timer.
		initGame(bDown);
		flipTimer = new Timer();
		timerFound = new Timer();

		initializeAds();
	}

	/**
	 * Returns a drawable resource id from imageList and records the chosen index in imagesInList,
	 * a sliding window of the last nRandomCount picks.
	 */
	int getImageID() {
		Random rd = new Random();
		int n, n1;
		do {
			// The index runs from 0 to size-1, so every entry of imageList can be chosen. The
			// list holds drawable resource ids as strings.
			n = rd.nextInt(imageList.size());
			String v1 = imageList.get(n);
			n1 = Integer.parseInt(v1);
			// This retries until the index is not among the last nRandomCount picks. It ends only
			// while there are more than nRandomCount candidates; there are 35 here, against at
			// most 15.
			if (imagesInList.contains("" + n))
				continue;
			break;

		} while (true);
		// Example with nRandomCount 5: after picks 3,8,1,20,7, the window is full, so the next
		// pick drops 3 and appends the new index, letting 3 be chosen again.
		if (imagesInList.size() == nRandomCount)
			imagesInList.remove(0);
		imagesInList.add("" + n);

		return n1;
	}

	/**
	 * Picks random cells until it lands on a HIDDEN one; during a deal a HIDDEN cell always
	 * remains, because 30 is even and each step marks two cells.
	 */
	block getPairedBlock(int i, int j) {
		Random rd1 = new Random();
		block blk = blocks[0][0];
		do {
			int i1, j1;
			i1 = rd1.nextInt(rows);
			j1 = rd1.nextInt(cols);
			blk = blocks[i1][j1];
			if (blk.status == blockStatus.HIDDEN)
				return blk;
		} while (true);
	}

	/**
	 * Resets counters, the selection and the clock, turns every block back to its back face, then
	 * deals new pairs.
	 */
	void initGame(boolean bDownBlock) {
		tvFlippedView.setText(getString(R.string.Flipped) + "0");
		nFlipped = 0;
		nTime = 0;
		First = true;
		block1 = null;
		block2 = null;

		// Shows the time and flip labels and hides the result labels of a finished game.
		hideShowResult(false);

		// Sets the clock to zero but keeps it stopped; onClick starts it on the first tap.
		mChronometer.setBase(SystemClock.elapsedRealtime());        
		mChronometer.stop();


		// clean up
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				block blk = blocks[i][j];
				// For a block that is not DOWN, its two views trade roles so the view currently
				// showing becomes the back face; onClick still finds the block, since it compares
				// the tapped id with both viewID1 and viewID2.
				if (blk.status != blockStatus.DOWN) {
					// we call it upside down
					ImageView img = blk.mImageView1;
					blk.mImageView1 = blk.mImageView2;
					blk.mImageView2 = img;
					blk.mImageView1.clearAnimation();
					blk.mImageView2.clearAnimation();
					blk.mImageView1.setImageResource(R.drawable.img83);
					blk.mImageView1.setVisibility(View.VISIBLE);
					blk.mImageView2.setVisibility(View.INVISIBLE);
					
				}

				blk.status = blockStatus.HIDDEN;
			}
		}

		// now load images in pairs, all face down
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				block blk = blocks[i][j];
				// Each still-HIDDEN cell gets a fresh image and a random HIDDEN partner gets the
				// same one, so 15 pairs cover all 30 cells; with nRandomCount 15, no two pairs in
				// one game share a picture, while with 5 a picture can repeat after five other
				// picks.
				if (blk.status == blockStatus.HIDDEN) {
					blk.nImage = getImageID();
					blk.status = blockStatus.DOWN;
					block blk1 = getPairedBlock(i, j);
					blk1.nImage = blk.nImage;
					blk1.status = blockStatus.DOWN;

					blk.mImageView1.setImageResource(R.drawable.img83);
					blk.mImageView1.setVisibility(View.VISIBLE);
					blk.mImageView2.setImageResource(blk.nImage);
					blk.mImageView2.setVisibility(View.INVISIBLE);

					blk1.mImageView1.setImageResource(R.drawable.img83);
					blk1.mImageView1.setVisibility(View.VISIBLE);
					blk1.mImageView2.setImageResource(blk.nImage);
					blk1.mImageView2.setVisibility(View.INVISIBLE);
				}

			}
		}

	}

	/**
	 * Runs the first half of a flip on mImageCurrent over 100 ms, turning from start to end around
	 * the center of mImageView1; when it ends, DisplayNextView posts SwapViews with the same
	 * position, and -1 there means reveal the picture.
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of image
		final float centerX = mImageView1.getWidth() / 2.0f;
		final float centerY = mImageView1.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		rotation.setDuration(100);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mImageCurrent.startAnimation(rotation);
	}

	private ImageView mImageView1;
	private ImageView mImageView2;
	private ImageView mImageCurrent;
	private ViewGroup mContainer;

	private TextView lbresult1, lbresult2;

	TextView tvTime, tvFlippedView, tvFlipped;
	/**
	 * nFlipped counts completed pair attempts shown as "Flipped"; nTime is filled in seconds only
	 * when a game ends.
	 */
	int nFlipped =0, nTime = 0, nGameType = 0, nRandomCount = 0;
	
	/**
	 * Passing true shows the result labels and hides the clock and flip labels, and false does the
	 * reverse; both paths call ShowFSAd2, so it runs on every deal and every game end.
	 */
	void hideShowResult(boolean bshow) {
		int visible = View.VISIBLE;
		int invisible = View.INVISIBLE;
		if (bshow == false) {
			visible = View.INVISIBLE;
			invisible = View.VISIBLE;
		}
		tvTime.setVisibility(invisible);
		tvFlippedView.setVisibility(invisible);
		mChronometer.setVisibility(invisible);
		tvFlipped.setVisibility(invisible);
		lbresult1.setVisibility(visible);
		lbresult2.setVisibility(visible);
		adUtility.ShowFSAd2();
	}
	
	
	gameScore oScore;
	List<gameScore.Score> gameScoreList;
	/**
	 * Drops the oldest entry only when more than 10 are held, then appends: a list of 11 becomes
	 * 10 and then 11 again.
	 */
	void updateScore(){

		if(gameScoreList.size()>10)
			gameScoreList.remove(0);
		gameScore.Score gameScr = oScore.new Score();
		gameScr.flipped = nFlipped;
		gameScr.player = "1";
		gameScr.level = nGameType;
		gameScr.time = nTime;
		
		gameScoreList.add(gameScr);
		
		oScore.updateScore();
	}
	
	/**
	 * Returns false at the first block that is not HIDDEN, so it is true only when every pair has
	 * been matched.
	 */
	boolean isGameOver() {
		boolean bOver = true;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				block blk = blocks[i][j];
				if (blk.status == blockStatus.HIDDEN)
					continue;
				else {
					bOver = false;
					break;
				}
			}
			if (!bOver)
				break;
		}
		return bOver;
	}

	block blocks[][] = new block[rows][cols];
	List<String> imageView1 = new ArrayList<String>();
	List<String> imageView2 = new ArrayList<String>();
	List<String> imageList = new ArrayList<String>();
	/**
	 * Indices into imageList, stored as strings, for the most recent picks of getImageID.
	 */
	List<String> imagesInList = new ArrayList<String>();

	Button btPlay, btHelp, btHistory;
	/**
	 * block1 and block2 are the current selection, filled in that order; currentBlock is the block
	 * flipBlock last turned.
	 */
	block block1 = null, block2 = null, currentBlock = null;
	/**
	 * FIFO of blocks waiting to turn, consumed one per flipTimerTask run.
	 */
	List<block> flipBlocks = new ArrayList<block>();
	boolean bProcessing = false, bSound = true;

	/**
	 * Sets the image of the first or second stored view depending on the item position, then
	 * starts the first half of a turn from 0 to 90 degrees.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
		if (position == 0) {
			mImageView1.setImageResource(R.drawable.img85);
		} else {
			mImageView2.setImageResource(R.drawable.img83);
		}

		applyRotation(position, 0, 90);
	}

	/**
	 * Decides which blocks must turn after a tap, queues them in flipBlocks and starts the timer
	 * that plays them; bProcessing stays true until SwapViews finishes the queue, so taps during
	 * animation are dropped.
	 */
	@Override
	public void onClick(View v) {
		if (bProcessing)
			return;
		int id = v.getId();
		flipBlocks.clear();
		block blk = null;
		// A view without an id cannot belong to any block.
		if (id == View.NO_ID)
			return;
		bProcessing = true;
		boolean bFlip = true;
		// The first tap of a game starts the clock from zero and is never counted as a flip.
		if (First) {
			bFlip = false;
			First = false;
			mChronometer.setBase(SystemClock.elapsedRealtime());
			mChronometer.start();
			nTime = 0;
		}
		// The outer condition blk == null ends the search once the inner loop has found the tapped
		// block; matched (HIDDEN) blocks are skipped, so tapping them does nothing.
		for (int i = 0; i < rows && blk == null; i++) {
			for (int j = 0; j < cols; j++) {
				block blk1 = blocks[i][j];
				if ((blk1.status == blockStatus.DOWN || blk1.status == blockStatus.UP)
						&& (blk1.viewID1 == id || blk1.viewID2 == id)) {
					blk = blocks[i][j];
					break;
				}
			}

		}
		if (blk != null) {
			// Tapping a selected block while a partner is also up turns only the partner back; if
			// it is the sole selection and still DOWN, it is queued to turn up.
			if (blk == block1) {
				if (block2 != null) {
					flipBlocks.add(block2);
					block2 = null;
				} else if (blk.status == blockStatus.DOWN) {
					flipBlocks.add(blk);
				}

			} else if (blk == block2) {
				if (block1 != null) {
					flipBlocks.add(block1);
					block1 = null;
				} else if (blk.status == blockStatus.DOWN) {
					flipBlocks.add(blk);
				}
			} else if (block1 != null && block2 != null) {
				flipBlocks.add(block1);
				flipBlocks.add(block2);
				block1 = null;
				block2 = null;
				// start a new timer
				if (blk.status == blockStatus.DOWN) {
					// Both slots were cleared just above, so the new block always becomes block1
					// here.
					if (block1 == null)
						block1 = blk;
					else if (block2 == null)
						block2 = blk;

					flipBlocks.add(blk);
				}
			} else {
				if (block1 == null)
					block1 = blk;
				else if (block2 == null)
					block2 = blk;

				flipBlocks.add(blk);
			}

			// Restarts the queue timer with a 2 ms delay and a 5000 ms period; flipBlock cancels
			// it again as soon as a block turns, and SwapViews schedules the next one.
			if (flipBlocks.size() > 0) {
				flipTimer.cancel();
				flipTimer = new Timer();
				tt = new flipTimerTask();
				flipTimer.schedule(tt, 2, 5000);
				// These early returns leave bProcessing true; SwapViews clears it after the last
				// queued flip.
				if (block1 == null && block2 == null)
					return;
				// now do the flipping
				if (flipBlocks.size() != 1)
					return;
				blk = flipBlocks.get(0);
				if (blk != null) {
					// Only a single block turning up as the second of a pair counts: tapping A
					// gives block1 = A and no count, then tapping B gives block2 = B and raises
					// nFlipped from 0 to 1.
					if (blk.status == blockStatus.UP
							|| blk.status == blockStatus.HIDDEN)
						bFlip = false;
					else if (blk.status == blockStatus.DOWN
							&& ((blk == block1 && block2 == null) || (blk == block2 && block1 == null)))
						bFlip = false;
				}
				if (bFlip) {
					nFlipped++;
					tvFlippedView.setText(getString(R.string.Flipped)
							+ nFlipped);
				}

			} else {
				bProcessing = false;

			}

		} else {
			bProcessing = false;
		}
	}

	/**
	 * Cancels the pending queue timer, points the shared view fields at this block's views,
	 * toggles its status and starts the first half of the turn toward the new side.
	 */
	void flipBlock(block blk) {
		flipTimer.cancel();
		mImageView1 = blk.mImageView1;
		mImageView2 = blk.mImageView2;

		currentBlock = blk;

		if (blk.status == blockStatus.DOWN) {
			blk.status = blockStatus.UP;
			mImageCurrent = mImageView1;
			applyRotation(-1, 180, 90);
		} else if (blk.status == blockStatus.UP) {
			blk.status = blockStatus.DOWN;
			mImageCurrent = mImageView2;
			applyRotation(0, 180, 90);
		}
	}

	/**
	 * Fires on the Timer thread and moves the work to the UI thread, because views and the shared
	 * selection fields are touched only there.
	 */
	class flipTimerTask extends TimerTask {
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (flipBlocks.size() > 0) {
						block blk = flipBlocks.get(0);
						flipBlocks.remove(0);
						flipBlock(blk);
					}

				}

			});//end runnable

		}
	}

	/**
	 * Places the banner ad into the adFrameLayout view.
	 */
	void initializeAds() { // initialize the BannerAds
		final FrameLayout ly = (FrameLayout) findViewById(R.id.adFrameLayout);
		TiddaAdUtility.initBannerAd(this,ly,"mblocksand",18,"YOUR_ADMOB_ID","YOUR_ZONE_ID","YOUR_BANNER_APP_KEY","YOUR_BANNER_APP_ID");
	}

	/**
	 * Waits for the first half of a turn to end, then hands the position to SwapViews.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;
		private DisplayNextView(int position) {
			mPosition = position;
		}
		public void onAnimationStart(Animation animation) {
		}
		public void onAnimationEnd(Animation animation) {
			// Posting to the container runs the swap on the UI thread after the current animation
			// callback has returned.
			mContainer.post(new SwapViews(mPosition));
		}
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Second half of a turn: it shows the target face, rotates it into place, and then either
	 * continues the queue or, once the queue is empty, evaluates the selected pair.
	 */
	private final class SwapViews implements Runnable {
		private final int mPosition;
		public SwapViews(int position) {
			mPosition = position;
		}
		public void run() {
			final float centerX = mImageView1.getWidth() / 2.0f;
			final float centerY = mImageView1.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			// Position -1 comes from a turn to the picture side, so the picture view is shown and
			// rotated from 90 to 180; any other position shows the back view and rotates from 90
			// to 0.
			if (mPosition > -1) {
				mImageView1.setVisibility(View.VISIBLE);
				mImageView2.setVisibility(View.INVISIBLE);
				mImageView1.requestFocus();
				mImageCurrent = mImageView1;
				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
						false);
			} else {
				mImageView2.setVisibility(View.VISIBLE);
				mImageView1.setVisibility(View.INVISIBLE);
				mImageView2.requestFocus();
				mImageCurrent = mImageView2;
				rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f,
						false);
			}
			rotation.setDuration(100);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());
			mImageCurrent.clearAnimation();
			mImageCurrent.startAnimation(rotation);
			if (flipBlocks.size() == 0) { // no more blocks waiting to be flipped
				// check if we have a match for two
				if (block1 != null && block2 != null) {
					// A match is judged by equal drawable ids; a mismatch just unlocks input, and
					// the two blocks turn back on the next tap through onClick.
					if (block1.nImage == block2.nImage) {
						timerFound.cancel();
						timerFound = new Timer();
						// Runs once 250 ms later; it cancels its own timer and switches to the UI
						// thread before changing the blocks.
						timerFound.schedule(new TimerTask() {
							public void run() {
								timerFound.cancel();
								runOnUiThread(new Runnable() {
									public void run() {
										// reset
										block1.mImageView2
												.setImageResource(R.drawable.back);
										block2.mImageView2
												.setImageResource(R.drawable.back);
										// HIDDEN removes the pair from play, since onClick only
										// accepts DOWN or UP blocks, and it is what isGameOver
										// counts.
										block1.status = blockStatus.HIDDEN;
										block2.status = blockStatus.HIDDEN;
										block1 = null;
										block2 = null;
										if (isGameOver()) {
											playSound(mp2);	
											// Example: 125000 ms elapsed gives nTime 125, m = 2
											// and s = 5, shown as 2:5 with no zero padding.
											long elapsedTimeMillis = SystemClock.elapsedRealtime() - mChronometer.getBase();
											mChronometer.stop();
											nTime = (int) (elapsedTimeMillis/1000);
											updateScore();
											int m = nTime/60; // minute
											int s = nTime - (m*60); // second
											lbresult2
													.setText(getString(R.string.PairsFlipped)
															+ " " + nFlipped + "   "+ getString(R.string.time) +"(m:s): " + m + ":" + s);
											hideShowResult(true);
										}
										// Input is unlocked only after the pair is cleared, so no
										// tap can select a block that is about to become HIDDEN.
										bProcessing = false;
									}
								});
							}
						}, 250);

					} else {
						bProcessing = false;
					}

				} else {
					bProcessing = false;
				}

			}
			// More blocks are queued, for example two turning back and a new one turning up, so a
			// fresh timer plays the next one.
			if (flipBlocks.size() > 0) {
				flipTimer = new Timer();
				tt = new flipTimerTask();
				flipTimer.schedule(tt, 2, 5000);
			}
		}
	}
}

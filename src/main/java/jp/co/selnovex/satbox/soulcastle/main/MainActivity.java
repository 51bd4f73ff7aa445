/*
 * Runs the game screen. Each onStart builds a fresh MainView, registers this activity as its game,
 * score and achievement listener, and lays a transparent "Pause" overlay on top of it. The view's
 * start callback opens a name dialog, and its OK button saves the name and posts the view's total
 * score through RegistScoreController; the rank callback moves to the personal ranking screen.
 * Opening the options menu stops the view and darkens the overlay, and closing it resumes play
 * unless the about dialog has taken over. The back key either resumes a paused game or stops
 * drawing and sound and moves to the selection screen.
 */
package jp.co.selnovex.satbox.soulcastle.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;

import jp.co.selnovex.satbox.scoreranklib.HttpCommunicationListener;
import jp.co.selnovex.satbox.scoreranklib.RegistScoreController;
import jp.co.selnovex.satbox.soulcastle.BaseActivity;
import jp.co.selnovex.satbox.soulcastle.R;
import jp.co.selnovex.satbox.soulcastle.event.OpenFeintAchievementsListener;
import jp.co.selnovex.satbox.soulcastle.event.OpenFeintScoreListener;
import jp.co.selnovex.satbox.soulcastle.parts.GameSetting;
import jp.co.selnovex.satbox.soulcastle.ranking.GameRankMy;
import jp.co.selnovex.satbox.soulcastle.select.SelectActivity;

/**
 * Implements both OpenFeint listener interfaces itself, so onStart can hand this activity to each
 * new view for score and achievement callbacks.
 */
public class MainActivity extends BaseActivity
                          implements OpenFeintScoreListener, OpenFeintAchievementsListener {
	private MainView mView;
    /**
     * Opened in onStart from the "preName" preferences file. onDialog reads the saved name from it
     * and registHighScore writes the new one, so it is set before any name dialog can open.
     */
    SharedPreferences set_pref;						// ユーザ名登録用
    SharedPreferences.Editor set_editor;			// ユーザ名登録用
    public static final String MY_NAME = "MyName";	// ユーザ名登録用の定数
    /**
     * Replaced on each onDialog call, and the OK handler reads the instance set most recently.
     */
    private EditText _editText;						// ユーザ名入力用のバッファ
    private AlertDialog _alertDialog;
    private static final String PREF_KEY = "preName";
    private SoulCastleApplication mApp;

    /**
     * Read once from the launching intent's "SELECT" extra, with 0 when the extra is absent, and
     * passed to every MainView that onStart builds.
     */
    private int mItemSelect;

    /**
     * Set to null in onCreate; every use in onResume, onPause and stopSound checks for null first.
     */
    private MediaPlayer mMediaplayer;

    /**
     * Stays true until the first onResume that finds a player that is not playing. That pass only
     * clears the flag, and later passes start playback.
     */
    private boolean mCreate; //Activityを作成した

    /**
     * mPause marks the game as stopped by the menu and decides what the back key does. mAbout
     * keeps onOptionsMenuClosed from resuming while the about dialog is open.
     */
    private boolean mPause, mAbout;
    /**
     * Full-window overlay added in onStart. It is hidden by fully transparent colours rather than
     * by visibility, and the menu methods change those alphas to show or hide it.
     */
    private LinearLayout mPauseLayout;
    private TextView mPause_text;
    /**
     * Created in onStart; the menu callbacks post their overlay colour changes through it.
     */
    private Handler mHandler;

    /**
     * Callbacks the view fires into this activity, registered again on every view that onStart
     * builds.
     */
    private MainView.OnGameListener onGameListener = new MainView.OnGameListener() {
        @Override
        public void onStart() {
            onDialog();
        }

        @Override
        public void onRank() {
            // Stores the view's game mode on the application before starting GameRankMy. Drawing
            // and both sound sources, the view's and the application's, are then stopped as this
            // activity finishes.
            SoulCastleApplication app = (SoulCastleApplication)getApplication();
			app.setGameMode(mView.getGameMode());
            Intent intent = new Intent(MainActivity.this, GameRankMy.class);
			startActivity(intent);
			finish();
            mView.stopDrawThread();
            mView.stopSound();
            mApp.stopSound();
        }

        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdHide() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mCreate starts true so that the first onResume does not start the player. The selected
        // item is kept for every view built later.
        super.onCreate(savedInstanceState);
        
        mCreate = true;
        mMediaplayer = null;
        mItemSelect = getIntent().getIntExtra("SELECT", 0);
    }

    @Override
    protected void onStart() {
    	super.onStart();
    	
        // onStart runs again each time the activity returns from being stopped, so the view, the
        // listeners and the pause overlay are all rebuilt then. The earlier view is released first.
        if(mView != null){
            mView.stopSound();
            mView.finish();
        }
        mView = new MainView(this, mItemSelect);
        mView.setOnGameListener(onGameListener);
        mView.setOnOFScoreListener(this);		// OpenFeint
        mView.setOnOFAchievementsListener(this);
        setContentView(mView);

        mHandler = new Handler();

        //////////////////////////////////////////////////////
        // Debug判定
    	PackageManager pm = this.getPackageManager();
        ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(this.getPackageName(), 0);
			// mIsDebug is true only for a debuggable build. If the package lookup fails, mIsDebug
			// keeps whatever value it already had.
			GameSetting.getInstance(this).mIsDebug = (ApplicationInfo.FLAG_DEBUGGABLE == (ai.flags & ApplicationInfo.FLAG_DEBUGGABLE));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        /////////////////////////////////////////////////////
        
        // ユーザ名用
        set_pref = getSharedPreferences(PREF_KEY, 0);
        
        // Cached for the sound calls in onRank and the back key, and for setting the entry flag
        // after a successful registration.
        mApp = (SoulCastleApplication)getApplication();
        
        // Both settings count as on when their keys are absent, so sound starts enabled until the
        // player turns it off.
        mView.setBgmFlg(SoundPref.getBoolean("bgmSetting", true));
        mView.setSeFlg(SoundPref.getBoolean("seSetting", true));

        // Each onStart clears both pause flags to match the freshly built, transparent overlay
        // below.
        mPause = false;
        mAbout = false;
        mPauseLayout = new LinearLayout(this);
        // Alpha 0 on both background and text keeps the overlay invisible. onPrepareOptionsMenu
        // raises the background to argb(120,0,0,0), which is 120/255, or about 47% black.
        mPauseLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mPauseLayout.setGravity(Gravity.CENTER);
        mPause_text = new TextView(this);
        mPause_text.setText("Pause");
        mPause_text.setTextColor(Color.argb(0, 0, 0, 0));
        mPauseLayout.addView(mPause_text);
        ViewGroup.LayoutParams lp;
        lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
        // addContentView stacks the overlay above the view set by setContentView, filling the
        // whole window.
        addContentView(mPauseLayout, lp);
    }
    
    /**
     * ユーザ名を入力するダイアログを表示する
     */
    private void onDialog() {
        // A new field and dialog are built on every call, so the stored name is read from
        // preferences again each time the dialog opens.
        _editText = new EditText(this);
        _editText.setFocusable(true);
        _editText.setFocusableInTouchMode(true); 
        
        InputFilter[] filters = new InputFilter[1];
        // Names are capped at 6 characters.
        filters[0] = new InputFilter.LengthFilter(6);
        
        _editText.setFilters(filters);
        _editText.setText(set_pref.getString(MY_NAME, ""));
        _alertDialog = new AlertDialog.Builder(this)
             .setTitle(R.string.dialog_title)
             .setMessage(R.string.dialog_message)
             .setPositiveButton("OK", new DialogInterface.OnClickListener(){
                  public void onClick(DialogInterface dialog, int which) {
                      
                      // Full-width spaces become ASCII spaces first because trim only strips
                      // characters up to U+0020. For example, two U+3000 characters become two
                      // spaces, trim to length 0, and get the warning toast instead of being sent.
                      String name = _editText.getText().toString();
                      
                      // 空白のみの名前は登録しない
                      if (name.replace('\u3000', ' ').trim().length() > 0) {
                          registHighScore(name);            
                      } else {
                          Toast toast = Toast.makeText(MainActivity.this, R.string.rank_waring_blank, Toast.LENGTH_LONG);
                          toast.show();
                      }
                  }
             })
             .setNegativeButton("Cancel", null)
             .setView(_editText)
             .create();
        
        _alertDialog.show();
        
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of BACK is consumed, and returning true blocks the default back
        // handling. The key-up and every other key fall through to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch(event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // A game paused by the menu resumes instead of leaving. Otherwise drawing and both
                // sound sources are stopped before SelectActivity starts and this activity
                // finishes.
                if(mPause){
                    mView.resume();
                    mPause = false;
                }else{
                    mView.stopDrawThread();
                    mView.stopSound();
                    mApp.stopSound();
                    Intent intent = new Intent(this, SelectActivity.class);
                    startActivity(intent);
                    finish();
                }
                return true;
            default:
                break;
            }
        }
        return super.dispatchKeyEvent(event);
    }
	
    @Override
    protected void onResume() {
        super.onResume();

        // resumeSound runs on every resume. The player branch starts playback only when a player
        // exists, is not already playing, and this is not the first resume since onCreate.
        mView.resumeSound();
        if(mMediaplayer != null){
            if(!mMediaplayer.isPlaying()){
                if(mCreate){
                    mCreate = false;
                }else{
                    mMediaplayer.start();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mView.pauseSound();
        // The view's draw flag is cleared directly, so drawing halts while the activity is in the
        // background.
        mView.mDrawFlg = false;
        if (mMediaplayer != null && mMediaplayer.isPlaying()) {
            mMediaplayer.pause();
        }
    }

    /**
     * Only a playing player is stopped. The player is then released and the reference dropped, so
     * a second call does nothing.
     */
    private void stopSound(){
        if(mMediaplayer != null){
            if(mMediaplayer.isPlaying()){
                mMediaplayer.stop();
            }
            mMediaplayer.release();
            mMediaplayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the player first, then stops and finishes the view. mView is nulled afterwards
        // so the view is not handled twice.
        stopSound();
        
        if(mView != null){
            mView.stopSound();
            mView.finish();
            mView = null;
        }
    }
    
    /**
     * スコアを登録する
     */
    private void registHighScore(String name) {
        int rankno = 110;			// イベント番号
        int score = mView.getTotalScore();							// スコア
        RegistScoreController controller = new RegistScoreController(rankno, score, name);
        controller.setActivity(this);
        // The name is saved before the request is sent, so it fills the next dialog even when
        // registration fails.
        set_editor = set_pref.edit();
        set_editor.putString(MY_NAME, name);
        set_editor.commit();
        
        // 完了後にトーストを表示する
        controller.setOnFinishListener(new HttpCommunicationListener() {
            @Override
            public void onFinish(boolean result) {
                Toast toast;
                if (result) {
                    toast = Toast.makeText(MainActivity.this, R.string.score_entry_complete, Toast.LENGTH_LONG);

                    mApp.mEntry = true;
                } else {
                    toast = Toast.makeText(MainActivity.this, R.string.score_entry_failure, Toast.LENGTH_LONG);
                    
                }
                toast.show();
            }
        });
        
        // Called last, so the listener is attached before the request starts.
        controller.registScore();
        
    }
    
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu, menu);
        MenuItem item_se = menu.findItem(R.id.se_setting);
        MenuItem item_bgm = menu.findItem(R.id.bgm_setting);

        // Missing keys count as on. Both items use the se_on and se_off drawables, including the
        // BGM item.
        if(SoundPref.getBoolean("seSetting", true)){
            item_se.setIcon(R.drawable.se_on);
        }else{
            item_se.setIcon(R.drawable.se_off);
        }
        if(SoundPref.getBoolean("bgmSetting", true)){
            item_bgm.setIcon(R.drawable.se_on);
        }else{
            item_bgm.setIcon(R.drawable.se_off);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        
        // Runs each time the menu is about to show, so the game stops and dims on every opening,
        // not just the first.
        mPause = true;
        mView.stop();
        mHandler.post(new Runnable(){
            public void run(){
                mPauseLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
                mPause_text.setTextColor(Color.argb(255, 255, 255, 255));
            }
        });
        return true;
    }
    
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
        // Choosing About sets mAbout before the menu closes, so the game stays stopped and dimmed
        // until the about dialog's OK resumes it.
        if(!mAbout){
            mPause = false;
            mView.resume();
            mHandler.post(new Runnable(){
                public void run(){
                    mPauseLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
                    mPause_text.setTextColor(Color.argb(0, 0, 0, 0));
                }
            });
        }
    }

    @Override
    protected void goAboutPage(){
        ViewGroup root = (ViewGroup)findViewById(R.id.layout_about_root);
        View layout = getLayoutInflater().inflate(R.layout.about,root);
        // setCancelable(false) leaves OK as the only way to close this dialog. That button is
        // where mAbout is cleared, the view resumes and the overlay goes transparent again.
        new AlertDialog.Builder(this)
        .setTitle(R.string.about_title)
        .setIcon(R.drawable.icon)
        .setView(layout)
        .setCancelable(false)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mAbout = false;
                mPause = false;
                mView.resume();
                mPauseLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
                mPause_text.setTextColor(Color.argb(0, 0, 0, 0));
            }
        })
        .create().show();
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch(item.getItemId()) {
        case R.id.finish:
            // System.exit follows finish and ends the whole process rather than returning to an
            // earlier screen.
            finish();
            System.exit(-1);
            break;
        case R.id.about:
            mAbout = true;
            goAboutPage();
            break;
        case R.id.se_setting:
            // setSE's result only picks the icon. The view then reads the stored setting back
            // instead of using that result.
            if(setSE()){
                item.setIcon(R.drawable.se_on);
            }else{
                item.setIcon(R.drawable.se_off);
            }
            mView.setSeFlg(SoundPref.getBoolean("seSetting", true));
            break;
        case R.id.bgm_setting:
            // Same pattern as the SE item: setBGM's result picks the icon, and the view reads the
            // stored BGM setting.
            if(setBGM()){
                item.setIcon(R.drawable.se_on);
            }else{
                item.setIcon(R.drawable.se_off);
            }
            mView.setBgmFlg(SoundPref.getBoolean("bgmSetting", true));
            break;
        case R.id.applink:
        	moreApplicationLink();
            break;
        case R.id.satbox:
            goHomePage();
            break;
        }
        return true;
    }
    
    @Override
    public void sendScore() {
    	// Nothing is sent unless an OpenFeint user is logged in. Success is ignored, and a failure
    	// shows a short toast with the error text.
    	if( OpenFeint.isUserLoggedIn() ) {
            // ランキングへスコア送信
    		long scoreValue = mView.getOFScore();
			Score s = new Score( scoreValue, null );
			Leaderboard l = new Leaderboard( "906127" );
			s.submitTo( l, new Score.SubmitToCB()	{
						@Override
						public void onSuccess( boolean newHighScore ) {
						}

						@Override
						public void onFailure( String exceptionMessage ) {
							Toast.makeText(MainActivity.this, "Error (" + exceptionMessage + ") posting score.", Toast.LENGTH_SHORT).show();
						}
			});
    	}
    }
    
    @Override
    public void send(String key) {
    	// 実績解除
    	new Achievement(key).unlock(new Achievement.UnlockCB() {
    	    @Override
    	    public void onSuccess(boolean newUnlock) { }
    	    @Override
    	    public void onFailure(String exceptionMessage) {
    	        Toast.makeText(MainActivity.this, "Error (" + exceptionMessage + ") unlocking achievement.", Toast.LENGTH_SHORT).show();
    	    }
    	});
    }
}

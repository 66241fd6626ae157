/*
 * Shows the details of the record held in Globalvar.clicked_record and plays its audio file.
 * onResume fills the text views and builds a MediaPlayer for the record's path. The play button
 * then moves through stopped, playing and paused states, kept in isplaying and ispause, and
 * hasMedia blocks playback unless the file has a positive duration. A Handler reposts
 * startPlayProgressUpdater once a second to move the seek bar during playback. Leaving or
 * destroying the activity releases the player, and the send, edit-or-buy, delete and back buttons
 * all act on the same shared record.
 */
package org.bellavex.callrecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import org.bellavex.callrecorder.global.Globalvar;

public class RecordDetail extends Activity {
	private static final String TAG = "RecordDetail";
	private	ImageButton btn_upgrade;
	private Context mContext = this; 
	private MediaPlayer mediaPlayer = null;
	private SeekBar mediaVlmSeekBar = null;
	private SeekBar seekBar_play;
	private AudioManager audioManager = null;
	/**
	 * isplaying and ispause together encode the player state: false/false is stopped, true/false
	 * is playing and true/true is paused. buttonClick reads this pair to pick its branch.
	 */
	private boolean isplaying = false;
	private boolean ispause = false;
	/**
	 * Set only after a player is built whose duration is at least 1000 ms, because getDuration is
	 * divided by 1000 before the check. It is cleared whenever the player is released.
	 */
	private boolean hasMedia = false;
	private ImageButton buttonPlayStop;
	/**
	 * Runs the one-second progress updates on the thread that created the activity; onDestroy
	 * clears its pending callbacks.
	 */
	private final Handler handler = new Handler();
	DataAdapter mDbHelper = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDbHelper = new DataAdapter(this);
		mDbHelper.createDatabase();
		
		// Hardware volume keys on this screen act on the music stream, the same stream used by the
		// player and the volume seek bar.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.record_details);
		btn_upgrade = (ImageButton)findViewById(R.id.btn_upgrade);
		// Once the purchase is made, the upgrade button shows an edit icon, and its click handler
		// then opens EditActivity instead of the purchase flow.
		if(Globalvar.purchased_removal_ad){
			btn_upgrade.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_menu_edit));
		} 
		setRecordText();
		initControls();
		addOnClickListener();
		addBackButton();
			
	}
	
	/**
	 * From Honeycomb on, the action bar's up arrow replaces the layout's own back button, which is
	 * hidden. onOptionsItemSelected finishes the activity when that arrow is pressed.
	 */
	public void addBackButton(){
		// back button
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			Button btn_back = (Button)findViewById(R.id.btn_back);
			btn_back.setVisibility(View.GONE);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            finish();
	            return true;
	    }
		
	    return super.onOptionsItemSelected(item);
	}
	/**
	 * Copies each non-null text field of the clicked record into its view; a null field leaves the
	 * view's existing text. With no record selected, nothing is set. The size line is shown only
	 * when the path names an existing regular file.
	 */
	private void setRecordText(){
		
		TextView phone = (TextView)findViewById(R.id.phone);
		TextView address = (TextView)findViewById(R.id.address);
		TextView remark = (TextView)findViewById(R.id.remark);
		TextView title = (TextView)findViewById(R.id.title);
		TextView date = (TextView)findViewById(R.id.date);
		TextView tv_path  = (TextView)findViewById(R.id.filepath);
		TextView tv_filesize  = (TextView)findViewById(R.id.filesize);
		if (Globalvar.clicked_record != null){
			if ( Globalvar.clicked_record.title != null){
				title.setText(Globalvar.clicked_record.title);
			}
			if ( Globalvar.clicked_record.address != null){
				address.setText(Globalvar.clicked_record.address);
			}
			if ( Globalvar.clicked_record.phone != null){
				phone.setText(Globalvar.clicked_record.phone);
			}
			if ( Globalvar.clicked_record.remark != null){
				remark.setText(Globalvar.clicked_record.remark);
			}
			if ( Globalvar.clicked_record.date != null){
				date.setText(Globalvar.clicked_record.date);
			}
			
			File file = new File(Globalvar.clicked_record.path);
			if(file.isFile()){
				Long fileSize =file.length();
				Integer i = Integer.parseInt(String.valueOf(fileSize));
				
				tv_path.setText("File path:  " +Globalvar.clicked_record.path);
				tv_filesize.setText("Size: " + bytesToSize(i));
			}else{
				tv_path.setText("File path:  " +Globalvar.clicked_record.path);
				tv_filesize.setVisibility(View.GONE);
			}
		}
		
	}
	/**
	 * Tests MB, then KB, then Bytes, and uses the first unit whose threshold the size reaches. For
	 * example, 1536 reaches 1024 and gives "1.5 KB", 3145728 gives "3.0 MB" and 500 gives "500.0
	 * Bytes". A size below 1 matches no threshold, so the early "0B" is returned.
	 */
	private String bytesToSize(int bytes){
		String rst = null;
		int base = 1024;
		String[] unit = {"MB", "KB", "Bytes"};
		int[] threshold = {base*base, base , 1};
		if ( bytes < 1){
			rst = "0B";
		} 
		for ( int i = 0 ; i < threshold.length; i++ ){
			if (bytes >= threshold[i]){
				rst = format(bytes, threshold[i], unit[i]);
				break;
			}
		}
		return rst;
	}
	/**
	 * Divides by the unit's base and prints one decimal place. For Bytes the base is 1, so the
	 * count is printed unchanged with a trailing ".0".
	 */
	private String format(int number, int base, String unit ){
    	double rst = number;
		if ( base > 1){
			rst = (double)number/(double)base;
		}
		return String.format("%.1f %s",rst ,unit );
    }
	private void addOnClickListener(){
		buttonPlayStop = ((ImageButton) findViewById(R.id.ButtonPlayStop));
		Button btn_back = (Button)findViewById(R.id.btn_back);
		ImageButton btn_send = (ImageButton)findViewById(R.id.btn_send);
		ImageButton btn_delete = (ImageButton)findViewById(R.id.btn_delete);
		btn_upgrade = (ImageButton)findViewById(R.id.btn_upgrade);
		
		btn_send.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				Log.d(TAG, "Send out");
				// Shares the recording as a file URI with an audio MIME type through the system
				// chooser.
				Uri uri = Uri.fromFile(new File(Globalvar.clicked_record.path));
				Intent sendrec = new Intent();
				sendrec.setAction(Intent.ACTION_SEND);
				sendrec.setType("audio/*");
				sendrec.putExtra(Intent.EXTRA_STREAM, uri);
				
				startActivity(Intent.createChooser(sendrec, getResources().getText(R.string.share)));
				
			}
		});
		//Edit if purchased, otherwise start the purchase
		btn_upgrade.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				if(Globalvar.purchased_removal_ad){
					Intent editIntent = new Intent();
					// REORDER_TO_FRONT brings an existing EditActivity instance forward instead of
					// stacking a new one.
					editIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					editIntent.setClass(RecordDetail.this,EditActivity.class);
					startActivity(editIntent);
				} else {
					// Without the purchase, the button starts the purchase flow through
					// PaymentFunction's helper and reports the result to its listener.
					PaymentFunction.mHelper.launchPurchaseFlow((Activity)mContext, "org.bellavex.callrecorder.removead", 10001, 
			                PaymentFunction.mPurchaseFinishedListener, "org.bellavex.callrecorder.removead");
					
				}
				
			}
		});
	
		//Delete record
		btn_delete.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
					//Add the confirm dialog
					AlertDialog.Builder mAlert = new AlertDialog.Builder(mContext);
					// The negative button has the delete_yes label and performs the deletion; the
					// positive button, labelled delete_no, only closes the dialog.
					// setCancelable(false) means the dialog can only be closed with one of these
					// buttons.
					mAlert.setTitle(R.string.delete_title);
					mAlert.setMessage(R.string.delete_msg)
					.setCancelable(false)
					.setNegativeButton(R.string.delete_yes , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// An exception from the file delete is swallowed, so the toast, the
							// removal of the tbl_record row matching the record's pkey, and
							// finish() still run.
							try {
								File delfile = new File (Globalvar.clicked_record.path);
								delfile.delete();
							} catch (Exception error) {
							}
							Toast.makeText(mContext, "File is deleted", Toast.LENGTH_SHORT).show();
							mDbHelper.open("write");
							mDbHelper.deleterecord("tbl_record", "pkey="+Globalvar.clicked_record.pkey);
							mDbHelper.close();
							finish();
						}
					})
					.setPositiveButton(R.string.delete_no, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
					AlertDialog alert = mAlert.create();
					alert.show();
			}
		});
		//Back
		btn_back.setOnClickListener(new View.OnClickListener() { 
			public void onClick(View v) {
				finish();
			}
		});
		
		
	}
	/**
	 * Called from onResume, and again from startPlayProgressUpdater whenever the player is null.
	 * It releases any earlier player, resets the three state flags and builds a new player for the
	 * record's path. MediaPlayer.create returns null when the source cannot be prepared; in that
	 * case the player area is hidden and a toast is shown.
	 */
	private void initViews() {
		Log.d(TAG, "initViews");
		
		buttonPlayStop = (ImageButton) findViewById(R.id.ButtonPlayStop);
		buttonPlayStop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonClick();
				
			}
		});
		
		mDbHelper.open("read");
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Exception error) { }
		}

		try	{
			hasMedia = false;
			isplaying = false;
			ispause = false;
			mediaPlayer = MediaPlayer.create(this, Uri.parse(Globalvar.clicked_record.path));
			if(mediaPlayer != null){
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
					stopPlaying();
					}
				});
				// Duration is in milliseconds. For example, 125400 becomes 125 seconds, so min is
				// 2, sec is 5 and the label reads "2:5", because seconds are not zero-padded.
				int duration = mediaPlayer.getDuration() / 1000;
				if (duration > 0) hasMedia = true;
				if (hasMedia) {
					int min = duration / 60;
					int sec = duration - min*60;
					TextView tv_duration = (TextView)findViewById(R.id.txtduration);
					tv_duration.setText(min+":"+sec);
					seekBar_play = ((SeekBar) findViewById(R.id.seekBar_play));
					// The bar's range is in milliseconds, so its progress can go straight to
					// seekTo and can be set directly from getCurrentPosition.
					seekBar_play.setMax(mediaPlayer.getDuration());
					seekBar_play.setOnTouchListener(new View.OnTouchListener() {
				        @Override
				        public boolean onTouch(View v, MotionEvent event) {
				        	seekChange(v);
							// Returning false lets the seek bar still handle the touch and move
							// its thumb.
							return false;
						}
			        });
				}
			}
		}
		catch (Exception error) {}
		
		if (mediaPlayer == null) {
			((RelativeLayout)findViewById(R.id.player_area)).setVisibility(View.GONE) ;
			Toast.makeText(mContext, getResources().getString(R.string.audio_problem), Toast.LENGTH_LONG).show();
		}

		mDbHelper.close();
	
	}
	/**
	 * Sets the seek bar to the playback position and, while playing and not paused, calls itself
	 * again one second later. When paused, the chain stops and the play icon is shown. After
	 * playback completes, stopPlaying has nulled the player, so the next call rebuilds it through
	 * initViews, finds isplaying false and resets the bar to 0.
	 */
	public void startPlayProgressUpdater() 
	{
		if (mediaPlayer == null) initViews();
		if (hasMedia && mediaPlayer != null) {
			try	{
				seekBar_play.setProgress(mediaPlayer.getCurrentPosition());
			}
			catch (Exception error) { }

			try{
				if (hasMedia && isplaying && (!ispause)) {
					Runnable progressUpdate = new Runnable() {
						public void run() {
							startPlayProgressUpdater();
						}
					};
					handler.postDelayed(progressUpdate,1000);
				} else if (hasMedia && ispause && isplaying) {
					//Set play icon
					ImageButton mbutton = (ImageButton)findViewById(R.id.ButtonPlayStop);
					mbutton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
				} else if (hasMedia && !isplaying){
					seekBar_play.setProgress(0);
					ImageButton mbutton = (ImageButton)findViewById(R.id.ButtonPlayStop);
					mbutton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
				}
			}catch (Exception error) { }
		}
	}
	/**
	 * Seeks only while the player is actually playing, so dragging the bar while paused or stopped
	 * does not change the playback position.
	 */
	private void seekChange(View v){
        if(hasMedia){
            if(mediaPlayer.isPlaying()){
                SeekBar sb = (SeekBar)findViewById(R.id.seekBar_play);
                mediaPlayer.seekTo(sb.getProgress());
            }
        }
    }
	
	/**
	 * Does nothing unless hasMedia is set. From stopped it starts, from playing it pauses and from
	 * paused it resumes, and each time it switches the icon to the next available action.
	 */
	private void buttonClick() {
		if (hasMedia) {
			//Start Play
			if (isplaying == false && ispause == false) {
					try	{
						Log.d(TAG, "Start clicked");
						// Releases the player built by initViews and creates a fresh one. This
						// also clears hasMedia, which is set again only if the new player's
						// duration is at least one second.
						stopPlaying();
						
						mediaPlayer = MediaPlayer.create(this, Uri.parse(Globalvar.clicked_record.path));
						mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
						// Playback goes to the speaker, and the music stream is raised to its
						// maximum volume.
						audioManager.setSpeakerphoneOn(true);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
						
						
						if(mediaPlayer == null) {
							Utility.ShowMessageBox(this, getResources().getString(R.string.audio_problem));
						} else {
							int dur = mediaPlayer.getDuration() / 1000;
							if (dur > 0) hasMedia = true;
							mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								public void onCompletion(MediaPlayer mp) {
								stopPlaying();
								}
							});
						}
						
						mediaPlayer.start();
						isplaying = true;
						ispause = false;

						//Set pause icon
						ImageButton mbutton = (ImageButton)findViewById(R.id.ButtonPlayStop);
						mbutton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
						startPlayProgressUpdater();
						Log.d(TAG, "Start clicked end");
					} catch (Exception error) {
						Log.d(TAG, "player button error="+error.toString());
					}							
				} else if (isplaying == true && ispause == false) {
					//Pause
					if (hasMedia && mediaPlayer != null) {
						try	{
							mediaPlayer.pause();
							isplaying = true;
							ispause = true;
							
							//Set play icon
							ImageButton mbutton = (ImageButton)findViewById(R.id.ButtonPlayStop);
							mbutton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
							
						} catch (Exception error) {
							Log.d(TAG, "pause inside buttonClick error="+error.toString());
						}
					}
				}else if (isplaying == true && ispause == true) {
					//Resume button
					mediaPlayer.start();
					isplaying = true;
					ispause = false;
					
					//Set pause icon
					ImageButton mbutton = (ImageButton)findViewById(R.id.ButtonPlayStop);
					mbutton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
					// Restarts the progress loop, which stopped when playback was paused.
					startPlayProgressUpdater();
					Log.d(TAG, "Start clicked end Resume");
				}
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		//If onPause then stop the player and reset the state
		if (hasMedia && mediaPlayer != null) {
			try	{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				hasMedia = false;
				isplaying = false;
				ispause = false;
			}
			catch (Exception error) {}
		}
			
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
			super.onStop();
			
			//If onStop then stop the player and reset the state
			if (hasMedia && mediaPlayer != null) {
				try	{
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
					hasMedia = false;
					isplaying = false;
					ispause = false;
				}
				catch (Exception error) {}
			}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes any pending progress update so it cannot run against the destroyed activity.
		handler.removeCallbacksAndMessages(null);
		//If onDestroy then stop the player and reset the state
		if (hasMedia && mediaPlayer != null) {
			try	{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				hasMedia = false;
				isplaying = false;
				ispause = false;
			}
			catch (Exception error) {}
		}
		// Releases a player that still exists while hasMedia is false, because the block above
		// skips that case.
		if (mediaPlayer!=null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		setRecordText();
		initViews();
	}


	/**
	 * Links the volume seek bar to the music stream: its range is the stream's maximum volume, and
	 * it starts at the current level.
	 */
	private void initControls() {
		// add controls
		// reference the audio manager
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);		
		// handle seekbar object for volume control
		mediaVlmSeekBar = (SeekBar) findViewById(R.id.seekBar_volume);
		// get the max volume of the music stream
		mediaVlmSeekBar.setMax(audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
		// get the current volume of the music stream
		mediaVlmSeekBar.setProgress(audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC));
		try {
			// add listener to the seek bar
			mediaVlmSeekBar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// set the music stream volume without flags
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);

						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used as the completion callback and before each fresh start. It releases the player, clears
	 * all three flags and shows the play icon; with no player it does nothing.
	 */
	private void stopPlaying() {
		if (mediaPlayer != null) {
			try	{
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
				hasMedia = false;
				isplaying = false;
				ispause = false;
				//Set play icon
				ImageButton mbutton = (ImageButton)findViewById(R.id.ButtonPlayStop);
				mbutton.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
			}
			catch (Exception error) {}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			mediaVlmSeekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			mediaVlmSeekBar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
}

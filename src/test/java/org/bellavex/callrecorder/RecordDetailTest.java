/*
 * Opens RecordDetail the way a list click does and checks its fields, player, share, delete and
 * upgrade-then-edit flows. The chosen record reaches the screen through Globalvar.clicked_record,
 * as the test that clears it shows. The purchase flag, set through the billing listener, decides
 * whether the upgrade button edits.
 */
package org.bellavex.callrecorder;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;

import java.io.File;
import java.time.Duration;

import org.bellavex.callrecorder.global.Globalvar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class RecordDetailTest extends AppTestBase {

	private String text(RecordDetail detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private int icon(View button) {
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheClickedRecordWithPathAndSize() throws Exception {
		// 2048 bytes divided by 1024 gives the "2.0 KB" asserted below.
		File file = recording("a.3gp", 2048);
		RecordDetail detail = startAndOpen(file, 1, "Call with Ann").get();
		assertEquals("Call with Ann", text(detail, R.id.title));
		assertEquals("555-0100", text(detail, R.id.phone));
		assertEquals("Main St", text(detail, R.id.address));
		assertEquals("2026-12-01 10:00:00", text(detail, R.id.date));
		// The label has two spaces after the colon, and the comparison is exact.
		assertEquals("File path:  " + file.getPath(), text(detail, R.id.filepath));
		assertEquals("Size: 2.0 KB", text(detail, R.id.filesize));
	}

	@Test
	public void unplayableFileOrNoRecordHidesThePlayerAndSaysSo() throws Exception {
		// No media info is registered for this file, so Robolectric's player cannot load it, and
		// the screen hides the player and shows the audio_problem toast.
		RecordDetail detail = startAndOpen(recording("broken.3gp", 10), 1, "broken").get();
		assertEquals(View.GONE, detail.findViewById(R.id.player_area).getVisibility());
		assertEquals(detail.getString(R.string.audio_problem), ShadowToast.getTextOfLatestToast());

		Globalvar.clicked_record = null;
		// Without a clicked record or an intent, the screen still opens, with an empty title and
		// no player.
		detail = Robolectric.buildActivity(RecordDetail.class).setup().get();
		assertEquals(View.GONE, detail.findViewById(R.id.player_area).getVisibility());
		assertEquals("", text(detail, R.id.title));
	}

	@Test
	public void playPauseResumeAndVolume() throws Exception {
		File file = recording("ok.3gp", 4000);
		// Registers 65000 ms of audio with no preparation delay; 65 s is 1 minute 5 seconds, shown
		// unpadded as "1:5".
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(file.getPath())), new ShadowMediaPlayer.MediaInfo(65000, 0));
		ActivityController<RecordDetail> shown = startAndOpen(file, 2, "ok");
		RecordDetail detail = shown.get();
		View play = detail.findViewById(R.id.ButtonPlayStop);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.player_area).getVisibility());
		assertEquals("1:5", text(detail, R.id.txtduration));

		// Each click on play toggles its icon: pause while playing, play while paused.
		play.performClick();
		assertEquals(android.R.drawable.ic_media_pause, icon(play));
		play.performClick();
		assertEquals(android.R.drawable.ic_media_play, icon(play));
		play.performClick();
		assertEquals(android.R.drawable.ic_media_pause, icon(play));
		// Idling 66 s runs past the 65 s track, so completion sets the icon back to play.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(66));
		assertEquals(android.R.drawable.ic_media_play, icon(play));

		AudioManager audio = (AudioManager) detail.getSystemService(AudioManager.class);
		SeekBar volume = (SeekBar) detail.findViewById(R.id.seekBar_volume);
		// Moving the seek bar sets the music stream volume; the volume-down key lowers it from 4
		// to 3, and the bar follows.
		volume.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		detail.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(3, volume.getProgress());

		// Playback is started again so that leaving happens mid-play; both key actions are sent
		// because back is handled on the full press.
		play.performClick();
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		shown.pause().stop().destroy();
		// After destroy plus two seconds of idling, the mediaPlayer field is null, so the player
		// is released on the way out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(ReflectionHelpers.getField(detail, "mediaPlayer"));
	}

	@Test
	public void shareSendsTheFileThroughAChooser() throws Exception {
		File file = recording("s.3gp", 10);
		RecordDetail detail = startAndOpen(file, 1, "s").get();
		detail.findViewById(R.id.btn_send).performClick();
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("audio/*", send.getType());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteAsksFirstThenRemovesFileAndRow() throws Exception {
		File file = recording("d.3gp", 10);
		RecordDetail detail = startAndOpen(file, 1, "d").get();

		detail.findViewById(R.id.btn_delete).performClick();
		// In this dialog the positive button keeps everything: the file, the row and the open
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(file.exists());
		assertEquals("1", query("SELECT count(*) FROM tbl_record"));
		assertFalse(detail.isFinishing());

		detail.findViewById(R.id.btn_delete).performClick();
		// The negative button is the one that deletes the file and its row and then finishes the
		// screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists());
		assertEquals("0", query("SELECT count(*) FROM tbl_record"));
		assertTrue(detail.isFinishing());
		// Reloading the list confirms that the row is gone there too.
		assertEquals(0, list().getAdapter().getCount());
	}

	@Test
	public void upgradeStaysUnpaidThroughBillingThenEditsOncePaid() throws Exception {
		RecordDetail detail = startAndOpen(recording("e.3gp", 10), 1, "old title").get();
		// The stubbed billing reports failure, so the upgrade click leaves the flag false and
		// starts no screen.
		detail.findViewById(R.id.btn_upgrade).performClick();
		assertFalse(Globalvar.purchased_removal_ad);
		assertNull(shadowOf(detail).getNextStartedActivity());

		// Calls the shared purchase listener directly with an OK result and the remove-ad SKU, as
		// a successful purchase would, which sets purchased_removal_ad.
		PaymentFunction.mPurchaseFinishedListener.onIabPurchaseFinished(
				new IabHelper.IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK), new IabHelper.Purchase(PaymentFunction.SKU_REMOVE_AD));
		assertTrue(Globalvar.purchased_removal_ad);
		// The detail screen is reopened from the list so it is built with the paid state; the
		// upgrade button then shows the edit icon and opens EditActivity.
		ActivityController<RecordDetail> paid = open(0);
		detail = paid.get();
		assertEquals(android.R.drawable.ic_menu_edit, icon(detail.findViewById(R.id.btn_upgrade)));
		detail.findViewById(R.id.btn_upgrade).performClick();
		EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("old title", ((EditText) edit.findViewById(R.id.title)).getText().toString());
		((EditText) edit.findViewById(R.id.title)).setText("new title");
		((EditText) edit.findViewById(R.id.remark)).setText("call back");
		edit.findViewById(R.id.btn_save).performClick();
		assertTrue(edit.isFinishing());
		// Pausing and resuming reloads the record, so the saved remark appears on the detail
		// screen.
		paid.pause().resume();
		assertEquals("new title|call back", query("SELECT title || '|' || remark FROM tbl_record"));
		assertEquals("call back", text(detail, R.id.remark));
	}
}

/*
 * Tests the photo task's share action by playing the camera, the preview and the services by hand.
 * takePicture opens the game screen at the photo task, presses the share action and the camera
 * button, and returns the camera screen; each test then hands results back to that screen with
 * receiveResult or callOnActivityResult. The upload and share services run either directly or
 * through GameRun.runServices, after which the camera button's state, the task the app holds and
 * the backend feed are checked. Every test calls takePicture first, so close always finds the game
 * screen set.
 */
package com.syvelio.ltp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.syvelio.ltp.base.BaseTakePhotoActivity;
import com.syvelio.ltp.base.ConfirmPictureActivity;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.services.UploadService;
import com.syvelio.ltpapi.model.FeedEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * The share picture task (harbour-mystery's photo): the camera, the preview, the upload, the share
 * through the Facebook stand-in and the answer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameShareTest {

	/**
	 * Set by takePicture and read by camButton and close.
	 */
	private ActivityController<CardsMapMain> game;

	@After
	public void close() {
		game.pause().stop().destroy();
	}

	/** Opens the photo task, its share action and presses the camera button: the camera screen. */
	private Activity takePicture() throws Exception {
		game = GameRun.openAt(GameRun.PHOTO);
		// Drops what opening the game recorded, such as the first-start help, so the next started
		// activity is the camera screen.
		shadowOf(TestPlayers.app()).clearNextStartedActivities();
		((ViewGroup) game.get().findViewById(R.id.actionspane_header)).getChildAt(0).performClick();
		game.get().findViewById(R.id.bttCam).performClick();
		return Screens.next(BaseTakePhotoActivity.class);
	}

	private Button camButton() {
		// Looked up on each call, so assertions read the button as it is now.
		return game.get().findViewById(R.id.bttCam);
	}

	@Test
	public void aPictureTakenIsUploadedSharedAndSent() throws Exception {
		Activity photo = takePicture();
		// the camera app writes a 40x30 picture where it was asked to
		IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The PNG bytes are registered under the Uri the camera was asked to write to, and the
		// camera screen reads the picture from there.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		shadowOf(photo.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(png.toByteArray()));
		// The result carries no data, so the picture can only come through the registered Uri.
		shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK, null);

		IntentForResult preview = shadowOf(photo).getNextStartedActivityForResult();
		// The preview is not started by itself in the test, so it is built from the intent the
		// camera screen asked for.
		ConfirmPictureActivity confirm = Robolectric.buildActivity(ConfirmPictureActivity.class, preview.intent).setup().get();
		Screens.click(confirm, "Rotate");
		Bitmap shown = ((BitmapDrawable) ((ImageView) confirm.findViewById(R.id.img_pic)).getDrawable()).getBitmap();
		// The picture is 40 wide and 30 high; after Rotate the width reads 30, which shows a
		// quarter turn.
		assertEquals(30, shown.getWidth());
		Screens.click(confirm, "OK");
		assertTrue(confirm.isFinishing());
		// The preview's own result code goes back to the camera screen, which then finishes.
		shadowOf(photo).receiveResult(preview.intent, shadowOf(confirm).getResultCode(), null);
		assertTrue(photo.isFinishing());

		// from the upload until the share is done, the camera button stays off
		ServiceController<UploadService> upload = Robolectric.buildService(UploadService.class,
				shadowOf(TestPlayers.app()).getNextStartedService()).create().startCommand(0, 1);
		// The upload is run here instead of through runServices, so the loop below can check the
		// button between main-looper tasks.
		while (!shadowOf(upload.get()).isStoppedBySelf()) {
			Thread.sleep(10);
		}
		// The main looper runs one task at a time until the next service is started or nothing is
		// left, and the button must be off after each step.
		while (shadowOf(TestPlayers.app()).peekNextStartedService() == null && !shadowOf(Looper.getMainLooper()).isIdle()) {
			assertFalse(camButton().getText().toString(), camButton().isEnabled());
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// Runs the share service the upload led to; afterwards the app holds the review task.
		GameRun.runServices();
		assertEquals("review", GameRun.task());
		StringBuilder feed = new StringBuilder();
		for (FeedEntry entry : TestPlayers.app().getGraph().getTestOps().getFeedEntries(GameRun.INSTANCE, 0, 100, false).getData()) {
			// Entries are joined with a bar, so the bar after "posted The harbour" marks the end
			// of that entry.
			feed.append(entry.getWhat()).append('|');
		}
		assertTrue(feed.toString(), feed.toString().contains("posted The harbour|"));
		assertTrue(feed.toString(), feed.toString().contains("shared "));
	}

	@Test
	public void aCancelledCameraLeavesTheTaskAsItWas() throws Exception {
		Activity photo = takePicture();
		// The button is already off while the camera screen is in front.
		assertFalse(camButton().isEnabled());
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(photo.isFinishing());
		assertTrue(camButton().isEnabled());
		assertEquals("Take a picture", camButton().getText().toString());
		// A cancelled camera starts no upload.
		assertNull(shadowOf(TestPlayers.app()).getNextStartedService());
	}

	@Test
	public void backOnThePreviewLeavesTheTaskAsItWas() throws Exception {
		Activity photo = takePicture();
		// Here the picture comes back as the "data" extra rather than through the output Uri.
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
		IntentForResult preview = shadowOf(photo).getNextStartedActivityForResult();
		ConfirmPictureActivity confirm = Robolectric.buildActivity(ConfirmPictureActivity.class, preview.intent).setup().get();
		confirm.onBackPressed();
		// The result code back gives after a back press goes to the camera screen as it would for
		// any other result.
		shadowOf(photo).receiveResult(preview.intent, shadowOf(confirm).getResultCode(), null);
		assertTrue(photo.isFinishing());
		assertTrue(camButton().isEnabled());
	}

	@Test
	public void aCameraPictureReachesTheScreenMadeAnewMeanwhile() throws Exception {
		Activity photo = takePicture();
		// The Uri from the first camera request is kept so the recreated screen can find the
		// picture there.
		Uri output = shadowOf(photo).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// turned while the camera is in front: the screen is made anew from its saved state
		shadowOf(TestPlayers.app()).clearNextStartedActivities();
		// A non-null saved state makes the new screen start as restored.
		Activity again = Robolectric.buildActivity(BaseTakePhotoActivity.class, photo.getIntent()).setup(new Bundle()).get();
		// The restored screen must not open the camera a second time.
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(again.getContentResolver()).registerInputStream(output, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(again).callOnActivityResult(100, Activity.RESULT_OK, null); // the camera's OK
		IntentForResult preview = shadowOf(again).getNextStartedActivityForResult();
		assertEquals(ConfirmPictureActivity.class.getName(), preview.intent.getComponent().getClassName());
		shadowOf(again).receiveResult(preview.intent, Activity.RESULT_CANCELED, null);
		// Cancelling the preview on the recreated screen still turns the game's camera button back
		// on.
		assertTrue(camButton().isEnabled());
	}

	@Test
	public void aFailedUploadSaysSoAndOffersTheCameraAgain() throws Exception {
		Activity photo = takePicture();
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("data", picture));
		Intent preview = shadowOf(photo).getNextStartedActivityForResult().intent;
		shadowOf(photo).receiveResult(preview, 201, null); // the preview's OK
		// After the preview's OK and before any service has run, the button shows the upload in
		// progress.
		assertEquals("Uploading...", camButton().getText().toString());

		// With this token the backend turns the upload down, so the error path runs.
		TestPlayers.app().getGraph().setToken("expired");
		GameRun.runServices();
		assertNotNull(Screens.withText(game.get().getWindow().getDecorView(), "Something went wrong"));
		assertTrue(camButton().isEnabled());
		assertEquals("Take a picture", camButton().getText().toString());
		// The failed upload leaves the app on the photo task.
		assertEquals(GameRun.PHOTO, GameRun.task());
	}
}

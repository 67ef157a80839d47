package com.syvelio.ltp;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.google.android.gms.maps.model.LatLng;
import com.syvelio.ltpapi.model.ClientInfo;
import com.syvelio.ltpapi.model.ClientRestrictions;
import com.syvelio.ltpapi.model.ObjectMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers shared by the screens: transitions, colours, bitmaps, polylines and the target
 * locations of a task.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * Scene transitions run only where the window has them (API 21 and a theme or request that
	 * enables activity transitions); elsewhere the given animations are used.
	 */
	private static boolean hasSceneTransitions(final Activity activity) {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
				&& activity.getWindow().hasFeature(Window.FEATURE_ACTIVITY_TRANSITIONS);
	}

	/**
	 * Starts cls sharing view under transitionName where scene transitions run, otherwise with the
	 * animations enterAnim and exitAnim.
	 */
	public static void startActivitySharedElement(final Activity activity, final Class<?> cls,
			final View view, final String transitionName, final int enterAnim, final int exitAnim) {
		final Intent intent = new Intent(activity, cls);
		if (hasSceneTransitions(activity)) {
			final Bundle options = ActivityOptions.makeSceneTransitionAnimation(activity, view,
					transitionName).toBundle();
			activity.startActivity(intent, options);
		} else {
			activity.startActivity(intent);
			activity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * Applies the animations only where no scene transition runs (see startActivitySharedElement).
	 */
	public static void overridePendingTransitionIfNeeded(final Activity activity,
			final int enterAnim, final int exitAnim) {
		if (!hasSceneTransitions(activity)) {
			activity.overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * Mixes two colours channel by channel, alpha included: ratio 0 gives color1, 1 gives color2,
	 * 0.85 gives 85% of color2.
	 */
	public static int blendColors(final int color1, final int color2, final float ratio) {
		final float inverse = 1f - ratio;
		final int a = (int) (Color.alpha(color1) * inverse + Color.alpha(color2) * ratio);
		final int r = (int) (Color.red(color1) * inverse + Color.red(color2) * ratio);
		final int g = (int) (Color.green(color1) * inverse + Color.green(color2) * ratio);
		final int b = (int) (Color.blue(color1) * inverse + Color.blue(color2) * ratio);
		return Color.argb(a, r, g, b);
	}

	/**
	 * The status bar takes a colour from API 21 on; before that nothing changes.
	 */
	public static void changeStatusBarColorIfPossible(final Activity activity, final int color) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			activity.getWindow().setStatusBarColor(color);
		}
	}

	/**
	 * Black for a light colour, white for a dark one, by the colour's perceived brightness
	 * (0.299 R + 0.587 G + 0.114 B against the middle, 128).
	 */
	public static int getGrayScaleContrastColor(final int color) {
		final double brightness = 0.299 * Color.red(color) + 0.587 * Color.green(color)
				+ 0.114 * Color.blue(color);
		return brightness >= 128 ? Color.BLACK : Color.WHITE;
	}

	/**
	 * A grey copy of the bitmap (saturation 0), same size, alpha kept.
	 */
	public static Bitmap toGrayscale(final Bitmap bmp) {
		final Bitmap gray = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		final ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		final Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(bmp, 0, 0, paint);
		return gray;
	}

	/**
	 * Decodes Google's encoded polyline format (5 decimal digits) into its points.
	 */
	public static List<LatLng> decode(final String encoded) {
		final List<LatLng> points = new ArrayList<LatLng>();
		final int[] index = { 0 };
		int lat = 0, lng = 0;
		while (index[0] < encoded.length()) {
			lat += decodeValue(encoded, index);
			lng += decodeValue(encoded, index);
			points.add(new LatLng(lat / 1e5, lng / 1e5));
		}
		return points;
	}

	/**
	 * One signed value of the polyline: 5-bit chunks offset by 63, 0x20 marks a following chunk,
	 * the lowest bit the sign. Advances index[0] past it.
	 */
	private static int decodeValue(final String encoded, final int[] index) {
		int result = 0, shift = 0, chunk;
		do {
			chunk = encoded.charAt(index[0]++) - 63;
			result |= (chunk & 0x1f) << shift;
			shift += 5;
		} while (chunk >= 0x20);
		return (result & 1) != 0 ? ~(result >> 1) : result >> 1;
	}

	/**
	 * Fills out with one Location per LOCATION option of the client info: its lat/lng, accuracy the
	 * clearance in metres (locationClearanceMeters, else locationClearance in km), extras
	 * locationName, locationViewName, locationIcon, locationImage (strings), notFirstTimeHere,
	 * publicData (booleans) and locationClearanceMeters (double, the geofence radius). When
	 * nearestOut is given and there are targets, the target nearest to current (the first one
	 * when current is null) is copied into nearestOut, which then stands in the list in its place,
	 * so the list's nearest equals nearestOut.
	 */
	public static void populateLocations(final ClientInfo clientInfo, final List<Location> out,
			final Location nearestOut, final Location current) {
		int nearest = -1;
		float nearestDistance = Float.MAX_VALUE;
		for (final ClientRestrictions cr : clientInfo.getOptions()) {
			if (!cr.getTypes().contains(ClientRestrictions.TYPE.LOCATION)) {
				continue;
			}
			final ObjectMap fields = cr.getFields();
			final Location location = new Location("NO_PROVIDER");
			location.setLatitude(fields.getDouble(ClientRestrictions.lat));
			location.setLongitude(fields.getDouble(ClientRestrictions.lng));
			final double meters = fields.containsKey(ClientRestrictions.locationClearanceMeters)
					? fields.getDouble(ClientRestrictions.locationClearanceMeters)
					: fields.getDouble(ClientRestrictions.locationClearance) * 1000;
			if (!Double.isNaN(meters)) {
				location.setAccuracy((float) meters);
			}

			final Bundle extras = new Bundle();
			extras.putString(ClientRestrictions.locationName, fields.getString(ClientRestrictions.locationName));
			extras.putString(ClientRestrictions.locationViewName, fields.getString(ClientRestrictions.locationViewName));
			extras.putString(ClientRestrictions.locationIcon, fields.getString(ClientRestrictions.locationIcon));
			extras.putString(ClientRestrictions.locationImage, fields.getString(ClientRestrictions.locationImage));
			extras.putBoolean(ClientRestrictions.notFirstTimeHere, fields.checkBoolean(ClientRestrictions.notFirstTimeHere));
			extras.putBoolean(ClientRestrictions.publicData, cr.isPublicData());
			extras.putDouble(ClientRestrictions.locationClearanceMeters, meters);
			location.setExtras(extras);

			final float distance = current == null ? 0 : current.distanceTo(location);
			if (nearest < 0 || distance < nearestDistance) {
				nearest = out.size();
				nearestDistance = distance;
			}
			out.add(location);
		}

		if (nearestOut != null && nearest >= 0) {
			nearestOut.set(out.get(nearest));
			out.set(nearest, nearestOut);
		}
	}

	/**
	 * Lets the view draw through a hardware layer, so its animations (alpha, scale) run smoothly.
	 */
	public static void setHardwareAccelerated(final View view) {
		view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
	}

	/**
	 * A percentage (0..100) as a fraction (0..1), e.g. 45 gives 0.45.
	 */
	public static float percentToFloatRange(final int percent) {
		return percent / 100f;
	}

	/**
	 * A plain dialog with the title, the message and an OK button.
	 */
	public static void alert(final Context context, final String title, final String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}

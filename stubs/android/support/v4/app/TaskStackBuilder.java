package android.support.v4.app;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Stand-in for the support library's TaskStackBuilder: a back stack of intents, its parents read from the manifest by
 * android.app.TaskStackBuilder, started together through a PendingIntent.getActivities.
 */
public class TaskStackBuilder {

	/** The intents of the stack, root first. */
	public final ArrayList<Intent> mIntents = new ArrayList<Intent>();
	public final Context mSourceContext;

	private TaskStackBuilder(Context context) {
		mSourceContext = context;
	}

	public static TaskStackBuilder create(Context context) {
		return new TaskStackBuilder(context);
	}

	/** Adds the parent activities of the component, as its manifest names them, root first. */
	public TaskStackBuilder addParentStack(ComponentName component) {
		android.app.TaskStackBuilder parents = android.app.TaskStackBuilder.create(mSourceContext).addParentStack(component);
		for (int i = 0; i < parents.getIntentCount(); i++) {
			mIntents.add(parents.editIntentAt(i));
		}
		return this;
	}

	public static class a {

		/** A PendingIntent starting the intents as one back stack, the last on top. */
		public static PendingIntent a(Context context, Intent[] intents) {
			return PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}
}

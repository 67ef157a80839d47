/*
 * Lets a user either register a new account or sign in, then stores the resulting token both with
 * the Android AccountManager and in local app state before moving on to DispatcherActivity. The
 * screen starts on a splash panel and shows the flipper with the sign-up and login forms only
 * after the user agrees. Form handlers check the input and start a Signup or Login background
 * task. Each task shows a progress box, calls the graph client off the main thread and, on
 * success, calls saveAccount. Accounts of this app's type already on the device can instead be
 * picked from a dialog that loadAccountsIfNeeded fills in the background. When the activity was
 * launched by an account authenticator, finish() reports the stored result bundle or a cancel back
 * to it.
 */
package com.syvelio.ltp;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import com.fasterxml.jackson.databind.JsonNode;
import com.syvelio.ltp.base.BaseActivity;
import com.syvelio.ltp.customviews.ProgressBox;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltpapi.ConnectionRepository;
import com.syvelio.web.client.exception.ModelException;
import com.syvelio.web.client.exception.UserAlreadyDefinedException;
import com.syvelio.web.client.oauth2.OAuth2Token;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class LoginSignupActivity extends BaseActivity
{

	private static final String VOID = "";

	private static final int INDEX_SIGNUP = 0;

	private static final int INDEX_LOGIN = 1;

	/**
	 * Static, so the chosen form (sign-up or login) survives the activity being recreated within
	 * the same process; onCreate reads it to pick the header text.
	 */
	private static int show_index = INDEX_SIGNUP;

	private ViewFlipper mFlipper;

	private Button mShowLogin;

	private Button mShowSignup;

	private LinearLayout mShowNextPrevLyt;

	private TextView txtLoginSignupHeader;

	/**
	 * The button that started the running task; it is disabled while the task runs and re-enabled
	 * on success or failure.
	 */
	static View disabledView;

	private AccountAuthenticatorResponse mAccountAuthenticatorResponse = null;

	private Bundle mResultBundle = null;

	/**
	 * Set true after a signup and false after a login, just before saveAccount runs.
	 */
	static boolean requestNewAccount = false;

	/**
	 * Static flag that stays false until onAgree; while false, showLoginOrSignupView keeps the
	 * splash visible and hides the forms.
	 */
	private static boolean wantToContinue = false;

	/**
	 * Static cache filled once by loadAccountsIfNeeded; mAccountItems holds the matching
	 * "playername: email" labels at the same indexes.
	 */
	static AccountWrapper mAccountWrappers[] = null;

	static String mAccountItems[] = null;

	/**
	 * Index into mAccountWrappers of the row picked in the accounts dialog; it is kept between
	 * dialogs so the last choice stays checked.
	 */
	static int selectedItem = 0;

	/**
	 * Once true, showAccountsDialogIfNeeded does nothing; the accounts button resets it so the
	 * dialog can be opened again.
	 */
	static boolean dialogDismissed = false;

	/**
	 * Holds one stored account's email, player name and auth token as read from the
	 * AccountManager.
	 */
	static class AccountWrapper
	{
		String playername, token, email;

		final LoginSignupActivity activity;

		AccountWrapper(LoginSignupActivity activity)
		{
			this.activity = activity;
		}
	}

	/**
	 * Walks data.fields.<field> and returns it as text, or null if any level is missing. Example:
	 * {"data":{"fields":{"playername":"abc"}}} with field "playername" gives "abc"; a reply with
	 * no "fields" object gives null.
	 */
	final String extractField(JsonNode json, String field)
	{
		JsonNode node = json.get("data");
		if (node != null)
		{
			node = node.get("fields");
			if (node != null && node.has(field))
			{
				return node.get(field).asText();
			}
		}
		return null;
	}

	/**
	 * Shared lifecycle for the signup and login calls: onPreExecute shows a progress box on the UI
	 * thread, doInBackground runs doTask on a worker thread, and onPostExecute closes the box and
	 * re-enables the pressed button.
	 */
	static abstract class OAuth2Task extends AsyncTask<String, Void, OAuth2Token>
	{
		private Handler mHandler;

		private ProgressBox mProgress;

		/**
		 * Written on the worker thread and read in onPostExecute; true only when doTask returned
		 * without throwing, even if it returned null.
		 */
		protected boolean everythingOk = false;

		private final LoginSignupActivity activity;

		OAuth2Task(LoginSignupActivity activity)
		{
			super();
			this.activity = activity;
		}

		/**
		 * Any exception from doTask is turned into a null result, and the error is sent to the UI
		 * thread to be shown, because views must not be touched from the worker thread.
		 */
		@Override
		protected final OAuth2Token doInBackground(String... credentials)
		{
			try
			{
				OAuth2Token token = doTask(credentials);
				everythingOk = true;
				return token;
			} catch (final Exception e)
			{
				everythingOk = false;
				// mHandler was created in onPreExecute on the UI thread, so this Runnable runs
				// there.
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (disabledView != null)
						{
							disabledView.setEnabled(true);
						}
						activity.handleException(e);
					}
				});
			}

			return null;
		}

		/**
		 * Runs on the worker thread with the strings passed to execute; subclasses read their
		 * fields from it by position.
		 */
		protected abstract OAuth2Token doTask(String[] credentials) throws UserAlreadyDefinedException, IOException;

		/**
		 * Runs on the UI thread after doInBackground, whether or not it failed.
		 */
		@Override
		protected void onPostExecute(OAuth2Token result)
		{
			super.onPostExecute(result);
			if (mProgress != null)
			{
				mProgress.dismiss();
			}
			if (disabledView != null)
			{
				disabledView.setEnabled(true);
			}
		}

		/**
		 * Must run before doInBackground, because the Handler created here is what the failure
		 * path posts to.
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mProgress = new ProgressBox(activity);
			mProgress.setTitle(R.string.msg_wait);
			mProgress.setMessage(activity.getText(R.string.msg_joining));
			mProgress.show();
			// Created here, on the UI thread, so that posts from the worker thread are delivered
			// to the main looper.
			mHandler = new Handler();
		}
	}

	/**
	 * Expects credentials in the order email, player name, password, matching the array built in
	 * doSignup.
	 */
	static class Signup extends OAuth2Task
	{
		private String email, playername, password;

		private final LoginSignupActivity activity;

		Signup(LoginSignupActivity activity)
		{
			super(activity);
			this.activity = activity;
		}

		@Override
		protected OAuth2Token doTask(String[] credentials) throws UserAlreadyDefinedException, IOException
		{
			email = credentials[0];
			playername = credentials[1];
			password = credentials[2];
			// The signup call returns the token, and the server's reply body is then read
			// separately through getSignupResponse.
			OAuth2Token token = activity.getGraph().postForSignup(email, playername, password);

			JsonNode response = activity.getGraph().getSignupResponse();

			if (response != null)
			{
				// Falls back to "username" when the reply has no "playername" field.
				String player = activity.extractField(response, "playername");

				if (player == null)
				{
					player = activity.extractField(response, "username");
				}

				// the token is only accepted when the server confirms the requested player name
				if (player != null && player.equals(playername))
				{
					ConnectionRepository.saveAccessToken(activity, "ltp-android-client", token.getAccess_token());
					activity.getGraph().setToken(token.getAccess_token());
					activity.getDAO().setPlayer(player, System.currentTimeMillis());
					return token;
				}
			}
			// Returning null without throwing leaves everythingOk true, so the progress box closes
			// and no account is saved, but no error is shown either.
			return null;
		}

		@Override
		protected void onPostExecute(OAuth2Token result)
		{
			super.onPostExecute(result);
			// Both checks are needed because a rejected player name gives a null result while
			// everythingOk stays true.
			if (everythingOk && result != null)
			{
				requestNewAccount = true;
				activity.saveAccount(email, playername, password, result.getAccess_token());
			}
		}
	}

	/**
	 * Expects credentials in the order email, password, matching the array built in doLogin.
	 */
	static class Login extends OAuth2Task
	{
		private String email, password, playername;

		private final LoginSignupActivity activity;

		Login(LoginSignupActivity activity)
		{
			super(activity);
			this.activity = activity;
		}

		@Override
		protected OAuth2Token doTask(String[] credentials) throws IOException
		{

			email = credentials[0];
			password = credentials[1];

			// Trades the email and password for a token; the token is stored and set on the graph
			// client before the profile request, which therefore runs with it.
			OAuth2Token token = activity.getGraph().passwordAccessGrant(email, password);

			ConnectionRepository.saveAccessToken(activity, "ltp-android-client", token.getAccess_token());
			activity.getGraph().setToken(token.getAccess_token());

			// The profile reply supplies the player name and the "since" value that are stored
			// locally.
			JsonNode response = activity.getGraph().getTestOps().getProfileInfo();

			playername = activity.extractField(response, "playername");

			if (playername == null)
			{
				playername = activity.extractField(response, "username");
			}
			String since = activity.extractField(response, "since");

			// Long.valueOf throws if "since" is missing or not numeric; doInBackground catches
			// that like any other failure, and handleException then shows the bad-credentials
			// message.
			activity.getDAO().setPlayer(playername, Long.valueOf(since));

			return token;
		}

		@Override
		protected void onPostExecute(OAuth2Token result)
		{
			super.onPostExecute(result);
			// Only everythingOk is checked here, because doTask either returns the token or
			// throws.
			if (everythingOk)
			{
				requestNewAccount = false;
				activity.saveAccount(email, playername, password, result.getAccess_token());
			}
		}

	}

	/**
	 * Null gives false and an empty string gives true, since the loop never runs; doSignup checks
	 * for a blank name separately. Example: "ab_1" stops at '_' and returns false, while "ab1"
	 * returns true.
	 */
	private boolean isValidPlayername(String playername)
	{

		boolean alphanum = false;

		if (playername != null)
		{

			char[] chars = playername.toCharArray();

			for (char c : chars)
			{
				// Character.isLetterOrDigit also accepts non-ASCII letters and digits, not only
				// A-Z and 0-9.
				if (!Character.isLetterOrDigit(c))
				{
					return alphanum;
				}
			}
			alphanum = true;
		}
		return alphanum;
	}

	/**
	 * Reads a token and player name for each account of this app's type on a worker thread,
	 * because AccountManagerFuture.getResult blocks. It then shows the picker and the related
	 * controls on the UI thread.
	 */
	private void loadAccountsIfNeeded(final AccountManager am, final List<Account> ltpaccounts)
	{
		final Handler handler = new Handler();
		new AsyncTask<Void, Void, Void>()
		{
			// Worked out on the worker thread and read in onPostExecute; it decides both whether
			// the dialog opens and whether the picker controls stay visible.
			private boolean showDialog = true;

			@Override
			protected Void doInBackground(Void... args)
			{

				if (ltpaccounts.size() > 0)
				{

					int count = ltpaccounts.size();

					// The wrappers are fetched only while the static cache is empty; later calls
					// reuse it, and count stays at the number of accounts of this type.
					if (mAccountWrappers == null)
					{
						List<AccountWrapper> wrappers = new ArrayList<AccountWrapper>();

						for (Account acc : ltpaccounts)
						{

							try
							{

								// The activity is passed so the AccountManager can show its own
								// prompt if it needs the user before handing out a token.
								AccountManagerFuture<Bundle> possible = am.getAuthToken(acc, IAuthConstants.TOKEN_TYPE, null, LoginSignupActivity.this, null, handler);

								if (possible != null)
								{

									AccountWrapper wrapper = new AccountWrapper(LoginSignupActivity.this);
									// Blocks until the token request finishes; failures are logged
									// and that account is skipped.
									Bundle bundle = possible.getResult();
									wrapper.email = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
									wrapper.playername = am.getUserData(acc, IAuthConstants.PLAYERNAME_DATA);
									wrapper.token = bundle.getString(AccountManager.KEY_AUTHTOKEN);
									wrappers.add(wrapper);
								}

							} catch (Exception e)
							{
								e.printStackTrace();
							}

							// The arrays are rebuilt from every wrapper collected so far, so after
							// the loop they hold all successfully read accounts in list order.
							count = wrappers.size();

							if (count > 0)
							{

								mAccountWrappers = new AccountWrapper[count];
								mAccountItems = new String[count];

								int i = 0;

								for (AccountWrapper wrapper : wrappers)
								{
									mAccountWrappers[i] = wrapper;
									mAccountItems[i++] = wrapper.playername + ": " + wrapper.email;
								}
							}
						}
					}
					// With an empty cache but accounts present, count is the number of wrappers
					// read, so if every token request failed the dialog is not shown.
					showDialog = count > 0;
				}
				else
				{
					showDialog = false;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result)
			{
				// showAccountsDialogIfNeeded still returns early if dialogDismissed is set or the
				// cache is null.
				if (showDialog)
				{
					showAccountsDialogIfNeeded();
				}

				// Overrides the visibility onCreate set from the raw account count, using the
				// count of accounts actually read.
				findViewById(R.id.bttShowDialog).setVisibility(showDialog ? View.VISIBLE : View.GONE);
				findViewById(R.id.or_select).setVisibility(showDialog ? View.VISIBLE : View.GONE);
			};
		}.execute();
	}

	/**
	 * Records the account with the AccountManager, builds the result bundle for any waiting
	 * authenticator request, then opens DispatcherActivity and closes this screen.
	 */
	final void saveAccount(String email, String playername, String password, String authtoken)
	{
		try
		{
			// save accounts
			AccountManager am = AccountManager.get(this);
			final Account account = new Account(email, IAuthConstants.ACCOUNT_TYPE);
			// If the account already exists, addAccountExplicitly returns false and the account is
			// left as it was, but the user data and token below are still written.
			am.addAccountExplicitly(account, password, null);
			am.setUserData(account, IAuthConstants.PLAYERNAME_DATA, playername);
			am.setAuthToken(account, IAuthConstants.TOKEN_TYPE, authtoken);

		} catch (SecurityException se)
		{
			// Only SecurityException is caught; the result bundle is still built and the activity
			// still moves on.
			se.printStackTrace();
		}
		// Uses the standard AccountManager keys, plus the player name under the app's own key.
		Bundle data = new Bundle();
		data.putString(AccountManager.KEY_ACCOUNT_NAME, email);
		data.putString(AccountManager.KEY_ACCOUNT_TYPE, IAuthConstants.ACCOUNT_TYPE);
		data.putString(AccountManager.KEY_AUTHTOKEN, authtoken);
		data.putString(AccountManager.KEY_PASSWORD, password);
		data.putString(IAuthConstants.PLAYERNAME_DATA, playername);
		Intent intent = new Intent();
		intent.putExtras(data);

		// Has to be stored before finish(), which sends it to mAccountAuthenticatorResponse.
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		startActivity(new Intent(this, DispatcherActivity.class));
		finish();
	}

	/**
	 * Sets up the local session from an already stored account without calling the network; used
	 * when an account is picked from the dialog.
	 */
	final void saveLocalUserdata(String playername, String token)
	{
		ConnectionRepository.saveAccessToken(this, "ltp-android-client", token);
		getGraph().setToken(token);
		getDAO().setPlayer(playername, System.currentTimeMillis());

	}

	/**
	 * One static flag shared by both password toggles, so each tap flips it no matter which field
	 * was tapped.
	 */
	private static boolean switchPwdVisible = true;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Present only when the activity was started by an account authenticator; finish() later
		// answers it.
		mAccountAuthenticatorResponse = getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);

		if (mAccountAuthenticatorResponse != null)
		{
			// Tells the AccountManager that the request is still being handled while the user
			// fills in the form.
			mAccountAuthenticatorResponse.onRequestContinued();
		}

		LayoutInflater inflater = getLayoutInflater();
		View child = inflater.inflate(R.layout.login_signup, null, false);
		setContentView(child);

		((TextView) child.findViewById(R.id.txtLoginSignUpEnjoyWith)).setText(String.format(getString(R.string.welcome4), getString(R.string.app_name)));

		mFlipper = (ViewFlipper) child.findViewById(R.id.flipperLoginSignup);
		mFlipper.setInAnimation(AnimationUtils.makeInAnimation(this, true));
		mFlipper.setOutAnimation(AnimationUtils.makeOutAnimation(this, true));

		mShowNextPrevLyt = (LinearLayout) child.findViewById(R.id.prev_next_wrapp);
		mShowSignup = (Button) mShowNextPrevLyt.findViewById(R.id.bttShowSignup);
		mShowLogin = (Button) mShowNextPrevLyt.findViewById(R.id.bttShowLogin);

		AccountManager am = AccountManager.get(this);

		List<String> validEmails = new ArrayList<String>();
		List<Account> ltpaccounts = new ArrayList<Account>();

		// A single pass both gathers this app's accounts for the picker and gathers unique,
		// email-shaped account names of any type as autocomplete suggestions.
		Account accounts[] = am.getAccounts();
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		for (Account account : accounts)
		{
			if (IAuthConstants.ACCOUNT_TYPE.equals(account.type))
			{
				ltpaccounts.add(account);
			}
			String email = account.name;
			if (emailPattern.matcher(email).matches() && !validEmails.contains(email))
			{
				validEmails.add(email);
			}
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_drop_down, validEmails);

		AutoCompleteTextView txtLoginName = (AutoCompleteTextView) findViewById(R.id.txtLoginName);
		final AutoCompleteTextView txtSignupName = (AutoCompleteTextView) findViewById(R.id.txtSignupName);

		txtLoginName.setAdapter(adapter);
		txtSignupName.setAdapter(adapter);

		txtLoginSignupHeader = (TextView) findViewById(R.id.txtLoginSignupHeader);
		// Uses the static show_index, so a recreated activity shows the header for the form the
		// user last picked.
		txtLoginSignupHeader.setText(show_index == INDEX_LOGIN ? R.string.sign_in : R.string.sign_up);

		showLoginOrSignupView();

		loadAccountsIfNeeded(am, ltpaccounts);

		// Set at once from the raw count so the controls appear without waiting;
		// loadAccountsIfNeeded may hide them later.
		findViewById(R.id.bttShowDialog).setVisibility(ltpaccounts.size() > 0 ? View.VISIBLE : View.GONE);
		findViewById(R.id.or_select).setVisibility(ltpaccounts.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Switches between the splash and the forms based on wantToContinue, and in the forms state
	 * shows only the button that leads to the other form.
	 */
	private void showLoginOrSignupView()
	{
		if (!wantToContinue)
		{
			findViewById(R.id.wrapSplash).setVisibility(View.VISIBLE);
			findViewById(R.id.signin_wrap).setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.wrapSplash).setVisibility(View.GONE);
			findViewById(R.id.signin_wrap).setVisibility(View.VISIBLE);

			// Flipper child 0 is the sign-up form and child 1 the login form, as INDEX_SIGNUP and
			// INDEX_LOGIN define.
			mFlipper.setDisplayedChild(show_index);
			mShowLogin.setVisibility(show_index == INDEX_LOGIN ? View.GONE : View.VISIBLE);
			mShowSignup.setVisibility(show_index == INDEX_LOGIN ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onBaseResume()
	{
		super.onBaseResume();
	}

	@Override
	protected void onBasePause()
	{
		super.onBasePause();
	}

	@Override
	protected void onBaseDestroy()
	{
		super.onBaseDestroy();
		// Removes any error croutons still queued for this activity so they are not shown after it
		// is gone.
		Crouton.clearCroutonsForActivity(this);
	}

	@Override
	protected void onBaseActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onBaseActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Button click handler. It disables the button at once so a second tap cannot start a second
	 * request, and re-enables it if the input fails the checks.
	 */
	public void doLogin(View view)
	{
		view.setEnabled(false);
		disabledView = view;

		int errors = 0;
		AutoCompleteTextView txtLoginName = (AutoCompleteTextView) findViewById(R.id.txtLoginName);
		TextView txtLoginPassword = (TextView) findViewById(R.id.txtLoginPassword);
		String username = txtLoginName.getText().toString();
		String password = txtLoginPassword.getText().toString();

		if (VOID.equals(username))
		{
			txtLoginName.setError(getText(R.string.error_mandatory));
			errors++;
		}

		if (VOID.equals(password))
		{
			txtLoginPassword.setError(getText(R.string.error_mandatory));
			errors++;
		}
		else if (password.length() < 4)
		{
			// Example: "abc" has three characters and gets this error, while "abcd" passes.
			txtLoginPassword.setError(getText(R.string.error_at_least_four_chars));
			errors++;
		}

		if (errors == 0)
		{
			// From Honeycomb on, AsyncTask runs tasks one after another by default, so the thread
			// pool is used to run this one alongside other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				new Login(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { username, password });
			}
			else
			{
				new Login(this).execute(new String[] { username, password });
			}
		}
		else
		{
			view.setEnabled(true);
		}
	}

	/**
	 * Same flow as doLogin, with an extra player-name check. Each failed check marks its field and
	 * adds to the error count, so every problem is shown at once rather than only the first one.
	 */
	public void doSignup(View view)
	{
		view.setEnabled(false);
		disabledView = view;

		int errors = 0;
		AutoCompleteTextView txtSignupName = (AutoCompleteTextView) findViewById(R.id.txtSignupName);
		TextView txtPlayername = (TextView) findViewById(R.id.txtPlayername);
		TextView txtSignupPassword = (TextView) findViewById(R.id.txtSignupPassword);

		String email = txtSignupName.getText().toString();
		String playername = txtPlayername.getText().toString();
		String password = txtSignupPassword.getText().toString();

		if (VOID.equals(email))
		{
			txtSignupName.setError(getText(R.string.error_mandatory));
			errors++;
		}

		if (VOID.equals(playername))
		{
			txtPlayername.setError(getText(R.string.error_mandatory));
			errors++;
		}

		// An empty player name fails only the blank check above, because isValidPlayername accepts
		// empty strings.
		if (!isValidPlayername(playername))
		{
			txtPlayername.setError(getText(R.string.error_only_alphanum));
			errors++;
		}

		if (VOID.equals(password))
		{
			txtSignupPassword.setError(getText(R.string.error_mandatory));
			errors++;
		}
		else if (password.length() < 4)
		{
			txtSignupPassword.setError(getText(R.string.error_at_least_four_chars));
			errors++;
		}

		if (errors == 0)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			{
				new Signup(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { email, playername, password });
			}
			else
			{
				new Signup(this).execute(new String[] { email, playername, password });
			}
		}
		else
		{
			view.setEnabled(true);
		}
	}

	/**
	 * Kept until finish(), which is where the bundle is actually delivered.
	 */
	public final void setAccountAuthenticatorResult(Bundle result)
	{
		mResultBundle = result;
	}

	/**
	 * Answers the authenticator request exactly once: with the saved bundle if one was stored,
	 * otherwise with a cancel error.
	 */
	@Override
	public void finish()
	{
		if (mAccountAuthenticatorResponse != null)
		{
			// send the result bundle back if set, otherwise send an error.
			if (mResultBundle != null)
			{
				mAccountAuthenticatorResponse.onResult(mResultBundle);
			}
			else
			{
				mAccountAuthenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
			}
			// Cleared so a later finish() call does not answer the same request again.
			mAccountAuthenticatorResponse = null;
		}
		super.finish();
	}

	/**
	 * Runs on the UI thread through the task's Handler. A ModelException with code 1 shows the
	 * same message as UserAlreadyDefinedException, any other ModelException code shows nothing,
	 * and every other exception shows the bad-credentials message.
	 */
	public void handleException(Exception e)
	{
		e.printStackTrace();
		if (e instanceof UserAlreadyDefinedException)
		{
			Croutons.getInfiniteCroutonWithCloseButton(this, R.layout.crouton_error, R.string.error_user_already).show();
		}
		else if (e instanceof ModelException)
		{
			if (((ModelException) e).getCode() == 1)
			{
				Croutons.getInfiniteCroutonWithCloseButton(this, R.layout.crouton_error, R.string.error_user_already).show();
			}
		}
		else
		{
			Croutons.getInfiniteCroutonWithCloseButton(this, R.layout.crouton_error, R.string.error_bad_credentials).show();
		}
	}

	/**
	 * Calling showLoginOrSignupView also sets the flipper child again and swaps the buttons, but
	 * only once the splash has been accepted.
	 */
	public void onShowLogin(View target)
	{
		show_index = INDEX_LOGIN;

		txtLoginSignupHeader.setText(R.string.sign_in);
		mFlipper.setDisplayedChild(show_index);
		showLoginOrSignupView();
	}

	/**
	 * Unlike onShowLogin it does not set the flipper directly; showLoginOrSignupView does that
	 * once wantToContinue is true.
	 */
	public void onShowSignup(View target)
	{
		txtLoginSignupHeader.setText(R.string.sign_up);
		show_index = INDEX_SIGNUP;
		showLoginOrSignupView();
	}

	public void onShowWhy(View target)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.welcome3).setIcon(R.drawable.ic_account).setMessage(R.string.why_register).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.dismiss();
			}
		});

		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * Leaves the splash for good in this process, because wantToContinue is static.
	 */
	public void onAgree(View target)
	{
		wantToContinue = true;
		showLoginOrSignupView();
	}

	/**
	 * Switches the field between visible and masked password input, then moves the cursor to the
	 * end, because changing the input type can reset the selection.
	 */
	public void onViewTxtLoginPassword(View view)
	{
		EditText txtLoginPassword = (EditText) findViewById(R.id.txtLoginPassword);
		txtLoginPassword.setInputType(switchPwdVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		txtLoginPassword.setSelection(txtLoginPassword.getText().length());
		switchPwdVisible = !switchPwdVisible;
	}

	public void onViewTxtSignupPassword(View view)
	{
		EditText txtSignupPassword = (EditText) findViewById(R.id.txtSignupPassword);
		txtSignupPassword.setInputType(switchPwdVisible ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		txtSignupPassword.setSelection(txtSignupPassword.getText().length());
		switchPwdVisible = !switchPwdVisible;
	}

	/**
	 * Clears the dismissed flag so the dialog opens again even after the user closed it earlier.
	 */
	public void showAccountsDialog(View view)
	{
		dialogDismissed = false;
		showAccountsDialogIfNeeded();
	}

	/**
	 * Shows a single-choice list of the cached accounts. OK sets up the local session for the
	 * checked account and moves on, and Cancel only marks the dialog as dismissed.
	 */
	final void showAccountsDialogIfNeeded()
	{
		if (!dialogDismissed && mAccountWrappers != null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// Tapping a row only records the index; nothing happens until OK is pressed.
			builder.setTitle(R.string.pick_account).setSingleChoiceItems(mAccountItems, selectedItem, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					selectedItem = which;
				}
			}).setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					// selectedItem starts at 0 and only ever takes indexes from this list, so it
					// is in range while the cache stays the same.
					AccountWrapper wrapper = mAccountWrappers[selectedItem];
					saveLocalUserdata(wrapper.playername, wrapper.token);
					dialogDismissed = true;
					Intent i = new Intent(LoginSignupActivity.this, DispatcherActivity.class);
					startActivity(i);
					finish();
				}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int id)
				{
					dialogDismissed = true;
				}
			});

			AlertDialog alertDialog = builder.create();
			alertDialog.show();
			// Runs right after show() returns, so the flag is false while the dialog is open; only
			// the OK or Cancel handlers set it to true.
			dialogDismissed = false;
		}
	}
}

/*
 * Runs a multi-step screen for joining an adventure instance. A ViewFlipper steps through three
 * panels: pick an instance, then pick an existing role or build a new one from a grouprole with
 * point-distributed properties. Each network lookup runs in an AsyncBase subclass that shows a
 * ProgressBox and hands its result to onTaskFinished, which dispatches on the task code to the
 * matching show method. Results and user choices are kept in static fields, so a new instance of
 * the activity can replay the last result in onCreate instead of fetching again. doJoin passes the
 * accumulated selection to JoinInstance, which reports back through the JoinInstanceListener
 * callbacks.
 */
package com.syvelio.ltp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import com.evlevio.widget.image.BackgroundUtils;
import com.syvelio.ltp.base.BaseActivity;
import com.syvelio.ltp.customviews.AbstractPropValueEditor;
import com.syvelio.ltp.customviews.ProgressBox;
import com.syvelio.ltp.customviews.PropValueEditor;
import com.syvelio.ltp.customviews.SelectorPropValueEditor;
import com.syvelio.ltp.hotels.R;
import com.syvelio.ltp.tasks.JoinInstance;
import com.syvelio.ltp.tasks.JoinInstance.JoinInstanceListener;
import com.syvelio.ltp.ui.parcels.Croutons;
import com.syvelio.ltp.ui.parcels.ParcelUtils;
import com.syvelio.ltpapi.exceptions.RolenameAlreadyDefinedException;
import com.syvelio.ltpapi.model.Grouprole;
import com.syvelio.ltpapi.model.ObjectMap;
import com.syvelio.ltpapi.model.responses.AdvInstanceDescriptor;
import com.syvelio.ltpapi.model.responses.GrouprolesList;
import com.syvelio.ltpapi.model.responses.NamesList;
import com.syvelio.ltpapi.model.responses.PageInstanceDescriptors;
import com.syvelio.web.client.exception.ModelException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the join task and for every property editor it creates, so point
 * accounting and field values for the new role are all kept here.
 */
public class JoinAdvActivity extends BaseActivity implements JoinInstanceListener,
        AbstractPropValueEditor.OnPropertyValueChangedListener,
        SelectorPropValueEditor.OnSelectionChangedListener {

    /**
     * Task codes: onTaskFinished uses them to choose how to cast and display a result;
     * CODE_JOIN_DIALOG lists instances, CODE_SELECT_CREATE_ROLE lists existing roles,
     * CODE_CREATE_ROLE lists grouproles.
     */
    private static final int CODE_JOIN_DIALOG = 0;
    private static final int CODE_SELECT_CREATE_ROLE = 1;
    private static final int CODE_CREATE_ROLE = 2;

    /**
     * Point pool shared by all editors: the original value is the ceiling that minus steps may
     * refill up to, and the current value is what is still unspent.
     */
    private static int mOriginalDistributedPoints = 0;
    private static int mDistributedPoints = 0;

    Handler mHandler;

    /**
     * These statics outlive any single activity instance; onCreate replays mTaskResult with
     * mCurrentCode when it is non-null, and the selections are read later by the tasks and by
     * doJoin.
     */
    static Object mTaskResult;
    static int mCurrentCode;
    static AdvInstanceDescriptor mSelected;
    static String selectedInstance;
    static String selectedRolename;
    /**
     * True only on the create-role path, set in showCreateRole, and false once
     * showSelectOrCreateRole(View) starts the existing-role lookup; JoinInstance receives it to
     * tell the two paths apart.
     */
    private static boolean createRoleOnJoin;
    /**
     * Holds a "classes" map of chosen grouprole names to true and a "fields" map of property names
     * to their values; it is built in showCreateRole and filled by the editor callbacks.
     */
    static ObjectMap newRole;

    //Elementos view
    Button mJoinBtt1, mJoinBtt2;
    Button mCreateRoleBtt;
    Button nextAdvToRole;

    RadioGroup mChecksClasses;
    EditText mRoleName;
    TextView mTxtDistributePoints;
    ViewGroup mWrapProperties;
    RadioGroup mRadioGroupSelectAdv;
    RadioGroup mRadioGroupSelectRole;
    /**
     * Grouprole name to its field map, filled in showCreateRole so that showPropertiesFor can look
     * up the fields of the class the user checks.
     */
    private Map<String, ObjectMap> mGrouproleToProperties;
    ProgressBox mProgress;
    ViewFlipper flipper;

    /**
     * Join succeeded: the cleared result makes the next launch start from GetInstances rather than
     * replaying this flow.
     */
    @Override
    public void onPostExecuteJoinInstance() {
        setResult(RESULT_OK);
        mTaskResult = null;
        finish();
    }

    /**
     * A duplicate role name gets an ordinary error crouton; a ModelException clears other croutons
     * and shows the server's own message until closed; anything else falls back to the generic
     * handler.
     */
    @Override
    public void handleExceptionJoinInstance(Exception e) {
        if (e instanceof RolenameAlreadyDefinedException) {
            Croutons.getNormalCrouton(JoinAdvActivity.this, R.layout.crouton_error,
                    R.string.msg_rolename_already_defined).show();
        } else if (e instanceof ModelException) {
            ModelException me = (ModelException) e;
            Crouton.cancelAllCroutons();
            Croutons.getInfiniteCroutonWithCloseButton(this, R.layout.crouton_error, me.getServerMessage()).show();
        } else {
            handleException(e);
        }
    }

    /**
     * Base for the three lookup tasks: onPreExecute shows a progress box, and onPostExecute closes
     * it and forwards the result with this task's code to onTaskFinished on the UI thread.
     */
    private static abstract class AsyncBase<A, B, C> extends AsyncTask<A, B, C> {

        private final int code;
        final JoinAdvActivity activity;

        public AsyncBase(JoinAdvActivity activity, int code) {
            this.activity = activity;
            this.code = code;
            // The code is recorded when the task is built, and again with the result in
            // onTaskFinished, so a replayed mTaskResult is cast according to its own code.
            mCurrentCode = code;
        }

        /**
         * Cierra el dialogo de progreso al finalizar la tarea.
         */
        private void notifyActivityTaskCompleted() {
            // Dismissing a dialog whose window is already gone throws IllegalArgumentException, so
            // that case is only logged.
            if (activity.mProgress != null) {
                try {
                    activity.mProgress.dismiss();
                } catch (IllegalArgumentException e) {
                    Log.w("LTP", "Exception dismissing dialog.");
                }
            }
        }

        /**
         * Marked final so subclasses cannot skip closing the progress box or the dispatch to
         * onTaskFinished.
         */
        @Override
        protected final void onPostExecute(C result) {
            super.onPostExecute(result);
            this.notifyActivityTaskCompleted();
            activity.onTaskFinished(result, this.code);
        }

        /**
         * A fresh ProgressBox is stored on the activity so that onPostExecute and onBaseDestroy
         * can both reach it.
         */
        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            this.activity.mProgress = new ProgressBox(this.activity);
            this.setupProgressDialog(this.activity.mProgress);
            this.activity.mProgress.show();

            // Clearing the stored result while a task runs keeps a recreated activity from
            // replaying a stale result over the lookup in progress.
            JoinAdvActivity.mTaskResult = null;
        }

        /**
         * Debe inicializar el progressDialog con el texto adecuado.
         *
         * @param progressDialog
         */
        protected abstract void setupProgressDialog(ProgressDialog progressDialog);
    }

    /**
     * Busca las instancias disponibles para join para luego desplegarlas para
     * que el usuario pueda elegir cual quiere hacerle join.
     */
    private static class GetInstances extends AsyncBase<Void, Void, PageInstanceDescriptors> {

        public GetInstances(JoinAdvActivity activity) {
            super(activity, CODE_JOIN_DIALOG);
        }

        /**
         * On IOException the error is shown through the handler and an empty list is returned, so
         * onPostExecute still runs and closes the progress box.
         */
        @Override
        protected PageInstanceDescriptors doInBackground(Void... params) {

            PageInstanceDescriptors advsList;

            try {
                advsList = this.activity.getGraph().getTestOps().showMeWhatsGoingOn();
            } catch (final IOException e) {
                // handleException touches views, so it is posted to the main-thread handler rather
                // than called from this background thread.
                this.activity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.handleException(e);
                    }
                });

                // create an empty data list
                advsList = new PageInstanceDescriptors();
                advsList.setData(new ArrayList<AdvInstanceDescriptor>());
            }
            return advsList;
        }

        @Override
        protected void setupProgressDialog(ProgressDialog progressDialog) {
            progressDialog.setTitle(R.string.msg_wait);
            progressDialog.setMessage(activity.getText(R.string.msg_searching_adventures));
        }
    }

    /**
     * Se busca los grouproles que el usuario puede utilizar para hacer join a
     * la instancia seleccionada anteriormente.
     */
    private static class SearchRoles extends AsyncBase<String, Void, NamesList> {

        public SearchRoles(JoinAdvActivity activity) {
            super(activity, CODE_SELECT_CREATE_ROLE);
        }

        @Override
        protected NamesList doInBackground(String... params) {

            NamesList roles = new NamesList();

            // Reads the static selectedInstance, which showSelectOrCreateRole(View) assigns just
            // before starting this task.
            try {
                roles = this.activity.getGraph().getTestOps().getAvailableRoles(selectedInstance);
            } catch (final Exception e) {
                // report exception and continue with an empty list
                roles.setData(new ArrayList<String>());
                this.activity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.handleException(e);
                    }
                });
            }

            return roles;
        }

        @Override
        protected void setupProgressDialog(ProgressDialog progressDialog) {
            progressDialog.setTitle(R.string.msg_wait);
            progressDialog.setMessage(activity.getText(R.string.msg_searching_roles));
        }
    }

    /**
     * Fetches the grouproles, with their field maps, that may be used to create a new role in the
     * selected instance.
     */
    private static class SearchGrouproles extends AsyncBase<String, Void, GrouprolesList> {

        public SearchGrouproles(JoinAdvActivity activity) {
            super(activity, CODE_CREATE_ROLE);
        }

        @Override
        protected GrouprolesList doInBackground(String... params) {
            GrouprolesList grouproles = new GrouprolesList();
            try {
                // Like SearchRoles, this depends on selectedInstance having been set by
                // showSelectOrCreateRole(View); this path does not assign it itself.
                grouproles = this.activity.getGraph().getTestOps().getFilledAvailableGrouproles(selectedInstance);
            } catch (final Exception e) { // report exception and create empty list as fallback
                grouproles.setData(new ArrayList<Grouprole>());
                this.activity.mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.handleException(e);
                    }
                });
            }
            return grouproles;
        }

        @Override
        protected void setupProgressDialog(ProgressDialog progressDialog) {
            progressDialog.setTitle(R.string.msg_wait);
            progressDialog.setMessage(activity.getText(R.string.msg_searching_folks));
        }
    }

    /**
     * The exception is not inspected: every failure routed here shows the same unknown-error
     * crouton until it is closed.
     */
    final void handleException(Exception e) {
        Crouton.cancelAllCroutons();
        Croutons.getInfiniteCroutonWithCloseButton(this, R.layout.crouton_error, R.string.error_unknown).show();
    }

    /**
     * Storing the result and code before dispatching lets onCreate of a later instance call back
     * in with the same pair; the cast in each branch depends on the code matching the task that
     * produced obj.
     */
    final void onTaskFinished(Object obj, int code) {

        JoinAdvActivity.mTaskResult = obj;
        JoinAdvActivity.mCurrentCode = code;

        if (code == CODE_JOIN_DIALOG) {
            showJoinDialog((PageInstanceDescriptors) obj);
        } else if (code == CODE_SELECT_CREATE_ROLE) {
            showSelectOrCreateRole((NamesList) obj);
        } else if (code == CODE_CREATE_ROLE) {
            showCreateRole((GrouprolesList) obj);
        }
    }

    /**
     * Clearing the stored result makes the next onCreate start a fresh GetInstances lookup instead
     * of replaying.
     */
    public static void reset() {
        JoinAdvActivity.mTaskResult = null;
    }

    /**
     * Agrega un view/wiget de un texto vacio que sera colocado cuando no
     * exista informacion en listas.
     *
     * @param res
     */
    private void addVoidTextView(int res) {
        // Builds a centered, upper-cased message row inside the properties area; it is used both
        // as the initial hint and when a grouprole has no fields.
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(14, 9, 14, 9);
        textView.setLayoutParams(params);
        textView.setText(getString(res).toUpperCase());
        mWrapProperties.addView(textView);
    }

    /**
     * Starts a new role from scratch each time grouproles arrive, then shows one radio button per
     * grouprole on the third panel.
     */
    private void showCreateRole(GrouprolesList groupRoles) {
        ObjectMap classes = new ObjectMap();
        newRole = new ObjectMap();
        newRole.put("classes", classes);
        newRole.put("fields", new ObjectMap());
        createRoleOnJoin = true;

        this.mChecksClasses.removeAllViews();

        // for each grouprole of the current advener/instance
        for (Grouprole advRole : groupRoles.getData()) {

            String name = advRole.getName();

            // Field maps are kept by grouprole name so the checked button's text can find them
            // later.
            this.mGrouproleToProperties.put(name, advRole.getFields());
            RadioButton rbButton = ParcelUtils.createRadioButton(this, name);
            this.mChecksClasses.addView(rbButton);
            // Because the buttons sit in a RadioGroup, checking one unchecks the previous one, and
            // that callback removes the previous name from "classes".
            rbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    String name = buttonView.getText().toString();
                    if (isChecked) {
                        newRole.getObjectMap("classes").put(name, true);
                        showPropertiesFor(name);
                    } else {
                        newRole.getObjectMap("classes").remove(name);
                    }
                }
            });
        }
        this.flipper.setDisplayedChild(2);
    }

    /**
     * Adds one radio button per instance, labelled with its "metadata.title" field.
     */
    private void showJoinDialog(PageInstanceDescriptors advInstances) {

        final List<AdvInstanceDescriptor> instances = advInstances.getData();
        for (AdvInstanceDescriptor advIns : instances) {
            String name = advIns.getFields().getString("metadata.title");
            RadioButton rbButton = ParcelUtils.createRadioButton(this, name);
            this.mRadioGroupSelectAdv.addView(rbButton);
            rbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        nextAdvToRole.setEnabled(true);
                        // look for selected adventure
                        for (AdvInstanceDescriptor s : instances) {
                            // The instance is found again by comparing titles; the loop does not
                            // stop at the first match, so with duplicate titles the last matching
                            // instance is selected.
                            if (s.getFields().getString("metadata.title").equals(buttonView.getText())) {
                                mSelected = s;
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Despliega la lista de roles disponibles para que el usuario pueda
     * escoger uno.
     */
    private void showSelectOrCreateRole(NamesList roles) {
        // Poblar el RadioGroup de los Roles.
        for (String role : roles.getData()) {

            RadioButton rbButton = ParcelUtils.createRadioButton(this, role);
            this.mRadioGroupSelectRole.addView(rbButton);
            rbButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mJoinBtt1.setEnabled(true);
                        // The role name is taken from the button label; typing in mRoleName also
                        // writes selectedRolename, so whichever happened last is used by doJoin.
                        selectedRolename = buttonView.getText().toString();
                    }
                }
            });
        }
        this.flipper.setDisplayedChild(1);
    }

    /**
     * Gathers the selected instance, the role name, newRole and createRoleOnJoin into one
     * JoinInstance task; any exception raised while assembling the arguments or starting it goes
     * to handleException.
     */
    public void doJoin(View v) {
        try {
            new JoinInstance(this,
                    this.getGraph(),
                    this.getDAO(),
                    JoinAdvActivity.mSelected.getInstanceId(),
                    JoinAdvActivity.mSelected.getAdventureName(),
                    JoinAdvActivity.mSelected.getCustomerName(),
                    JoinAdvActivity.mSelected.getCustomCss(),
                    getDAO().getPlayer(),
                    selectedRolename,
                    newRole,
                    createRoleOnJoin,
                    this)
                    .execute();
        } catch (Exception e) {
            handleException(e);
        }
    }

    /**
     * Despliega los editores de las propiedades del grouprole seleccionado y
     * de las propiedades extra de la instancia.
     */
    protected void showPropertiesFor(String propName) {

        // propName is the grouprole name from the checked radio button, used to look up the field
        // map saved by showCreateRole.
        ObjectMap properties = this.mGrouproleToProperties.get(propName);

        // Each class change replaces "fields", so values set for a previously checked grouprole do
        // not carry over.
        newRole.put("fields", new ObjectMap());

        // The pool is refilled from the instance config on every call; without this key both
        // counters keep whatever values they had from earlier calls.
        if (mSelected.getFields().containsKey("conf.distribute_points")) {
            int originalPoints = mSelected.getFields().getInt("conf.distribute_points");
            mOriginalDistributedPoints = originalPoints;
            mDistributedPoints = originalPoints;
        }
        mTxtDistributePoints.setText(getString(R.string.distribute_points, mDistributedPoints));
        mTxtDistributePoints.setVisibility(mDistributedPoints > 0 ? View.VISIBLE : View.GONE);

        // agregar la propiedad
        mWrapProperties.removeAllViews();

        // Only numeric fields get an editor. With 5 points and a field starting at 3, the editor
        // allows 3 to 8, and that starting value is recorded in "fields" before any change is
        // made.
        for (String key : properties.keySet()) {
            if (properties.isNumeric(key)) {

                PropValueEditor prop = new PropValueEditor(this);
                prop.setPropertyName(key);
                int initialValue = properties.getInt(key);
                prop.setMaxValue(mDistributedPoints + initialValue);
                prop.setMinValue(initialValue);
                prop.setPropertyValue(initialValue);
                prop.setAnimation(AnimationUtils.loadAnimation(JoinAdvActivity.this, R.anim.fade_in));
                prop.setOnPropertyValueChangedListener(JoinAdvActivity.this);
                newRole.getObjectMap("fields").put(key, initialValue);
                mWrapProperties.addView(prop);
            }
        }

        // The empty-state text depends on the total field count, so a grouprole whose fields are
        // all non-numeric shows neither editors nor this text.
        if (properties.size() == 0) {
            addVoidTextView(R.string.void_fields);
        }

        // The count defaults to 0 when the key is absent. Editor i is given selection i from
        // extraOptions.
        int extraOptionsCount = mSelected.getFields().containsKey("conf.extra_properties_number") ? mSelected
                .getFields().getInt("conf.extra_properties_number") : 0;
        List<String> extraOptions = mSelected.getFields().getStrings("conf.extra_properties");
        for (int i = 0; i < extraOptionsCount; i++) {
            SelectorPropValueEditor prop = new SelectorPropValueEditor(this);
            // Selector editors start at 0 and are capped by the points still unspent when they are
            // created, drawing on the same pool as the numeric editors.
            prop.setMaxValue(mDistributedPoints);
            prop.setMinValue(0);
            prop.setPropertyValue(0);
            prop.setAnimation(AnimationUtils.loadAnimation(JoinAdvActivity.this, R.anim.fade_in));
            prop.setOptions(extraOptions);
            prop.setOnPropertyValueChangedListener(JoinAdvActivity.this);
            prop.setOnSelectionChangedListener(JoinAdvActivity.this);
            prop.setSelection(i);
            mWrapProperties.addView(prop);
        }
    }

    /**
     * Leads to the create-role panel once the grouroles arrive; on Honeycomb and later the thread
     * pool executor is used so that this task does not wait behind others on the serial default
     * executor.
     */
    public void searchGrouprolesAndShowCreateRole(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SearchGrouproles(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SearchGrouproles(this).execute();
        }
    }

    /**
     * The View argument is unused. This records the chosen instance for the role lookups and
     * switches the flow to joining with an existing role.
     */
    public void showSelectOrCreateRole(View v) {
        JoinAdvActivity.selectedInstance = mSelected.getInstanceId();
        createRoleOnJoin = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            new SearchRoles(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new SearchRoles(this).execute();
        }
    }

    /**
     * A minus step returns one point to the pool; isMinusAllowed stops it from rising above the
     * original amount.
     */
    @Override
    public void onMinus(String propName, int newValue) {
        mDistributedPoints++;
        mTxtDistributePoints.setText(getString(R.string.distribute_points, mDistributedPoints));
        newRole.getObjectMap("fields").put(propName, newValue);
    }

    /**
     * A plus step spends one point. With 5 points, two plus clicks leave 3, and the new value
     * replaces the field's entry in "fields".
     */
    @Override
    public void onPlus(String propName, int newValue) {
        mDistributedPoints--;
        mTxtDistributePoints.setText(getString(R.string.distribute_points, mDistributedPoints));
        newRole.getObjectMap("fields").put(propName, newValue);
    }

    /**
     * Plus is allowed on any editor while points remain, so the pool limits the total across all
     * editors rather than each one separately.
     */
    @Override
    public boolean isPlusAllowed(String propName, int value) {
        return mDistributedPoints > 0;
    }

    /**
     * Minus is allowed only while some points have been spent, so the pool can never exceed the
     * original amount.
     */
    @Override
    public boolean isMinusAllowed(String propName, int value) {
        return mDistributedPoints < mOriginalDistributedPoints;
    }

    /**
     * The previously selected option is removed before the new one is added, so each selector
     * leaves only its current choice in "fields".
     */
    @Override
    public void onSelectionChanged(String text, int index, String previous) {
        newRole.getObjectMap("fields").remove(previous);
        newRole.getObjectMap("fields").put(text, index);
    }

    /**
     * Override to do stuff like setting an activity result.
     */
    @Override
    public void onBackPressed() {
        // The caller receives RESULT_CANCELED whenever the screen is left with Back.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
        overridePendingTransition(R.anim.open_main, R.anim.close_next);
    }

    @Override
    protected void onBaseDestroy() {
        super.onBaseDestroy();
        // Croutons are removed and a visible progress box is cancelled, so neither outlives this
        // activity's window.
        Crouton.clearCroutonsForActivity(this);
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mainView = this.getLayoutInflater().inflate(R.layout.join_dialog, null, false);
        this.setContentView(mainView);

        // A new handler is needed to execute code from the main thread in other threads.
        this.mHandler = new Handler();

        BackgroundUtils.setRepeatBackground(this, mainView, R.drawable.tweed);
        this.mGrouproleToProperties = new HashMap<String, ObjectMap>();

        // Establish the other backgrounds for the rest of the layouts.
        View w1 = this.findViewById(R.id.bttWrapperJoin1);
        View w2 = this.findViewById(R.id.bttWrapperJoin2);
        View w3 = this.findViewById(R.id.bttWrapperJoin3);

        BackgroundUtils.setRepeatBackground(this, w1, R.drawable.textured_paper);
        BackgroundUtils.setRepeatBackground(this, w2, R.drawable.textured_paper);
        BackgroundUtils.setRepeatBackground(this, w3, R.drawable.textured_paper);

        mRadioGroupSelectAdv = (RadioGroup) this.findViewById(R.id.radioSelectInstance);
        mRadioGroupSelectRole = (RadioGroup) this.findViewById(R.id.radioSelectRole);
        mChecksClasses = (RadioGroup) this.findViewById(R.id.checkSelectClasses);
        mWrapProperties = (ViewGroup) this.findViewById(R.id.wrappProperties);
        mTxtDistributePoints = (TextView) this.findViewById(R.id.txt_distribute_points);
        mTxtDistributePoints.setVisibility(View.GONE);
        mTxtDistributePoints.setAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));

        // Placeholder children from the layout are removed; the lists are rebuilt either by the
        // replayed result below or by the fetched data.
        mRadioGroupSelectAdv.removeAllViews();
        mRadioGroupSelectRole.removeAllViews();
        mChecksClasses.removeAllViews();
        mWrapProperties.removeAllViews();

        // Shows a hint in the properties area until a grouprole is chosen and showPropertiesFor
        // replaces it.
        addVoidTextView(R.string.help_void_fields);

        mRoleName = (EditText) this.findViewById(R.id.txtRoleName);
        mRoleName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mJoinBtt2 is assigned further down in onCreate; the watcher only reads it once
                // the text changes. The second join button stays enabled only while the name is
                // non-empty.
                mJoinBtt2.setEnabled(mRoleName.getText() != null && !mRoleName.getText().toString().equals(""));
                selectedRolename = mRoleName.getText().toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mJoinBtt1 = (Button) this.findViewById(R.id.bttJoin1);
        mJoinBtt2 = (Button) this.findViewById(R.id.bttJoin2);
        mCreateRoleBtt = (Button) this.findViewById(R.id.bttCreateRole);
        nextAdvToRole = (Button) this.findViewById(R.id.bttLogin);

        flipper = (ViewFlipper) findViewById(R.id.flipperJoin);
        flipper.setInAnimation(AnimationUtils.makeInAnimation(this, true));
        flipper.setOutAnimation(AnimationUtils.makeOutAnimation(this, true));

        // A stored result from an earlier instance is shown again, using its recorded code,
        // instead of repeating the network lookup; otherwise the flow starts by fetching the
        // instances.
        if (JoinAdvActivity.mTaskResult != null) {
            this.onTaskFinished(JoinAdvActivity.mTaskResult, JoinAdvActivity.mCurrentCode);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                new GetInstances(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                new GetInstances(this).execute();
            }
        }
    }
}

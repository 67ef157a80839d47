package com.evlevio.widget.fitness;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * A Google Fitness history API client (abstracts away maintaining a Google API client and connection to GMS).
 *
 */
public final class FitnessClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private long lastRequestTime = 0;

    /**
     * Client to get Google Fitness data with.
     */
    public GoogleApiClient client = null;

    /**
     * Client to revoke Google Fitness access with.
     */
    GoogleApiClient revokeClient = null;

    public Activity activity = null;

    public Context context = null;

    /**
     * Whether we're currently attempting to connect to Google Fitness.
     *
     */
    public boolean connecting = false;

    /**
     * Whether we wish to revoke access instead of using Google Fitness.
     */
    private boolean revokeOnConnect = false;

    /**
     * Id passed to the listener callbacks to tell the fitness operations apart.
     */
    public int requestId = 0;

    public Handler handler;

    public FitnessListener listener;

    /**
     * The listener is called through handler, so handler must be set whenever listener is.
     */
    public final Runnable historyReadTask = new Runnable() {
        @Override public final void run() {
            DailyTotalResult dailyTotalResult = Fitness.HistoryApi.readDailyTotal(client,
                    DataType.TYPE_STEP_COUNT_DELTA).a(TimeUnit.SECONDS);
            final long value;
            final boolean success;
            if (dailyTotalResult.getStatus().isSuccess()) {
                DataSet totalSet = dailyTotalResult.getTotal();
                // An empty total set is reported as success with 0 steps.
                if (totalSet.getDataPoints().isEmpty()) {
                    value = 0L;
                }
                else {
                    // Only the first data point is read.
                    DataPoint dataPoint = Collections.unmodifiableList(totalSet.getDataPoints()).get(0);
                    Field field = Field.FIELD_STEPS;
                    DataType dataType = dataPoint.getDataSource().getDataType();
                    int fieldIndex = dataType.getFields().indexOf(field);
                    if (fieldIndex < 0) {
                        // Thrown out of run, so the listener gets no callback in this case.
                        throw new IllegalArgumentException(String.format("%s not a field of %s", field, dataType));
                    }
                    value = dataPoint.values[fieldIndex].asInt();
                }
                success = true;
            } else {
                // On failure only onGMSFitnessHistoryDataReadError is called, with no value.
                value = 0L;
                success = false;
            }

            // value and success are final so the posted Runnable can capture them.
            if(listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if(success) {
                            listener.onGMSFitnessHistoryDataObtained(value);
                        } else {
                            listener.onGMSFitnessHistoryDataReadError();
                        }
                    }
                });
            }
        }
    };

    /**
     * Passes the suspension cause on, then clears connecting.
     */
    @Override
    public final void onConnectionSuspended(int cause) {
        if (this.listener != null) {
            this.listener.onGMSFitnessHistoryConnectionSuspended(this.requestId, cause);
        }
        this.connecting = false;
    }

    /**
     * Clears connecting and notifies the listener before any revocation starts. Revocation runs
     * only when revokeOnConnect is set, and it uses revokeClient.
     */
    @Override
    public final void onConnected(Bundle bundle) {
        Log.i("GMSFitnessInstaller", "Connected!!!");
        this.connecting = false;
        if (this.listener != null) {
            this.listener.onGMSFitnessHistoryConnected(requestId);
        }
        if (revokeOnConnect) {
            // Start a new thread to wait on revoking access to Google Fitness
            new Thread(new Runnable() {
                @Override public final void run() {
                    Status status = Fitness.ConfigApi.disableFit(revokeClient).a(TimeUnit.SECONDS);
                    // Only success is reported; any other status produces no callback.
                    if (status.isSuccess()) {
                        if (listener != null) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    listener.onGMSFitnessRevoked();
                                }
                            });
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public final void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i("GMSFitnessInstaller", "Connection failed. Cause: " + connectionResult.toString());
        // On this branch the listener gets a connection error and connecting is cleared. The
        // result of GooglePlayServicesUtil.getErrorDialog is shown only when an activity is set.
        if (!connectionResult.hasResolution()) {
            if (this.activity != null) {
                GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), this.activity, 0, null).show();
            }
            if (this.listener != null) {
                listener.onGMSFitnessHistoryConnectionError(this.requestId);
            }
            this.connecting = false;
        } else if (!this.connecting &&
                this.activity != null) {
            // The failure has a resolution, which is started from the given activity.
            try {
                Log.i("GMSFitnessInstaller", "Attempting to resolve failed connection");
                this.connecting = true;
                connectionResult.startResolutionForResult(this.activity, 1);
            } catch (IntentSender.SendIntentException e) {
                Log.e("GMSFitnessInstaller", "Exception while starting resolution activity", e);
                if (this.listener != null) {
                    listener.onGMSFitnessHistoryConnectionError(this.requestId);
                }
                this.connecting = false;
            }
        }
    }
}

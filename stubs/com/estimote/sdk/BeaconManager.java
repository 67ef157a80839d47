package com.estimote.sdk;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the beacon SDK's BeaconManager, a plain beacon device. The beacons in range
 * are those a run or a test puts in inRange; every region holds all of them. While regions are
 * monitored or ranged it scans on the main looper at once and then every scan period: monitoring
 * reports entering a region when beacons come in range and leaving it when none are left; ranging
 * reports the beacons in range at each scan.
 */
public class BeaconManager {

	/** Told when the device enters or leaves a monitored region. */
	public interface MonitoringListener {

		void onEnteredRegion(Region region, List<Beacon> beacons);

		void onExitedRegion(Region region);
	}

	/** Told of the beacons in range at each scan of a ranged region. */
	public interface RangingListener {

		void onBeaconsDiscovered(Region region, List<Beacon> beacons);
	}

	/** Told when the beacon service is ready after connect. */
	public interface ServiceReadyCallback {

		void onServiceReady();
	}

	/** The beacons in range of the device. */
	public static final List<Beacon> inRange = new ArrayList<Beacon>();

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Region> monitored = new ArrayList<Region>();
	private final List<Region> ranged = new ArrayList<Region>();
	private final Set<Region> entered = new HashSet<Region>();
	private MonitoringListener monitoringListener;
	private RangingListener rangingListener;
	private long scanPeriod = 1000;

	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(this);
			List<Beacon> beacons = new ArrayList<Beacon>(inRange);
			for (Region region : new ArrayList<Region>(monitored)) {
				if (!beacons.isEmpty() && entered.add(region)) {
					monitoringListener.onEnteredRegion(region, beacons);
				} else if (beacons.isEmpty() && entered.remove(region)) {
					monitoringListener.onExitedRegion(region);
				}
			}
			for (Region region : new ArrayList<Region>(ranged)) {
				rangingListener.onBeaconsDiscovered(region, beacons);
			}
			if (!monitored.isEmpty() || !ranged.isEmpty()) {
				handler.postDelayed(this, scanPeriod);
			}
		}
	};

	public BeaconManager(Context context) {
		this.context = context;
	}

	/** Tells the callback, on the main looper, that the beacon service is ready. */
	public void connect(final ServiceReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onServiceReady();
			}
		});
	}

	/** Stops all monitoring and ranging. */
	public void disconnect() {
		handler.removeCallbacks(scan);
		monitored.clear();
		ranged.clear();
		entered.clear();
	}

	public boolean isBluetoothEnabled() {
		BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		return adapter != null && adapter.isEnabled();
	}

	/** The scan period in the background; the stand-in scans at the foreground period only. */
	public void setBackgroundScanPeriod(long scanMillis, long waitMillis) {
	}

	public void setForegroundScanPeriod(long scanMillis, long waitMillis) {
		scanPeriod = scanMillis + waitMillis;
	}

	public void setMonitoringListener(MonitoringListener listener) {
		monitoringListener = listener;
	}

	public void setRangingListener(RangingListener listener) {
		rangingListener = listener;
	}

	public void startMonitoring(Region region) throws RemoteException {
		monitored.add(region);
		handler.post(scan);
	}

	public void startRanging(Region region) throws RemoteException {
		ranged.add(region);
		handler.post(scan);
	}

	public void stopRanging(Region region) throws RemoteException {
		ranged.remove(region);
	}
}

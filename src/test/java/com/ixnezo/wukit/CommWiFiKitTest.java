/*
 * Drives the singleton CommWiFiKit through the calls an app makes and checks return codes, state
 * queries and the events a registered handler records as {event, handle, error} triples. Before
 * every test the kit is initialised, its devices are deleted, the hosts are reset and the handler
 * is registered. Teardown unregisters the handler, stops smart configuration and deletes the
 * devices again. Asynchronous results are awaited by advancing the main looper's clock in rounds
 * and scanning the recorded events. The smart-configuration tests also shape the phone's Wi-Fi,
 * scan results and connectivity through Robolectric shadows.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixnezo.wukit.kits.BaseKit;
import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.kits.WukitEventHandler;
import com.ixnezo.wukit.kits.clibevent.ClibEventDispachter;
import com.ixnezo.wukit.kits.clibevent.SdkEventDispatcher;
import com.ixnezo.wukit.support_devs.comm_wifi.CommWiFiKit;
import com.ixnezo.wukit.user.KitLanDev;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInHosts;

/** The kit's calls as the app makes them, through the native stand-in and its simulated hosts. */
@RunWith(RobolectricTestRunner.class)
public class CommWiFiKitTest {
	/**
	 * Serials passed to add and delete as strings; the kit reports them back as longs with the
	 * same digits.
	 */
	private static final String SN1 = "100000000001", SN2 = "100000000002";
	/**
	 * Tests clear it before an action whose events must not be confused with earlier ones.
	 */
	private final List<int[]> events = new ArrayList<>();
	private final WukitEventHandler eh = (e, h, err) -> events.add(new int[]{e, h, err});
	private CommWiFiKit kit;
	private Application app;
	/**
	 * Looper clock advance per waitFor round; smartConfigTimesOut sets it to zero so the looper
	 * clock does not run ahead and only the real sleeps let time pass.
	 */
	private Duration step = Duration.ofMillis(100);

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		kit = CommWiFiKit.getInstance();
		kit.macbeeInitKit(app);
		// The kit is a singleton, so devices left by an earlier test are removed before the hosts
		// are reset.
		deleteAll();
		StandInHosts.reset();
		kit.macbeeRegisterEvent(0, 2000000, 0, eh);
	}

	@After
	public void tearDown() {
		kit.macbeeUnRegisterEvent(eh);
		// Stops any smart configuration a test left running, so its events cannot reach the next
		// test.
		kit.macbeeStopSmartConfig();
		deleteAll();
	}

	private void deleteAll() {
		for (int h : kit.macbeeGetAllUserHandles()) kit.macbeeDeleteDevice(h);
	}

	/** Runs the main looper (step of clock a round) until the condition holds. */
	private void waitFor(BooleanSupplier done) {
		// At most 600 rounds. Each one advances the looper by step and sleeps 10 ms of real time
		// so other threads can progress; with the default 100 ms step that is up to 60 s of looper
		// time.
		for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(step);
			try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
		}
		// The condition is checked once more, so a last-round success still passes and otherwise
		// the test fails with "timed out".
		assertTrue("timed out", done.getAsBoolean());
	}

	private int[] await(int event, int handle) {
		// The one-element array lets the lambda keep its match. Every round rescans all events and
		// keeps the last match, and a handle of 0 accepts any handle.
		int[][] hit = new int[1][];
		waitFor(() -> {
			for (int[] e : events) if (e[0] == event && (handle == 0 || e[1] == handle)) hit[0] = e;
			return hit[0] != null;
		});
		return hit[0];
	}

	private int added(String sn, String pw) {
		int h = kit.macbeeAddDevice(sn, pw);
		// A positive handle only means the add was accepted; the helper then waits for event 4 on
		// that handle before the test uses the device.
		assertTrue(h > 0);
		await(4, h);
		return h;
	}

	@Test
	public void initProbesTheLan() {
		// The LAN list is read only after event 101 has arrived on any handle.
		kit.macbeeStartProbe();
		await(101, 0);
		List<Long> sns = new ArrayList<>();
		for (KitLanDev d : kit.macbeeGetLanDevInfo()) sns.add(d.dev_sn);
		assertTrue(sns.contains(100000000001L) && sns.contains(100000000002L));
		assertFalse(sns.contains(100000000003L) || sns.contains(100000000004L));
	}

	@Test
	public void addDeviceLogsInAndWrongPasswordFails() {
		int h = kit.macbeeAddDevice(SN1, "123456");
		await(3, h);
		await(4, h);
		assertTrue(kit.macbeeIsOnline(h));
		assertEquals(100000000001L, kit.macbeeGetSn(h));
		assertTrue(kit.macbeeGetAllDevHandles().contains(h));
		// A second add of the same serial is refused with MACBEE_ERR_EXIST instead of a new
		// handle.
		assertEquals(KitRs.MACBEE_ERR_EXIST, kit.macbeeAddDevice(SN1, "123456"));

		int bad = kit.macbeeAddDevice(SN2, "0000");
		// A wrong password still yields a handle; the failure arrives as event 9 with
		// MACBEE_ERR_BAD_PASSWD in the error field, and the same code is kept as that handle's
		// last error.
		assertEquals(KitRs.MACBEE_ERR_BAD_PASSWD, await(9, bad)[2]);
		assertFalse(kit.macbeeIsOnline(bad));
		assertEquals(KitRs.MACBEE_ERR_BAD_PASSWD, kit.macbeeGetLastErr(bad));
	}

	@Test
	public void deleteByNameAndByHandle() {
		int h1 = added(SN1, "123456"), h2 = added(SN2, "123456");
		// Deletion works by serial string or by handle, both returning 0. Afterwards the serial is
		// unknown, and it can be added again.
		assertEquals(0, kit.macbeeDeleteDevice(SN1));
		assertEquals(0, kit.macbeeDeleteDevice(h2));
		assertFalse(kit.macbeeGetAllDevHandles().contains(h1) || kit.macbeeGetAllDevHandles().contains(h2));
		assertEquals(KitRs.MACBEE_ERR_NOT_FOUND, kit.macbeeDeleteDevice(SN1));
		assertTrue(kit.macbeeAddDevice(SN1, "123456") > 0);
	}

	@Test
	public void logoutTakesTheDeviceOffline() {
		int h = added(SN1, "123456");
		assertEquals(0, kit.macbeeLogoutDevice(h));
		assertFalse(kit.macbeeIsOnline(h));
	}

	@Test
	public void renamePasswordsAndVersion() {
		int h = added(SN1, "123456");
		assertEquals(0, kit.macbeeRenameDevice(h, "Shop"));
		assertEquals("Shop", kit.macbeeGetNickName(h));
		assertTrue(kit.macbeeIsSameDevPasswd(h, "123456"));
		assertEquals(0, kit.macbeeModifyDevPwd(h, "4321"));
		assertTrue(kit.macbeeIsSameDevPasswd(h, "4321"));
		assertFalse(kit.macbeeIsSameDevPasswd(h, "123456"));
		// After the change to 4321, this call sets 123456 back as the password that
		// macbeeIsSameDevPasswd matches.
		assertEquals(0, kit.macbeeModifyUserLoginPwd(h, "123456"));
		assertTrue(kit.macbeeIsSameDevPasswd(h, "123456"));
		assertNotNull(kit.macbeeGetVersionInfo(h));
		assertEquals(0, kit.macbeeCheckVersion(h, 0));
		assertEquals(BaseKit.DevType.DEV_COMM_WIFI, kit.macbeeGetDevType(h));
		// A handle 1000 past a live one is taken to be unused and must report
		// MACBEE_ERR_NOT_FOUND.
		assertEquals(KitRs.MACBEE_ERR_NOT_FOUND, kit.macbeeRenameDevice(h + 1000, "x"));
	}

	@Test
	public void rebootGoesOfflineAndComesBack() {
		int h = added(SN1, "123456");
		// The add already produced event 3, so clearing first keeps it from satisfying the
		// comeback wait below.
		events.clear();
		assertEquals(0, kit.macbeeReboot(h));
		await(2, h);
		assertFalse(kit.macbeeIsOnline(h));
		await(3, h);
		assertTrue(kit.macbeeIsOnline(h));
	}

	@Test
	public void developPacketIsAnsweredThroughTheHandler() {
		List<Bundle> replies = new ArrayList<>();
		// The handler runs on the main looper, so replies are delivered while waitFor idles that
		// looper.
		Handler dh = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				replies.add(msg.getData());
			}
		};
		assertTrue(kit.macbeeSetDevelopHandler(dh));
		assertTrue(kit.macbeeSameDevelopHandler(dh));
		try {
			// The reply is matched by its ident, the serial of SN1, and the test checks two bytes
			// of its data array.
			assertEquals(0, kit.macbeeSendDevelopPkt(5, 100000000001L, "100311041234FF".getBytes()));
			waitFor(() -> !replies.isEmpty());
			assertEquals(100000000001L, replies.get(0).getLong("ident"));
			byte[] data = replies.get(0).getByteArray("data");
			assertEquals((byte) 0x91, data[2]);
			assertEquals(4, data[3]);
		} finally {
			// Cleared in finally so later tests deliver nothing to this handler.
			kit.macbeeSetDevelopHandler(null);
		}
	}

	@Test
	public void eventsReachListenersByRangeAndHandle() {
		List<int[]> mine = new ArrayList<>();
		WukitEventHandler only = (e, h, err) -> mine.add(new int[]{e, h});
		int h1 = kit.macbeeAddDevice(SN1, "123456");
		// Covers events from 3 up to but not including 4, for h1 only. Once h1's event 4 has been
		// seen, the single entry must be {3, h1}, so neither SN2's events nor event 4 got through.
		kit.macbeeRegisterEvent(3, 4, h1, only);
		added(SN2, "123456");
		await(4, h1);
		assertEquals(1, mine.size());
		assertArrayEquals(new int[]{3, h1}, mine.get(0));
		kit.macbeeUnRegisterEvent(3, 4, h1, only);
		// Removing the range and handle it was registered with leaves no listener for this handler
		// in the SDK dispatcher.
		assertNull(SdkEventDispatcher.getInstance().findListener(only));
	}

	/**
	 * Sets Wi-Fi on or off, one visible network "home" at 5180 MHz or 2412 MHz, and a connected
	 * Wi-Fi NetworkInfo.
	 */
	private void wifi(boolean on, boolean fiveGhz) {
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(on);
		shadowOf(wm).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2-PSK]", -40, fiveGhz ? 5180 : 2412)));
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
	}

	private long configuredSn(int lanHandle) {
		// Turns a LAN handle from an event back into its serial; returns 0 when no LAN entry has
		// that handle.
		for (KitLanDev d : kit.macbeeGetLanDevInfo()) if (d.handle == lanHandle) return d.dev_sn;
		return 0;
	}

	@Test
	public void smartConfigFindsTheWaitingHost() {
		wifi(true, false);
		kit.macbeeStartSmartConfig("home", "secret", 0, 180);
		// The handle field of event 1000001 is a LAN handle; its serial must be the host ending in
		// 3.
		assertEquals(100000000003L, configuredSn(await(1000001, 0)[1]));
	}

	@Test
	public void smartConfigTimesOut() throws Exception {
		wifi(true, false);
		step = Duration.ZERO;
		// A timeout argument of 2, against 180 elsewhere, must end in event 1000002 carrying
		// MACBEE_ERR_OVERTIME.
		kit.macbeeStartSmartConfig("home", "secret", 0, 2);
		assertEquals(KitRs.MACBEE_ERR_OVERTIME, await(1000002, 0)[2]);
		// the same while the phone's Wi-Fi never connects; the kit's thread then ends
		events.clear();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, false));
		kit.macbeeStartSmartConfig("home", "secret", 0, 2);
		// The running configuration is looked up by name in ClibEventDispachter as a Thread. After
		// the timeout event it must end within 2 s of joining.
		Thread run = (Thread) ClibEventDispachter.getInstance().findEventProc("smartConfig");
		assertEquals(KitRs.MACBEE_ERR_OVERTIME, await(1000002, 0)[2]);
		run.join(2000);
		assertFalse(run.isAlive());
	}

	@Test
	public void smartConfigRefusesWhatCannotWork() {
		// Each case is {Wi-Fi on, 5 GHz, expected error}. A null SSID, Wi-Fi off and a 5 GHz
		// network must each end in event 1000002 with that error.
		int[][] cases = {{1, 0, KitRs.MACBEE_ERR_SSID_EMPTY}, {0, 0, KitRs.MACBEE_ERR_WIFI_DISABLED}, {1, 1, KitRs.MACBEE_ERR_CONFIG_FREQ}};
		for (int[] c : cases) {
			events.clear();
			wifi(c[0] == 1, c[1] == 1);
			kit.macbeeStartSmartConfig(c[2] == KitRs.MACBEE_ERR_SSID_EMPTY ? null : "home", "secret", 0, 180);
			assertEquals(c[2], await(1000002, 0)[2]);
		}
		// the phone's access point cannot start here: the station Wi-Fi it closed is back on
		events.clear();
		wifi(true, false);
		// With the third argument 1 instead of 0, configuration fails with MACBEE_ERR_INNER, and
		// station Wi-Fi must be enabled again afterwards.
		kit.macbeeStartSmartConfig("home", "secret", 1, 180);
		assertEquals(KitRs.MACBEE_ERR_INNER, await(1000002, 0)[2]);
		assertTrue(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
	}
}

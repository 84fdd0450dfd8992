/*
 * Tests the event plumbing on its own. It covers KitRs code tables, each mapper's event
 * translation, the pump dropping repeated ids and unmapped events, proc dispatch under filter
 * rules, and the handle and range sets of SdkEventListener. ClibEventDispachter and
 * SdkEventDispatcher are singletons, so tests that register with them remove their entries in
 * finally blocks. One test races filter-rule changes against dispatch on two threads.
 */
package com.ixnezo.wukit;

import static org.junit.Assert.*;

import com.ixnezo.wukit.kits.KitRs;
import com.ixnezo.wukit.kits.WukitEventHandler;
import com.ixnezo.wukit.kits.clibevent.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The rules under the kit's calls: result maps, mappers, pump, dispatcher and filter, listeners. */
@RunWith(RobolectricTestRunner.class)
public class KitEventRulesTest {
	private final List<int[]> got = new ArrayList<>();
	private final WukitEventHandler eh = (e, h, err) -> got.add(new int[]{e, h, err});

	@Test
	public void kitRsMapsNativeCodes() {
		// Pairs of {native result, expected}: 0 and the listed negatives pass through, some
		// positive codes map to fixed errors, and 3 and 7 give -1.
		int[][] rs = {{-1, -1}, {-5, -5}, {0, 0}, {1, -10}, {2, -11}, {3, -1}, {4, -16777220}, {7, -1}};
		for (int[] r : rs) assertEquals(r[1], KitRs.clibRsMap(r[0]));
		// clibErrMap keeps 0 and maps listed codes to fixed values; unlisted 2 and 99 give -1.
		int[][] err = {{0, 0}, {1, -16777221}, {3, -16777226}, {4, -16777227}, {7, -10}, {8, -16777219},
				{9, -16777222}, {13, -16777220}, {14, -16777223}, {2, -1}, {99, -1}};
		for (int[] r : err) assertEquals(r[1], KitRs.clibErrMap(r[0]));
	}

	@Test
	public void mappersTranslateOnlyTheirEvents() {
		UserEventMapper u = new UserEventMapper(0, 99);
		// The added range 1200 to 1299 is translated as well, while 9 and 901 have no mapping and
		// give -1.
		u.addEventRange(1200, 1299);
		int[][] user = {{1, 1}, {2, 2}, {4, 4}, {11, 9}, {34, 10}, {39, 11}, {75, 20}, {1284, 15}, {1297, 401}, {9, -1}, {901, -1}};
		for (int[] m : user) assertEquals(m[1], u.mapEvent(m[0]));
		ScanEventMapper s = new ScanEventMapper(900, 999);
		assertEquals(101, s.mapEvent(901));
		assertEquals(-1, s.mapEvent(907));
		WukitEventMapper w = new WukitEventMapper(1000000, 2000000);
		// This mapper passes 1000002 through unchanged; 999 lies outside its range and gives -1.
		assertEquals(1000002, w.mapEvent(1000002));
		assertEquals(-1, w.mapEvent(999));
	}

	@Test
	public void pumpDropsRepeatedIdsAndUnmappedEvents() {
		ClibEventPump pump = new ClibEventPump();
		pump.addEventMapper(new UserEventMapper(0, 99));
		pump.addEventMapper(new ScanEventMapper(900, 999));
		SdkEventDispatcher.getInstance().registerEvent(0, 200, 0, eh);
		try {
			// The fourth argument is an id. The second 901 with id 1 is dropped as a repeat, 10
			// maps to nothing, and 11 arrives as 9 with handle 7 and error -3.
			pump.pumpMsg(901, 0, 0, 1);
			pump.pumpMsg(901, 0, 0, 1);
			pump.pumpMsg(10, 7, 0, 2);
			pump.pumpMsg(11, 7, -3, 3);
			// Deliveries are counted only after the main looper has run whatever was posted.
			ShadowLooper.idleMainLooper();
			assertEquals(2, got.size());
			assertArrayEquals(new int[]{101, 0, 0}, got.get(0));
			assertArrayEquals(new int[]{9, 7, -3}, got.get(1));
		} finally {
			SdkEventDispatcher.getInstance().unRegisterEvent(eh);
		}
	}

	private static UserClibEventProc recorder(String name, List<Long> ids) {
		// Records just the id each event is dispatched with, for events 500 to 599.
		UserClibEventProc p = new UserClibEventProc(name) {
			@Override
			public void procEvent(int event, int handle, int errno, long id) {
				ids.add(id);
			}
		};
		p.addEventRange(500, 599);
		return p;
	}

	@Test
	public void dispatcherSharesOneIdAndFilterRelaysOrBlocks() {
		ClibEventDispachter d = ClibEventDispachter.getInstance();
		List<Long> a = new ArrayList<>(), b = new ArrayList<>(), dup = new ArrayList<>();
		UserClibEventProc pb = recorder("b", b);
		d.addEvenProc(recorder("a", a));
		d.addEvenProc(pb);
		// A second proc named a is not added, so dup must stay empty.
		d.addEvenProc(recorder("a", dup));
		try {
			// One dispatch hands every matching proc the same id; 650 lies outside 500 to 599 and
			// reaches none.
			d.dispatchEvent(550, 7, 0);
			d.dispatchEvent(650, 7, 0);
			assertEquals(1, a.size());
			assertEquals(a, b);
			assertTrue(dup.isEmpty());
			// The relay rule sends events 500 to 599 of handle 7 only to pb, and the block rule
			// drops them for handle 9. Each dispatch takes a fresh id, so b's two ids differ.
			d.addFiltRule(ClibEventFilter.ACT_RELAY, 7, 500, 599, pb);
			d.addFiltRule(ClibEventFilter.ACT_BLOCK, 9, 500, 599);
			d.dispatchEvent(550, 7, 0);
			d.dispatchEvent(550, 9, 0);
			assertEquals(1, a.size());
			assertEquals(2, b.size());
			assertNotEquals(b.get(0), b.get(1));
			// With the relay rule gone, handle 7 reaches every proc again, so a grows to 2.
			d.removeRule(ClibEventFilter.ACT_RELAY, pb);
			d.dispatchEvent(550, 7, 0);
			assertEquals(2, a.size());
		} finally {
			d.clearFiltRule();
			d.removeEventProc("a");
			d.removeEventProc("b");
		}
	}

	/** A filter rule added and dropped on another thread while events are dispatched here. */
	@Test
	public void dispatchWhileAnotherThreadDropsTheLastRule() throws Exception {
		ClibEventDispachter d = ClibEventDispachter.getInstance();
		UserClibEventProc p = recorder("r", new ArrayList<>());
		// 20000 add and remove pairs on another thread race the dispatches on this one; the test
		// passes if no dispatch throws.
		Thread rules = new Thread(() -> {
			for (int i = 0; i < 20000; i++) {
				d.addFiltRule(ClibEventFilter.ACT_RELAY, 7, 500, 599, p);
				d.removeRule(ClibEventFilter.ACT_RELAY, p);
			}
		});
		rules.start();
		try {
			while (rules.isAlive()) d.dispatchEvent(550, 7, 0);
		} finally {
			rules.join();
			d.clearFiltRule();
		}
	}

	/** A handler leaving from inside its callback: the listeners after it still get the event. */
	@Test
	public void listenerLeavingInItsCallback() {
		SdkEventDispatcher d = SdkEventDispatcher.getInstance();
		WukitEventHandler[] leaving = new WukitEventHandler[1];
		// The array lets the lambda refer to itself when it unregisters.
		leaving[0] = (e, h, err) -> d.unRegisterEvent(leaving[0]);
		d.registerEvent(300, 400, 0, leaving[0]);
		d.registerEvent(300, 400, 0, eh);
		try {
			d.dispatchEvent(350, 1, 0);
			// got is filled only by eh, so a size of 1 means eh still ran.
			assertEquals(1, got.size());
			assertNull(d.findListener(leaving[0]));
		} finally {
			d.unRegisterEvent(eh);
		}
	}

	@Test
	public void listenerRangesAreHalfOpenAndHandleZeroMeansAny() {
		SdkEventListener l = new SdkEventListener(eh, 100, 200, 0);
		assertTrue(l.isCareEvent(100, 5));
		assertFalse(l.isCareEvent(200, 5));
		l.addHandle(7);
		// With handle 0 set, adding 7 and then removing 0 leaves no handle at all.
		l.removeHandle(0);
		assertTrue(l.isCareNothing());
		l.addHandle(7);
		// Adding 7 twice and removing it once empties the set, so handles are not counted.
		l.addHandle(7);
		assertTrue(l.isCareEvent(150, 7));
		assertFalse(l.isCareEvent(150, 8));
		l.removeHandle(7);
		assertTrue(l.isCareNothing());
		l.addHandle(7);
		l.addRange(1, 3);
		// After 1 to 3 is added and 100 to 200 removed, 2 matches and 150 no longer does.
		l.removeRange(100, 200);
		assertTrue(l.isCareEvent(2, 7));
		assertFalse(l.isCareEvent(150, 7));
	}
}

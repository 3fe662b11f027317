/*
 * Sends each request type through RequestQueue to the servers started by StandInServers, then
 * checks the parsed fields and the order of the callbacks. awaitQueue waits until the queue has no
 * running tasks and no pending requests, then drains the main looper so callbacks posted there run
 * before the asserts. The ProgressListener records on which thread each call arrives. The last two
 * tests check that cancelRequest and cancelAll drop work before it reaches the callbacks.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.model.SortOrder;

import app.organizer.EventInfo;
import app.organizer.TicketInfo;
import app.parser.StateGenerator;

import factory.TicketRequestFactory;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import net.httpqueue.RequestQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import requests.RequestFactory;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.StandInServers;

/** Requests go through the queue to the ticket service stand-in and come back parsed (the app sets up the request classes' context). */
@RunWith(RobolectricTestRunner.class)
@Config(application = SingleEntryApplication.class)
public class PsmRequestTest {

    /**
     * Callback trace in arrival order, shared by the listeners below; each test gets a new, empty
     * list with its own test instance.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        StandInServers.start();
    }

    /**
     * Polls up to 500 times, 20 ms apart (about 10 s). It returns even if the queue has not
     * drained, and leaves the asserts to fail then.
     */
    private static void awaitQueue() throws InterruptedException {
        for (int i = 0; i < 500 && !(RequestQueue.instance.tasks.isEmpty() && RequestQueue.pendingRequests.isEmpty()); i++) {
            Thread.sleep(20);
        }
        // Callbacks posted to the main looper only run when Robolectric idles it, so this step
        // must follow the wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private final ProgressListener progress = new ProgressListener() {
        @Override
        public void onStart(String url) {
            // Records true when this callback runs on the main looper's thread.
            calls.add("onStart " + Looper.myLooper().equals(Looper.getMainLooper()));
        }

        @Override
        public void onFinish(String url) {
            // The same thread check as onStart, done by another call.
            calls.add("onFinish " + Looper.getMainLooper().isCurrentThread());
        }
    };

    @Test
    public void eventAmodeRequestDeliversTheEvent() throws Exception {
        EventAmodeRequest request = new EventAmodeRequest(progress);
        request.setAssistantCode("AC1001");
        request.success = true;
        request.submit();
        awaitQueue();

        assertFalse(request.failed);
        assertEquals("E1001", request.eventId);
        assertEquals("single_shot", request.eventKind);
        assertEquals("City Hall", request.locationName);
        // shouldDeliver (onFinish) runs on the worker thread, then onComplete (onStart) on the main thread
        assertEquals(List.of("onFinish false", "onStart true"), calls);
    }

    @Test
    public void eventListPageOfTheOrganizer() throws Exception {
        // The factory submits the request by itself, so only the wait follows.
        EventListRequest request = RequestFactory.requestEventList(progress, "ORG0001", false, 2, 10);
        awaitQueue();

        // totalResultsAvailable counts every match and totalResultsReturned only this answer's
        // entries: 2 and 1 here.
        assertEquals(2, request.totalResultsAvailable);
        assertEquals(1, request.totalResultsReturned);
        assertEquals("E1002", request.results.getJSONObject(0).getString("EventId"));
    }

    @Test
    public void ticketKindsOfAnEvent() throws Exception {
        TicketListRequest request = new TicketListRequest(null, 0);
        request.setEventId("E1001");
        request.setSort("name", true);
        request.success = true;
        request.submit();
        awaitQueue();

        EventInfo event = new EventInfo();
        event.title = "E1001";
        // The event carries only a title; the two ticket kinds are parsed out of the raw results.
        List<TicketInfo> kinds = StateGenerator.parseTickets(request.results, event);
        assertEquals(2, kinds.size());
        assertEquals("B", kinds.get(0).branchId);
        assertEquals("A seat", kinds.get(0).name);
        assertEquals("E1001", kinds.get(1).eventId);
    }

    @Test
    public void assistantCheckinPostsTheSeed() throws Exception {
        AssistantCheckinTicketRequest request = new AssistantCheckinTicketRequest(progress, true);
        request.setAssistantCode("AC1001");
        request.setCheckinSeed("CSE1001A0001");
        request.setStrict(true);
        request.success = true;
        request.submit();
        awaitQueue();

        assertTrue(request.checkedIn);
        assertEquals("Taro Yamada", request.buyerName);
        assertEquals("A-0001", request.ticketSerialNumber);
    }

    @Test
    public void errorAnswerSetsFailedAndStillCallsBack() throws Exception {
        ApiCallback callback = new ApiCallback() {
            @Override
            public void onSuccess(String url, Object tag, int requestCode) {
                calls.add("onSuccess " + requestCode);
            }

            @Override
            public void onFailure(String url, Object tag, int requestCode) {
                calls.add("onFailure " + requestCode);
            }
        };
        // The unknown token makes the server answer 401, and 5 is the request code the callbacks
        // report.
        OrderTicketListRequest request = TicketRequestFactory.createTicketListRequest(callback, "no-such-token", 3, "E1001",
                null, SortOrder.TICKET_ID_ASC, 5, 201);
        request.submit();
        awaitQueue();

        // An error answer sets failed and copies the status into both statusCode and errorCode.
        assertTrue(request.failed);
        assertEquals(401, request.statusCode);
        assertEquals("401", request.errorCode);
        // onSuccess still fires before onFailure on an error answer, so a success callback alone
        // does not mean the request worked.
        assertEquals(List.of("onSuccess 5", "onFailure 5"), calls);
    }

    @Test
    public void cancelRequestDropsQueuedRequestsWithItsUrl() throws Exception {
        // With maxTasks at 0 the queue starts no task, so submitted requests stay in
        // pendingRequests where cancelRequest can reach them. The finally block restores the old
        // value so later tests run normally.
        int maxTasks = RequestQueue.maxTasks;
        RequestQueue.maxTasks = 0;
        try {
            EventAmodeRequest request = new EventAmodeRequest(progress);
            request.success = true;
            request.submit();
            // Submitting the same request twice queues it twice; the two entries are not merged.
            request.submit();
            assertEquals(2, RequestQueue.pendingRequests.size());
            // Both queued entries share this request's URL and are dropped together.
            request.cancelRequest();
            assertTrue(RequestQueue.pendingRequests.isEmpty());
        } finally {
            RequestQueue.maxTasks = maxTasks;
        }
        awaitQueue();
        // Nothing cancelled may call back, even after the queue has drained.
        assertTrue(calls.isEmpty());
    }

    @Test
    public void cancelAllDropsAnswersNotYetHandedOn() throws Exception {
        EventAmodeRequest request = new EventAmodeRequest(progress);
        request.setAssistantCode("AC1001");
        request.success = true;
        request.submit();
        // Waits only for the worker task to end and not for the main looper, so the hand-off to
        // onComplete is still queued.
        for (int i = 0; i < 500 && !RequestQueue.instance.tasks.isEmpty(); i++) {
            Thread.sleep(20);
        }
        // answered on the worker thread, onComplete still waiting on the main thread
        RequestQueue.instance.cancelAll();
        // Idling runs what is left on the main thread. cancelAll has already dropped the
        // onComplete hand-off, so only the worker-side onFinish is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("onFinish false"), calls);
    }
}

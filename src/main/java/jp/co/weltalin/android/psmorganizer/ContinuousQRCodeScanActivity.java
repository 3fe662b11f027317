/*
 * Reads QR codes continuously and checks each read ticket in for the reception's events. Offline,
 * checkIn looks the code up in the local ticket table and answers at once. Online, it pauses the
 * camera and sends one request for an organizer or one per event for an assistant; onStart, called
 * as each answers, counts them down and reports the first check-in. pendingRequests, paused and
 * checkinRequests are shared by the read, the answers and the lifecycle, so the camera resumes
 * only when no answer is due and the screen is in front.
 */
package jp.co.weltalin.android.psmorganizer;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.api.AssistantCheckinTicketRequest;
import app.api.CheckinTicketRequest;
import app.api.ProgressListener;
import app.api.PsmRequest;
import app.database.TicketRepository;
import app.helper.ExpirationDayUtil;
import app.helper.FilterSettingUtil;
import app.helper.SoundEffectPlayer;
import app.helper.TicketToast;
import app.mode.AppMode;
import app.organizer.Counts;
import app.organizer.EventInfo;
import app.organizer.EventMap;
import app.organizer.OrganizerLoginBase;
import app.organizer.TicketInfo2;
import android.view.View;

/**
 * The ticket scanner that reception opens: each ticket QR code (its check-in seed) that the camera reads is checked
 * in for the reception's events, online through the ticket service or offline in the local ticket table.
 */
public class ContinuousQRCodeScanActivity extends OrganizerLoginBase implements ProgressListener {
    public DecoratedBarcodeView barcodeScanner;
    public AppMode mode;
    public HashMap<String, EventInfo> checkedEvents;
    public String accountKey = "";
    public SoundEffectPlayer soundManager;
    /**
     * Holds the requests of the current read only. It is cleared at each online read, and onStart
     * scans it in order.
     */
    public final List<PsmRequest> checkinRequests = new ArrayList<>();
    /**
     * Answers still due for the current read. A nonzero value keeps the camera paused, even across
     * onResume.
     */
    public int pendingRequests = 0;
    /**
     * True while the activity is paused, so a late answer does not resume the camera.
     */
    public boolean paused = true;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_qrcode_scan);
        setTitle("QRコード読み取り");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.mode = (AppMode) getIntent().getSerializableExtra("user_type");
        // The events come from the intent. Organizer requests send their map keys as the filter;
        // assistant requests send each event's title and assistant code.
        this.checkedEvents = ((EventMap) getIntent().getSerializableExtra("checked_event_info_list_map")).events;
        if (this.mode == AppMode.ORGANIZER) {
            this.accountKey = FilterSettingUtil.resolveOrganizerName(new ArrayList<>(this.checkedEvents.values()));
        } else if (this.mode == AppMode.ASSISTANT) {
            this.accountKey = FilterSettingUtil.resolveAssistantName(new ArrayList<>(this.checkedEvents.values()));
        }
        // The reception condition row shows only when an expiration day is set, which the check-ins then send.
        if (!ExpirationDayUtil.hasExpirationDay(this.accountKey)) {
            findViewById(R.id.scan_reception_filter_layout).setVisibility(View.GONE);
        }
        this.barcodeScanner = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        // Only QR codes are decoded, and decodeContinuous hands every read to checkIn while the
        // scanner runs.
        this.barcodeScanner.getBarcodeView().setDecoderFactory(new DefaultDecoderFactory(Arrays.asList(BarcodeFormat.QR_CODE)));
        this.barcodeScanner.setStatusText("");
        this.barcodeScanner.decodeContinuous(this::checkIn);
    }

    /** Online, the camera waits for the service's answer; offline, the local table answers at once. */
    public void checkIn(BarcodeResult result) {
        String code = result.getText();
        if (FilterSettingUtil.isOfflineModeEnabled(this.accountKey)) {
            TicketRepository repository = new TicketRepository(getApplicationContext(), this.mode);
            TicketInfo2 ticket = repository.findTicketByCheckinSeed(code);
            // A ticket found with an event id is reported as already checked in, with its time.
            // Otherwise status 2 is written by seed, and if that call returns false the ticket is
            // reported as not found.
            if (ticket.eventId != null) {
                showFailure("受付済みのチケットです。(" + ticket.checkinTime + ")");
            } else if (repository.updateStatusByCheckinSeed(2, code)) {
                ticket = repository.findTicketByCheckinSeed(code);
                showCheckedIn(ticket.buyerName, ticket.ticketSerialNumber, "");
            } else {
                showFailure("チケットが見つかりません。");
            }
            return;
        }
        // Paused before sending, so no further code is read until onStart has all answers.
        this.barcodeScanner.pause();
        this.checkinRequests.clear();
        // When an expiration day is set, it is sent with each request as the enabled day.
        String enabledDay = ExpirationDayUtil.hasExpirationDay(this.accountKey) ? ExpirationDayUtil.formatExpirationDay(this.accountKey) : null;
        if (this.mode == AppMode.ASSISTANT) {
            // Each event has its own assistant code, so each gets its own request.
            for (EventInfo event : this.checkedEvents.values()) {
                AssistantCheckinTicketRequest request = new AssistantCheckinTicketRequest(this, true);
                request.setAssistantCode(event.assistantCode);
                request.setFilterEvent(event.title);
                request.setCheckinSeed(code);
                request.setStrict(true);
                if (enabledDay != null) {
                    request.setTicketEnabledDay(enabledDay);
                }
                this.checkinRequests.add(request);
            }
        } else {
            CheckinTicketRequest request = new CheckinTicketRequest(this, true);
            request.addParam("Authorization", "Bearer " + this.accessToken);
            // The organizer's single request covers all events, their keys joined by commas, and
            // is authorized with the bearer token.
            request.setFilterEvent(TextUtils.join(",", this.checkedEvents.keySet()));
            request.setCheckinSeed(code);
            request.setStrict(true);
            if (enabledDay != null) {
                request.setTicketEnabledDay(enabledDay);
            }
            this.checkinRequests.add(request);
        }
        // Set before submitting, so onStart counts down from the full number.
        this.pendingRequests = this.checkinRequests.size();
        for (PsmRequest request : this.checkinRequests) {
            request.success = true;
            request.submit();
        }
    }

    /** A check-in request has answered; once all have, the one that checked the ticket in is shown. */
    @Override
    public void onStart(String url) {
        // Only the last answer goes on; earlier answers just count down.
        if (--this.pendingRequests > 0) {
            return;
        }
        String error = "";
        // The first request that checked the ticket in wins and clears error; otherwise error ends
        // as the last request's message. For two events where the first fails with a message and
        // the second checks in, only the check-in is shown.
        for (PsmRequest request : this.checkinRequests) {
            if (request instanceof CheckinTicketRequest) {
                CheckinTicketRequest checkin = (CheckinTicketRequest) request;
                if (!checkin.failed && checkin.checkedIn) {
                    showCheckedIn(checkin.buyerName, checkin.ticketSerialNumber, checkin.seatNumber);
                    // The local table is set to status 1 for the seed, so offline lookups see the
                    // check-in.
                    new TicketRepository(getApplicationContext(), this.mode).updateStatusByCheckinSeed(1, checkin.checkinSeed);
                    error = null;
                    break;
                }
            } else {
                AssistantCheckinTicketRequest checkin = (AssistantCheckinTicketRequest) request;
                if (!checkin.failed && checkin.checkedIn) {
                    showCheckedIn(checkin.buyerName, checkin.ticketSerialNumber, checkin.seatNumber);
                    new TicketRepository(getApplicationContext(), this.mode).updateStatusByCheckinSeed(1, checkin.checkinSeed);
                    error = null;
                    break;
                }
            }
            error = request.errorMessage;
        }
        if (error != null) {
            // A failure that carries no message gets a generic one.
            showFailure(TextUtils.isEmpty(error) ? "参加者の受付に失敗しました。" : error);
        }
        // The camera resumes only while the screen is in front; otherwise onResume resumes it,
        // since no answer is then due.
        if (!this.paused) {
            this.barcodeScanner.resume();
        }
    }

    @Override
    public void onFinish(String url) {
    }

    /** One more participant is checked in: the reception's counts move with it. */
    public void showCheckedIn(String buyerName, String ticketNumber, String seatNumber) {
        // Counts is shared with the reception screen, so the totals there move with every check-in
        // made by scanning.
        Counts.INSTANCE.totalCount--;
        Counts.INSTANCE.doneCount++;
        TicketToast.showCheckInToast(this, buyerName, ticketNumber, seatNumber);
        this.soundManager.playSound(1);
    }

    public void showFailure(String message) {
        TicketToast.showResultToast(this, 1, message);
        this.soundManager.playSound(2);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.paused = true;
        this.barcodeScanner.pause();
        // The sound pool is released on pause and a new player is loaded on resume, so sounds play
        // only while the screen is in front.
        this.soundManager.soundPool.release();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.paused = false;
        this.soundManager = new SoundEffectPlayer();
        this.soundManager.loadSounds();
        // While answers are due the camera stays paused, and onStart resumes it after the last
        // one.
        if (this.pendingRequests == 0) {
            this.barcodeScanner.resume();
        }
    }
}

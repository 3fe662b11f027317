/*
 * Reads the ticket filter and applies it to the tickets of a list of events. The filter is a
 * comma-separated list of eventId_branchId tokens stored under "ticket_filter_target" in a
 * preference file named by the caller. A ticket matches a token when its eventId and branchId
 * equal the token's two parts, the same form filterKeyOf builds. matchFilterTargets also writes
 * each ticket's selected flag, so the event objects passed in carry the filter state afterwards.
 */
package app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.organizer.EventInfo;
import app.organizer.TicketInfo;
import storage.PreferenceStore;
import jp.co.weltalin.android.psmorganizer.SingleEntryApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TicketFilterUtil {

    public static final Context appContext = SingleEntryApplication.instance.getApplicationContext();

    // "_" で分割した先頭2要素を "_" で連結し直す
    @NonNull
    public static String normalizeFilterKey(@NonNull String input) {
        String[] parts = input.split("_");
        return parts[0] + "_" + parts[1];
    }

    @NonNull
    public static String filterKeyOf(@NonNull TicketInfo ticket) {
        return ticket.eventId + "_" + ticket.branchId;
    }

    @NonNull
    public static String joinTicketNames(@NonNull HashMap<String, TicketInfo> ticketMap) {
        String result = "";
        List<TicketInfo> ticketList = new ArrayList<>(ticketMap.values());

        // Names are joined with the ideographic comma in the order of the map's values, which
        // HashMap does not define.
        for (TicketInfo ticket : ticketList) {
            if (!result.equals("")) {
                result = result + "、";
            }
            result = new StringBuilder(result).append(ticket.name).toString();
        }

        return result;
    }

    @NonNull
    public static HashMap<String, List<String>> parseFilterTargets(@NonNull String prefKey) {
        HashMap<String, List<String>> map = new HashMap<>();
        String rawTargets = getTicketFilterTarget(prefKey);

        if (TextUtils.isEmpty(rawTargets)) {
            return map; // 空のマップを返す
        }

        // "eventCode_ticketCode" をカンマ区切りで保持している
        String[] tokens = rawTargets.split(",");
        for (String token : tokens) {
            String[] parts = token.split("_");
            String eventCode = parts[0];
            String ticketCode = parts[1];

            if (map.containsKey(eventCode)) {
                List<String> ticketList = map.get(eventCode);
                ticketList.add(ticketCode);
                map.put(eventCode, ticketList);
            } else {
                List<String> newList = new ArrayList<>();
                newList.add(ticketCode);
                map.put(eventCode, newList);
            }
        }

        return map;
    }

    @NonNull
    public static List<TicketInfo> collectAllTickets(@NonNull List<EventInfo> eventInfos) {
        List<TicketInfo> ticketList = new ArrayList<>();
        for (EventInfo event : eventInfos) {
            ticketList.addAll(event.tickets);
        }
        return ticketList;
    }

    @NonNull
    public static HashMap<String, TicketInfo> matchFilterTargets(@NonNull String prefKey, @NonNull List<EventInfo> eventInfos) {
        String rawTargets = getTicketFilterTarget(prefKey);
        List<TicketInfo> allTickets = collectAllTickets(eventInfos);
        HashMap<String, TicketInfo> result = new HashMap<>();

        // An empty setting splits into one empty token, which is skipped, so no selected flag
        // changes and the result stays empty.
        String[] tokens = rawTargets.split(",");
        for (int i = 0; i < tokens.length; i++) {
            if (tokens[i].equals("")) {
                continue;
            }

            String[] parts = tokens[i].split("_");

            // A ticket matching any token ends up selected, because a later non-matching token
            // clears only tickets not yet in the result; e.g. tokens E_1,E_2 over tickets E/1,
            // E/2, E/3 leave E/1 and E/2 selected and E/3 not.
            for (TicketInfo ticket : allTickets) {
                if (ticket.eventId.equals(parts[0]) && ticket.branchId.equals(parts[1])) {
                    ticket.selected = true;
                    // Tickets sharing one eventId and branchId share a key here, so the last one
                    // matched stays in the result.
                    result.put(filterKeyOf(ticket), ticket);
                } else if (!result.containsKey(filterKeyOf(ticket))) {
                    ticket.selected = false;
                }
            }
        }

        return result;
    }

    @NonNull
    public static String getTicketFilterTarget(@NonNull String prefKey) {
        SharedPreferences prefs = PreferenceStore.open(appContext, prefKey);
        return prefs.getString("ticket_filter_target", "");
    }

    /**
     * True for any non-empty stored string; e.g. "," still counts as a filter.
     */
    public static boolean hasTicketFilter(@NonNull String prefKey) {
        SharedPreferences prefs = PreferenceStore.open(appContext, prefKey);
        String target = prefs.getString("ticket_filter_target", "");
        return !TextUtils.isEmpty(target);
    }
}

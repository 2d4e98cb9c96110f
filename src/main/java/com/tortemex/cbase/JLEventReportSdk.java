/*
 * Exposes one lazily created singleton whose methods each pass their arguments unchanged, in the
 * same order, to a matching method of the EventReporter singleton and return nothing. It keeps no
 * state beyond the instance, so callers get it and call one report method per game event.
 */
package com.tortemex.cbase;

import com.tortemex.miaole.event.EventReporter;

public class JLEventReportSdk {

    private static final String TAG = "JLEventReportSdk";

    /**
     * Volatile so that a thread seeing a non-null reference also sees a fully built object under
     * the double-checked locking in getInstance.
     */
    private static volatile JLEventReportSdk instance;

    private JLEventReportSdk() {
    }

    /**
     * The first null check skips locking once the instance exists. The second check, inside the
     * class lock, stops two racing threads from each creating an instance.
     */
    public static JLEventReportSdk getInstance() {
        if (instance == null) {
            synchronized (JLEventReportSdk.class) {
                if (instance == null) {
                    instance = new JLEventReportSdk();
                }
            }
        }
        return instance;
    }

    /**
     * The names here differ from the reporter's, for example add_friend maps to reportFriendAdd,
     * and each method's mapping is fixed.
     */
    public void achieve_success(String p1, int p2, String p3) {
        EventReporter.getInstance().reportAchievement(p1, p2, p3);
    }

    public void add_friend(int p1) {
        EventReporter.getInstance().reportFriendAdd(p1);
    }

    public void compete(String p1, String p2, int p3) {
        EventReporter.getInstance().reportCompete(p1, p2, p3);
    }

    public void complete_section(String p1, int p2, int p3, String p4, int p5, int p6) {
        EventReporter.getInstance().reportSectionComplete(p1, p2, p3, p4, p5, p6);
    }

    public void complete_tutorial(boolean p1) {
        EventReporter.getInstance().reportTutorialComplete(p1);
    }

    public void consume_resource(String p1, int p2, int p3, String p4, int p5) {
        EventReporter.getInstance().reportResourceConsume(p1, p2, p3, p4, p5);
    }

    public void consume_token(int p1, int p2, String p3) {
        EventReporter.getInstance().reportTokenConsume(p1, p2, p3);
    }

    public void create_gamerole(String p1, int p2) {
        EventReporter.getInstance().reportGamerole(p1, p2);
    }

    public void create_union(int unionId) {
        EventReporter.getInstance().reportUnionCreate(unionId);
    }

    public void draw_lottery(int p1, int p2) {
        EventReporter.getInstance().reportLottery(p1, p2);
    }

    public void gain_resource(String p1, int p2, int p3, String p4, int p5) {
        EventReporter.getInstance().reportResourceGain(p1, p2, p3, p4, p5);
    }

    public void gain_token(int p1, int p2, String p3) {
        EventReporter.getInstance().reportTokenGain(p1, p2, p3);
    }

    public void join_union(int unionId) {
        EventReporter.getInstance().reportUnionJoin(unionId);
    }

    public void log_in() {
        EventReporter.getInstance().reportLogin();
    }

    public void occupy_territory(int p1) {
        EventReporter.getInstance().reportTerritoryOccupy(p1);
    }

    public void open_shop(String p1) {
        EventReporter.getInstance().reportShopOpen(p1);
    }

    public void quest(String p1, int p2, String p3, String p4) {
        EventReporter.getInstance().reportQuest(p1, p2, p3, p4);
    }

    public void update_level(int p1, int p2, int p3, String p4) {
        EventReporter.getInstance().reportLevelUpdate(p1, p2, p3, p4);
    }
}

/*
 * Holds one row of a league table, filled from JSON through Gson's SerializedName keys: the club,
 * its won, drawn and lost counts, goals for and against, and its place in a table. Goal
 * difference, matches played and points are not stored. They are worked out from those counts on
 * each call, so setting won, drawn, lost or the goal fields changes them at once.
 */
package com.draverel.poisco.models;

import com.google.gson.annotations.SerializedName;

public final class ClubRank {
    @SerializedName("club")
    private Club club;
    @SerializedName("drawn")
    private int drawn;
    @SerializedName("goals_against")
    private int goalsAgainst;
    @SerializedName("goals_for")
    private int goalsFor;
    @SerializedName("id")
    private int id;
    @SerializedName("lost")
    private int lost;
    @SerializedName("position")
    private int position;
    @SerializedName("position_order")
    private int positionOrder;
    @SerializedName("table_id")
    private int tableId;
    @SerializedName("won")
    private int won;

    /**
     * Bound to the "show_image" key; as a primitive field it holds false until Gson or
     * setShowImage sets it.
     */
    @SerializedName("show_image")
    private boolean isShowImage;

    public Club getClub() {
        return club;
    }

    /**
     * Goals for minus goals against, so 12 scored and 15 conceded give -3.
     */
    public int getDifferent() {
        return goalsFor - goalsAgainst;
    }

    public int getDrawn() {
        return drawn;
    }

    public int getGoalsAgainst() {
        return goalsAgainst;
    }

    public int getGoalsFor() {
        return goalsFor;
    }

    public int getId() {
        return id;
    }

    public int getLost() {
        return lost;
    }

    /**
     * Sum of the three result counts: 5 won, 2 drawn and 1 lost give 8.
     */
    public int getMatchPlayed() {
        return won + drawn + lost;
    }

    /**
     * Three points a win, one a draw and none a loss: 5 won and 2 drawn give 17.
     */
    public int getPoint() {
        return won * 3 + drawn;
    }

    public int getPosition() {
        return position;
    }

    public int getPositionOrder() {
        return positionOrder;
    }

    public int getTableId() {
        return tableId;
    }

    public int getWon() {
        return won;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public void setDrawn(int drawn) {
        this.drawn = drawn;
    }

    public void setGoalsAgainst(int goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public void setGoalsFor(int goalsFor) {
        this.goalsFor = goalsFor;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLost(int lost) {
        this.lost = lost;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionOrder(int positionOrder) {
        this.positionOrder = positionOrder;
    }

    public void setTableId(int tableId) {
        this.tableId = tableId;
    }

    public void setWon(int won) {
        this.won = won;
    }

    public boolean isShowImage() {
        return isShowImage;
    }

    public void setShowImage(boolean showImage) {
        isShowImage = showImage;
    }
}

/*
 * Names the kinds of request or action the app tells apart, from fetching home, fixtures,
 * standings and matches to account, comment and notification operations; no constant carries data
 * of its own.
 */
package com.draverel.poisco.models;

public enum Method {
    GET_HOME,
    GET_LIST_SCORE,
    GET_LIST_SCORE_FINISHED,
    GET_FIXTURES,
    GET_LIST_MATCH_TODAY,
    GET_MATCH_INFO,
    GET_LIST_SEASON,
    GET_LIST_TOURNAMENT,
    GET_STANDINGS,
    GET_USER_INFO,
    LOGIN,
    DELETE_ACCOUNT,
    REGISTER,
    UPDATE_INFO,
    UPDATE_AVATAR,
    GET_LIST_SERVER_MATCH,
    ADD_COMMENT,
    EDIT_COMMENT,
    DELETE_COMMENT,
    GET_LIST_COMMENT,
    GET_LIST_MORE_COMMENT,
    LIKE_COMMENT,
    DISLIKE_COMMENT,
    GET_RESULT,
    MATCH_NOTIFICATION,
    GET_MATCHES_LIVE,
}

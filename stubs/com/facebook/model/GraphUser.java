package com.facebook.model;

/**
 * Stand-in for the Facebook SDK's signed-in user. No Facebook service is reached: the sign-in
 * stand-in (com.facebook.Session) gives a local user.
 */
public interface GraphUser {
}

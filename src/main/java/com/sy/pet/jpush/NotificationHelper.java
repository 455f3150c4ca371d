package com.sy.pet.jpush;

/**
 * Held by TalkReceiver for its notifications; TalkReceiver posts them itself, so nothing of it
 * is used yet.
 */
public class NotificationHelper {
}

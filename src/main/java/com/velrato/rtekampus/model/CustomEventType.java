/*
 * Four event kinds: three for starting, stopping or cancelling a Yoklama, plus Error.
 */
package com.velrato.rtekampus.model;

public enum CustomEventType {
    StartYoklama,
    StopYoklama,
    CancelYoklama,
    Error;
}

/*
 * Five constants; reordering them changes each constant's ordinal() value.
 */
package com.velrato.rtekampus.model;

public enum NotificationType {
    SINAVSONUCUACIKLANDI,
    GELENBELGE,
    ONAYBEKLEYENBELGE,
    YOKLAMABASLADI,
    MOBILIMZA
}

/*
 * Three user kinds, whose ordinal() follows declaration order: Student 0, Person 1, Manager 2.
 */
package com.velrato.rtekampus.model.user;

public enum UserType {
    Student,
    Person,
    Manager
}

/*
 * TimeLine adds no members to AppData and only gives that data a type of its own.
 */
package com.galsano.model;

public class TimeLine extends AppData {

}

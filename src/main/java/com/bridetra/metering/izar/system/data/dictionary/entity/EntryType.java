package com.bridetra.metering.izar.system.data.dictionary.entity;

/**
 * Kind of a dictionary entry: a measured quantity or an alarm.
 */
public enum EntryType {
	SEMANTIC,
	ALARM
}

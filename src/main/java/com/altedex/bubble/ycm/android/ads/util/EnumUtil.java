/*
 * Groups enumerations whose constant names list calendar event fields, event names, expand, resize
 * and orientation properties, features, placement types, close positions and view states. Nothing
 * here maps the constants to other values, so name() yields exactly the identifiers written.
 */
package com.altedex.bubble.ycm.android.ads.util;

public class EnumUtil {

	//enumeration with values for calendar event parameters
	public enum CALENDAR_EVENT_PARAMETERS {
		description, location, summary, start, end
	};

	//enumeration with values for events
	public enum EVENTS {
		ready, error, stateChange, viewableChange, calendarAddedEvent, pictureAdded, sizeChange
	};

	//enumeration with values for expand properties
	public enum EXPAND_PROPERTIES { 
		width, height, useCustomClose, isModal 
	};

	//enumeration with values for features
	public enum FEATURES { 
		sms, tel, calendar, storePicture, inlineVideo 
	};

	//enumeration with values for forceOrientation properties
	public enum FORCE_ORIENTATION_PROPERTIES { 
		portrait, landscape, none 
	};

	//enumeration with values for orientation properties
	public enum ORIENTATION_PROPERTIES { 
		allowOrientationChange, forceOrientation 
	};

	//enumeration with values for placement types
	public enum PLACEMENT_TYPES {
		inline, interstitial
	};

	//enumeration with values for resize custom close positions
	public enum RESIZE_CUSTOM_CLOSE_POSITION {
		/**
		 * The underscores stay in name(), which gives, for example, "top_left".
		 */
		top_left, top_right, top_center, center, bottom_left, bottom_right, bottom_center
	};

	//enumeration with values for resize properties
	public enum RESIZE_PROPERTIES {
		width, height, customClosePosition, offsetX, offsetY, allowOffscreen
	};

	//enumeration with values for states
	public enum STATES {
		/**
		 * DEFAULT is the only uppercase constant, because default is a Java keyword. Its name() is
		 * "DEFAULT", while the others are lowercase.
		 */
		loading, DEFAULT, expanded, resized, hidden
	};

}

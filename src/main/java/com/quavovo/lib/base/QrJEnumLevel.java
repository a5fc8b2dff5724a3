/*
 * Severity levels for logging, each tied to a fixed integer code. The codes can be turned back
 * into levels through a lookup map, which is built on first use.
 */
package com.quavovo.lib.base;

import java.util.HashMap;
import java.util.Map;

/**
 * tag to use for logging error. 
 */
public enum QrJEnumLevel {
	
	Verbose(0),
	Debug(1),
	Information(2),
	Warning(3),
	Toast2(4),
	Error(5),
	Fatal(6), 
	Special(255);

	private final int levelID;
	private static Map<Integer, QrJEnumLevel> codeToLabel = null;

	private QrJEnumLevel(int valueId) {
		levelID = valueId;
	}

	public int getErrorID() {
		return levelID;
	}

	/**
	 * Returns null for a code no level uses. For example, 255 gives Special and 7 gives null.
	 */
	public static QrJEnumLevel getErrorIDFromInt(int code) {
		if (codeToLabel == null) {
			initMapping();
		}

		return codeToLabel.get(code);
	}

	/**
	 * Each level is keyed by its own code. The codes are all distinct, so no entry overwrites
	 * another.
	 */
	private static void initMapping() {
		codeToLabel = new HashMap<Integer, QrJEnumLevel>();

		for (QrJEnumLevel s : values()) {

			codeToLabel.put(s.levelID, s);
		}
	}

}

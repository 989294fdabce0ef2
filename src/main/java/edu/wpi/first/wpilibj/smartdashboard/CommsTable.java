package edu.wpi.first.wpilibj.smartdashboard;

import edu.wpi.first.wpilibj.SendableBase;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * The program's comms table: the properties of every SendableBase put in it, keyed by its default name.
 */
public class CommsTable {

	/**
	 * A skip-list map keeps keys sorted and lets the RobotIO thread iterate while other threads
	 * put entries.
	 */
	private static final Map<String, SendableBuilder> table = new ConcurrentSkipListMap<>();

	public static boolean containsKey(String key) {
		return table.containsKey(key);
	}

	public static void putData(SendableBase data) {
		SendableBuilder builder = new SendableBuilder();
		data.initSendable(builder);
		builder.updateValues();
		// A second put with the same default name replaces the first entry.
		table.put(data.getDefaultName(), builder);
	}

	public static Set<String> getSubtableNames() {
		// A live view of the keys; it changes as entries are put or cleared.
		return table.keySet();
	}

	public static List<Object> getSubtableValue(String key) {
		// A key not in the table throws a NullPointerException.
		return table.get(key).getValues();
	}

	/**
	 * Empties the table, for a robot that runs again
	 */
	public static void clear() {
		table.clear();
	}

	/**
	 * Reads every property of every entry again
	 */
	public static void updateValues() {
		for (SendableBuilder builder : table.values())
			builder.updateValues();
	}
}

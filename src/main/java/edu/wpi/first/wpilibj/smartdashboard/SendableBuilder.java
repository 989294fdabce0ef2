package edu.wpi.first.wpilibj.smartdashboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

/**
 * Keeps what a SendableBase gives in initSendable: its type, its safe state and its properties, for the CommsTable.
 */
public class SendableBuilder {

	private String smartDashboardType;
	private Runnable safeState;
	/**
	 * Insertion order here sets the order of getValues; adding a key again keeps its place but
	 * swaps its getter.
	 */
	private final Map<String, DoubleSupplier> getters = new LinkedHashMap<>();
	private final Map<String, DoubleConsumer> setters = new LinkedHashMap<>();
	/**
	 * Volatile and replaced whole in updateValues, so a reader on another thread sees either the
	 * old or the new complete list, never a half-filled one.
	 */
	private volatile List<Object> values = new ArrayList<>();

	public void setSmartDashboardType(String type) {
		this.smartDashboardType = type;
	}

	public void setSafeState(Runnable func) {
		this.safeState = func;
	}

	public void addDoubleProperty(String key, DoubleSupplier getter, DoubleConsumer setter) {
		getters.put(key, getter);
		setters.put(key, setter);
	}

	/**
	 * Reads every property's getter again
	 */
	void updateValues() {
		List<Object> current = new ArrayList<>();
		for (DoubleSupplier getter : getters.values())
			current.add(getter.getAsDouble());
		values = current;
	}

	/**
	 * @return the property values, in the order the properties were added
	 */
	List<Object> getValues() {
		return values;
	}
}

package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.wpilibj.Joystick;
import edu.wpi.first.wpilibj.SendableBase;
import edu.wpi.first.wpilibj.smartdashboard.CommsTable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Singleton registry of the sensors, outputs and joysticks the robot program creates, with a
 * thread that runs sensor relations and refreshes the CommsTable every 200 ms.
 */
public class RobotIO extends Thread {

	/**
	 * Static, so it outlives renew. While false, new devices are only registered, and addComms()
	 * loads them into the table later.
	 */
	private static boolean loadCommsTable = true;

	private static RobotIO instanceIO = null;
	/**
	 * Keyed by type string; within a type, devices keep their registration order.
	 */
	private Map<String, Vector<SensorBase>> allSensors = new HashMap<>();
	private Map<String, Vector<OutputBase>> allOutputs = new HashMap<>();
	private Vector<Joystick> joysticks = new Vector<>();

	/**
	 * Every registered sensor has a key; its value stays null until a Relation is added, and the
	 * run loop skips nulls.
	 */
	private Map<SensorBase, Relation> sensorMap = new HashMap<>();

	private RobotIO() {
		//No construction of outside to force instance
	}

	// Maintains the MVC relation between sensors and other objects
	public abstract static class Relation {
		/**
		 * A Relation is keyed by its input sensor, so each sensor has at most one; adding another
		 * replaces it.
		 */
		protected final SensorBase input;
		protected final OutputBase[] outputs;

		public Relation(SensorBase input, OutputBase... output) {
			this.outputs = output;
			this.input = input;
		}

		public abstract void update();
	}

	@Override
	public void run() {
		// Relations run before the comms update, so the table shows the values they just wrote.
		// Thread.interrupted clears the flag as it reads it.
		while (!Thread.interrupted()) {

			//Update all sensor relations
			for (Relation r : sensorMap.values())
				if (r != null)
					r.update();

			//Update comms
			CommsTable.updateValues();
			try {
				Thread.sleep(200); //5hz
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println("Sleep exception on RobotIO thread");
				break; //Interrupted: the robot has stopped
			}
		}
	}

	/**
	 * decide whether the ClassType is already present within RobotIO's lists.
	 * If not, add it and initialize a vector that will store
	 *
	 * @param sensor the sensor to add
	 * @return true if the sensor was added, false if it was already present
	 */
	public boolean add(SensorBase sensor) {
		// Duplicates are found with contains, that is by equals, and only within the sensor's own
		// type.
		if (!allSensors.containsKey(sensor.getType()))
			allSensors.put(sensor.getType(), new Vector<SensorBase>());

		// If object is already in list, do not add
		if (allSensors.get(sensor.getType()).contains(sensor))
			return false;

		allSensors.get(sensor.getType()).add(sensor);
		// The null entry marks a sensor with no relation yet.
		sensorMap.put(sensor, null);

		if (loadCommsTable)
			addComms(sensor);

		return true;
	}

	/**
	 * Add Joystick to the list of allJoysticks
	 *
	 * @param j the joystick to add
	 * @return true if the joystick was added, false if it was already present
	 */
	public boolean add(Joystick j) {
		// Kept in registration order; setBackgroundJoystick indexes by this order, not by port.
		if (!joysticks.contains(j)) {
			joysticks.add(j);
			return true;
		}
		return false;
	}


	/**
	 * decide whether the ClassType is already present within RobotIO's lists.
	 * If not, add it and initialize a vector that will store
	 *
	 * @param output the output to add
	 * @return true if the output was added, false if it was already present
	 */
	public boolean add(OutputBase output) {
		if (!allOutputs.containsKey(output.getType()))
			allOutputs.put(output.getType(), new Vector<OutputBase>());

		// If object is already in list, don't add
		if (allOutputs.get(output.getType()).contains(output))
			return false;

		allOutputs.get(output.getType()).add(output);

		if (loadCommsTable)
			addComms(output);

		return true;
	}

	/**
	 * Add a relation to the sensor map.
	 * Takes effect on the next thread loop after added
	 *
	 * @param rel added relation
	 * @return Whether the value previously did not exist in the map
	 */
	public boolean add(Relation rel) {

		// True only when the sensor had no key, so the first relation for a sensor registered
		// through add(SensorBase) returns false because it already has a null entry.
		if (!sensorMap.containsKey(rel.input)) {
			sensorMap.put(rel.input, rel);
			return true;
		} else {
			sensorMap.replace(rel.input, rel);
			return false;
		}

	}

	//METHODS USED FOR ACCESSING LISTS of INDIVIDUAL CLASSES

	/**
	 * return the sensor of the given type that matches the name
	 *
	 * @param name the name of the sensor
	 * @param sensorType the type of the sensor
	 * @return the matching sensor or null if none matched
	 */
	public SensorBase getSensor(String name, String sensorType) {
		// The type must be registered; an unknown type makes get return null and the loop throw a
		// NullPointerException. The first match by name wins.
		for (SensorBase sensor : allSensors.get(sensorType)) {
			if (sensor.getName().equals(name))
				return sensor;
		}
		return null;
	}

	/**
	 * Find a sensor by name across all types
	 *
	 * @param name - The name of the sensor to be found
	 * @return - A SensorBase representing the imported sensor or null if no sensor matched the name provided
	 */
	public SensorBase getSensor(String name) {
		// HashMap gives no order of types, so with one name under two types either may be
		// returned.
		for (String t : allSensors.keySet())
			for (SensorBase sensor : allSensors.get(t)) {
				if (sensor.getName().equals(name))
					return sensor;
			}
		return null;
	}

	/**
	 * return list of sensors that match the type
	 *
	 * @param type
	 * @return list of demanded type
	 */
	public Vector<SensorBase> getSensors(String type) {
		// The stored vector itself, or null for an unknown type.
		return allSensors.get(type);
	}

	/**
	 * return list of all sensors
	 *
	 * @return all sensors of every type
	 */
	public Vector<SensorBase> getSensors() {
		// A new vector on each call, so changes to it do not reach the registry.
		Vector<SensorBase> allSensorVector = new Vector<>();

		for (Vector<SensorBase> sensors : allSensors.values()) {
			for (SensorBase sensor : sensors) {
				allSensorVector.add(sensor);
			}
		}
		return allSensorVector;
	}

	/**
	 * Return all the sensor types that are currently imported
	 *
	 * @return the sensor type names
	 */
	public String[] getSensorTypesList() {
		Object[] keyArr = allSensors.keySet().toArray();
		// Every key is a String, so the copy into a String array cannot fail.
		return Arrays.copyOf(keyArr, keyArr.length, String[].class);
	}

	/**
	 * return a joystick that matches the given port
	 *
	 * @param port
	 * @return the joystick at the given port or null if none matched
	 */
	public Joystick getJoystick(int port) {

		for (Joystick j : joysticks) {
			if (j.getPort() == port)
				return j;
		}
		return null;
	}


	/**
	 * return a list of all joysticks
	 *
	 * @return all joysticks
	 */
	public Vector<Joystick> getJoysticks() {
		// The stored vector itself, not a copy.
		return joysticks;
	}


	/**
	 * return a list of joysticks names
	 *
	 * @return the joystick names or null if there are no joysticks
	 */
	public String[] getJoystickList() {
		// Null, not an empty array, when there are no joysticks.
		if (joysticks.size() == 0) {
			return null;
		}

		String[] joystickNames = new String[joysticks.size()];

		for (int i = 0; i < joystickNames.length; i++) {
			joystickNames[i] = joysticks.get(i).getName();
		}

		return joystickNames;
	}

	/**
	 * Swap two joysticks's background joystick feature.
	 * This exchanges the backgroundJoysticks parameters
	 *
	 * @param joy1 is the first joystick
	 * @param joy2 is the second joystick
	 */
	public void swapBackgroundJoysticks(Joystick joy1, Joystick joy2) {

		// A null background swaps too, leaving the other joystick unlinked.
		ClassicJoystick temp = joy1.getBackgroundJoy();
		joy1.setBackgroundJoy(joy2.getBackgroundJoy());
		joy2.setBackgroundJoy(temp);

	}


	/**
	 * Set the background joystick of the joystick at
	 * joystickNumber from the joysticks vector
	 */
	public void setBackgroundJoystick(int joystickNumber, ClassicJoystick backgroundJoystick) {
		// joystickNumber is the registration index, not the port; an index out of range throws
		// from Vector.get.
		joysticks.get(joystickNumber).setBackgroundJoy(backgroundJoystick);
	}

	/**
	 * return list of all outputs
	 *
	 * @return all outputs of every type
	 */
	public Vector<OutputBase> getOutputs() {
		Vector<OutputBase> allOutputVector = new Vector<>();

		for (Vector<OutputBase> outputs : allOutputs.values()) {
			for (OutputBase output : outputs) {
				allOutputVector.add(output);
			}
		}
		return allOutputVector;
	}

	/**
	 * return the output of the given type that matches the name
	 *
	 * @param name the name of the output
	 * @param type the type of the output
	 * @return the matching output or null if none matched
	 */
	public OutputBase getOutput(String name, String type) {

		// As with sensors, an unknown type throws a NullPointerException; the first match by name
		// wins.
		for (OutputBase output : allOutputs.get(type)) {
			if (output.getName().equals(name))
				return output;
		}
		return null;
	}

	/**
	 * Find an output by name across all types
	 *
	 * @param name - The name of the output to be found
	 * @return - An OutputBase representing the output or null if no output matched the name provided
	 */
	public OutputBase getOutput(String name) {
		for (String t : allOutputs.keySet())
			for (OutputBase output : allOutputs.get(t))
				if (output.getName().equals(name))
					return output;

		return null;

	}

	/**
	 * return list of outputs of selected type
	 *
	 * @param type
	 * @return list of outputs of the type
	 */
	public Vector<OutputBase> getOutputs(String type) {
		return allOutputs.get(type);
	}

	/**
	 * Return all the output types that are currently imported
	 *
	 * @return the output type names
	 */
	public String[] getOutputTypesList() {
		Object[] keyArr = allOutputs.keySet().toArray();
		return Arrays.copyOf(keyArr, keyArr.length, String[].class);
	}

	//Singleton instance accessor
	public static RobotIO getInstance() {
		// Created on first use; renew replaces it.
		if (instanceIO == null)
			instanceIO = new RobotIO();
		return instanceIO;
	}

	/**
	 * Starts afresh for a robot that runs again: the last run's thread can't start again, and its devices are gone
	 */
	public static void renew() {
		// Devices made before this stay in the old instance; only ones made after register with
		// the new one. Clearing the table frees their default names as keys.
		instanceIO = new RobotIO();
		CommsTable.clear();
	}

	/**
	 * Add a SendableBase to the communication table if not already loaded
	 *
	 * @param input Base to add
	 */
	public void addComms(SendableBase input) {
		// Keyed by default name: a later device with the same default name is not added, and the
		// first keeps the key.
		if (!CommsTable.containsKey(input.getDefaultName())) {
			CommsTable.putData(input);
		}
	}

	/**
	 * Add all SendableBase items, sensors and outputs, if not already present in the CommsTable
	 */
	public void addComms() {
		// Batch load all pre-existing variables into the comms table
		for (Vector<SensorBase> svec : allSensors.values())
			for (SensorBase b : svec) {
				// Skips entries already in the table, so this adds only what was registered while
				// loading was off.
				addComms(b);
			}
		for (Vector<OutputBase> ovec : allOutputs.values())
			for (OutputBase o : ovec) {
				addComms(o);
			}
	}

	/**
	 * Enable CommsTable loading in RobotIO (preset to true)
	 *
	 */
	public static void setLoadCommsTable(boolean loadComms) {
		loadCommsTable = loadComms;
	}
}

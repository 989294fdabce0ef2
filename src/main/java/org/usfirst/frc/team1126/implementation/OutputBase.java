/*
 * Holds one double per output in a JavaFX wrapper, builds the output's default name from its ports
 * and type, and registers itself with the shared RobotIO instance when constructed. Callers read
 * and write the value through getGeneric and setGeneric, which also back the dashboard's "Value"
 * property, and can watch it through the read-only property.
 */
package org.usfirst.frc.team1126.implementation;

import edu.wpi.first.wpilibj.SendableBase;
import edu.wpi.first.wpilibj.smartdashboard.SendableBuilder;

import javafx.beans.property.ReadOnlyDoubleProperty;
import javafx.beans.property.ReadOnlyDoubleWrapper;

/**
 * Base class for all outputs, used for listing what is currently open and displaying it on datatable
 */
public abstract class OutputBase extends SendableBase {

	private int[] ports;
	private String type;
	private ReadOnlyDoubleWrapper value;

	public OutputBase(String type, int... ports) {

		this.ports = ports;
		this.type = type;
		if(ports.length < 1)
			super.setDefaultName(this.type);
		else {
			String name = "";
			// Ports 3 and 5 with type "Motor" build "3-5-", and the trailing dash is then cut,
			// which gives "3-5_Motor".
			for (int i = 0; i < ports.length; i++)
				name += ports[i] + "-";
			super.setDefaultName(name.substring(0, name.length() - 1) + "_" + this.type);
		}

		value = new ReadOnlyDoubleWrapper(0);

		// Registration comes last because RobotIO may pass this object straight to the comms
		// table, which is keyed by the default name set above.
		RobotIO.getInstance().add(this);
	}

	/**
	 * @return the port assigned to this output
	 */
	public int[] getPorts() {
		return this.ports;
	}

	/**
	 * @return the type of this output
	 */
	public String getType() {
		return this.type;
	}

	public ReadOnlyDoubleProperty getProperty() {
		return value.getReadOnlyProperty();
	}

	public double getGeneric() {
		return value.get();
	}

	public void setGeneric(double value) {
		this.value.set(value);
	}

	public void incrementGeneric(double addition) {
		this.setGeneric(this.getGeneric() + addition);
	}

	@Override
	public void initSendable(SendableBuilder builder) {
		initSendableGeneric(builder);
	}

	@Override
	public void initSendableGeneric(SendableBuilder builder) {
		builder.setSmartDashboardType (this.getType());
		builder.addDoubleProperty ("Value", this::getGeneric, this::setGeneric);
	}

}
